/*
 * Hands the returned playlists to the playlist repository under the query token the request used,
 * null when none was given, with true as the third argument.
 */
package com.rendania.client.data;

import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;

import java.util.List;

public class PlaylistsRefreshCallback extends ClientData.ListCallback<Playlist> {

	private final String queryToken;
	private final ClientData owner;

	public PlaylistsRefreshCallback(ClientData owner, ClientData.RequestOptions options, String queryToken) {
		owner.super(options);
		this.owner = owner;
		this.queryToken = queryToken;
	}

	@Override
	public void onItems(Frame frame, List<Playlist> items) {
		ClientData.getSettingsStore(this.owner).setPlaylists(queryToken, items, true);
	}
}
