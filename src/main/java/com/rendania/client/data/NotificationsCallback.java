/*
 * Applies one page of notifications and hands the new cursor to the store either way. A first-page
 * load, or any request made without a cursor, replaces the store's contents. A page fetched from a
 * stored cursor is appended.
 */
package com.rendania.client.data;

import com.rendania.client.model.Notification;
import com.rendania.frame.model.Frame;

import java.util.List;

public class NotificationsCallback extends ClientData.FramedListCallback<Notification> {

	private final boolean loadFirstPage;
	private final String cursor;

	private final ClientData owner;

	public NotificationsCallback(ClientData owner, ClientData.RequestOptions options, boolean loadFirstPage, String cursor) {
		owner.super(options);
		this.owner = owner;
		this.loadFirstPage = loadFirstPage;
		this.cursor = cursor;
	}

	@Override
	public void onItems(final Frame frame, final List<Notification> items, final boolean isMore, final String newCursor) {
		// A follow-up request made while the store had no cursor still replaces instead of
		// appending.
		if (loadFirstPage || this.cursor == null) {
			ClientData.getNotificationStore(this.owner).replaceAll(items, newCursor);
		} else {
			ClientData.getNotificationStore(this.owner).appendPage(items, newCursor);
		}
	}
}
