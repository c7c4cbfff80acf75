/*
 * Receives the reply to marking every notification viewed and only logs the returned count.
 * ClientData has already updated the local store before the request.
 */
package com.rendania.client.data;

import com.rendania.client.model.results.CountResult;
import com.rendania.frame.util.AppLog;

public class MarkAllReadCallback extends ClientData.ResultCallback<CountResult> {

	public MarkAllReadCallback(ClientData owner, ClientData.RequestOptions options) {
		owner.super(options);
	}

	@Override
	public void onResult(CountResult response) {
		AppLog.debug("ClientData", "markAllNotificationsAsViewed success - " + response.getCount());
	}
}
