/*
 * Logs the count returned after a frame's notifications are marked viewed. ClientData zeroed the
 * badge locally before the request.
 */
package com.rendania.client.data;

import com.rendania.client.model.results.CountResult;
import com.rendania.frame.util.AppLog;

public class MarkFrameReadCallback extends ClientData.ResultCallback<CountResult> {

	public MarkFrameReadCallback(ClientData owner, ClientData.RequestOptions options) {
		owner.super(options);
	}

	@Override
	public void onResult(CountResult response) {
		AppLog.debug("ClientData", "markFrameRead success - " + response.getCount());
	}
}
