/*
 * Applies the blocked-playlists response to local state. The context is held only weakly, so
 * nothing is applied once the context has been collected.
 */
package com.rendania.client.data;

import android.content.Context;

import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;

import java.lang.ref.WeakReference;
import java.util.List;

public class BlockedPlaylistsCallback extends ClientData.ListCallback<Playlist> {

	private final WeakReference contextRef;
	private final boolean clearExisting;
	private final ClientData owner;

	public BlockedPlaylistsCallback(ClientData owner, ClientData.RequestOptions options, WeakReference contextRef, boolean clearExisting) {
		owner.super(options);
		this.owner = owner;
		this.contextRef = contextRef;
		this.clearExisting = clearExisting;
	}

	@Override
	public void onItems(Frame frame, List<Playlist> items) {
		Context context = (Context) this.contextRef.get();
		if (context == null) {
			return;
		}

		// Set from refreshBlockedPlaylists' forceResync. In that case the list is first handed to
		// the Google account query so it can block matching folders, before the registry contents
		// are replaced.
		if (this.clearExisting) {
			ClientData.getGoogleAccountOf(this.owner).blockPlaylistFolders(items, context);
		}

		if (items != null) {
			ClientData.getPlaylistStore(this.owner).replacePlaylists(items);
		}
	}
}
