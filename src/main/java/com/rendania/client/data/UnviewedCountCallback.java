/*
 * Applies the unviewed counts. The inbox total goes to the notification store, and the per-frame
 * counts go to the frame manager together with the time ClientData took just before sending the
 * request.
 */
package com.rendania.client.data;

import com.rendania.client.model.results.GetNumUnviewedNotificationsResult;

public class UnviewedCountCallback extends ClientData.ResultCallback<GetNumUnviewedNotificationsResult> {

	private final long timestamp;
	private final ClientData owner;

	public UnviewedCountCallback(ClientData owner, ClientData.RequestOptions options, long timestamp) {
		owner.super(options);
		this.owner = owner;
		this.timestamp = timestamp;
	}

	@Override
	public void onResult(GetNumUnviewedNotificationsResult response) {
		ClientData.getNotificationStore(this.owner).setUnreadCount(response.getNumberInboxUnviewed());
		ClientData.getFrameManagerOf(this.owner).replaceBadgeCounts(response.getFrameUnviewedCounts(), this.timestamp);
	}
}
