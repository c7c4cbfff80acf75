/*
 * Second stage of the album fetch. Pages of shared albums are added to the same store, following
 * cursors with this callback. When no cursor remains, each ThirdPartyAccountListener registered on
 * the store is told the account changed, which marks the end of the owned and shared album load.
 */
package com.rendania.client.data;

import com.rendania.client.model.GooglePhotosPlaylist;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;

import java.util.List;

import unnamed.GooglePhotosClient;

public class GooglePlaylistsPageCallback extends ClientData.FramedListCallback<GooglePhotosPlaylist> {

	private final ClientData.RequestOptions options;
	private final ClientData owner;

	public GooglePlaylistsPageCallback(ClientData owner, ClientData.RequestOptions options, ClientData.RequestOptions options1) {
		owner.super(options);
		this.owner = owner;
		this.options = options1;
	}

	@Override
	public void onOtherError(APIClient.APIException error) {
		super.onOtherError(error);
	}

	@Override
	public void onItems(Frame frame, List<GooglePhotosPlaylist> items, boolean isMore, String cursor) {
		ClientData.getGooglePhotosStoreOf(this.owner).addPlaylists(items);

		// An empty cursor ends the chain, just as null does.
		if (cursor != null && !cursor.isEmpty()) {
			GooglePhotosClient.getInstance(ClientData.RequestOptions.getContext(this.options)).fetchSharedAlbums(cursor, this);
		} else {
			// End of list
			for (ThirdPartyAccountListener listener : ClientData.getGooglePhotosStoreOf(this.owner).getListeners()) {
				listener.onAccountChanged(ClientData.getGooglePhotosStoreOf(this.owner));
			}
		}
	}
}
