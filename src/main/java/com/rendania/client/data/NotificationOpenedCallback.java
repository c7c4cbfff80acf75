/*
 * Writes the notification returned after marking it opened back into the notification store, once
 * the base class has run its completion and initialized checks.
 */
package com.rendania.client.data;

import com.rendania.client.model.Notification;

public class NotificationOpenedCallback extends ClientData.ResultCallback<Notification> {

	private final ClientData owner;

	public NotificationOpenedCallback(ClientData owner, ClientData.RequestOptions options) {
		owner.super(options);
		this.owner = owner;
	}

	@Override
	public void onResult(Notification response) {
		ClientData.getNotificationStore(this.owner).update(response);
	}
}
