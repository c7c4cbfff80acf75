/*
 * First stage of the album fetch started by ClientData.fetchGooglePlaylists. Each page of the
 * user's own albums is added to the Google Photos store, and while a cursor remains this same
 * callback requests the next page. With no cursor left, it hands off to the shared-albums callback
 * it was built with.
 */
package com.rendania.client.data;

import com.rendania.client.model.GooglePhotosPlaylist;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;

import java.util.List;

import unnamed.GooglePhotosClient;

public class GooglePlaylistsChainCallback extends ClientData.FramedListCallback<GooglePhotosPlaylist> {

	private final ClientData.RequestOptions options;
	private final APIClient.PageCallback pageCallback;
	private final ClientData owner;

	public GooglePlaylistsChainCallback(ClientData owner, ClientData.RequestOptions options, ClientData.RequestOptions options1, APIClient.PageCallback pageCallback) {
		owner.super(options);
		this.owner = owner;
		// A second copy of the options that lifecycle events do not clear, so later pages still
		// get a context for GooglePhotosClient.
		this.options = options1;
		this.pageCallback = pageCallback;
	}

	@Override
	public void onOtherError(APIClient.APIException error) {
		super.onOtherError(error);
	}

	@Override
	public void onItems(Frame frame, List<GooglePhotosPlaylist> items, boolean isMore, String cursor) {
		ClientData.getGooglePhotosStoreOf(this.owner).addPlaylists(items);

		if (cursor != null && !cursor.isEmpty()) {
			GooglePhotosClient.getInstance(ClientData.RequestOptions.getContext(this.options)).fetchAlbums(cursor, this);
		} else {
			GooglePhotosClient.getInstance(ClientData.RequestOptions.getContext(this.options)).fetchSharedAlbums(null, this.pageCallback);
		}
	}
}
