/*
 * Stores playlist assets in the asset cache with the response's next-page cursor and records the
 * playlist's subset info in the playlist repository. The listener then gets the cache's full list
 * for that key. The base class releases the fetchPlaylistAssets permit before this runs.
 */
package com.rendania.client.data;

import com.rendania.client.model.results.PlaylistDetailsResult;
import com.rendania.frame.model.DisplayableAsset;

import java.util.List;

public class PlaylistAssetsCallback extends ClientData.ResultCallback<PlaylistDetailsResult> {

	private final String playlistKey;
	private final String playlistId;
	private final AssetListListener listener;
	private final ClientData owner;

	public PlaylistAssetsCallback(ClientData owner, ClientData.RequestOptions options, String playlistKey, String playlistId, AssetListListener listener) {
		owner.super(options);
		this.owner = owner;
		this.playlistKey = playlistKey;
		this.playlistId = playlistId;
		this.listener = listener;
	}

	@Override
	public void onResult(PlaylistDetailsResult response) {
		// Unlike the person callback, the entry is not removed first, so putAssets decides how
		// pages combine.
		ClientData.getFrameCache(this.owner).putAssets(this.playlistKey, response.getAssetList(), response.getNextPageCursor());

		ClientData.getSettingsStore(this.owner).updateSubsetInfo(this.playlistId, response.getSubsetInfo());
		List<DisplayableAsset> assets = ClientData.getFrameCache(this.owner).getAssets(this.playlistKey);

		if (this.listener != null) {
			this.listener.onAssetsReplaced(this.playlistKey, assets);
		}
	}
}
