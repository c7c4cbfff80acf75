/*
 * Replaces one person's cached assets. The old entry is removed, the returned assets are stored
 * with the cursor cached before the request, and the listener, if any, gets the list read back
 * from the cache.
 */
package com.rendania.client.data;

import com.rendania.client.model.results.GetPersonAssetsResult;
import com.rendania.frame.model.DisplayableAsset;

import java.util.List;

public class PersonAssetsCallback extends ClientData.ResultCallback<GetPersonAssetsResult> {

	private final AssetListListener listener;
	private final String cursor;
	private final String personKey;
	private final ClientData owner;

	public PersonAssetsCallback(ClientData owner, ClientData.RequestOptions options, String personKey, String cursor, AssetListListener listener) {
		owner.super(options);
		this.owner = owner;
		this.personKey = personKey;
		this.cursor = cursor;
		this.listener = listener;
	}

	@Override
	public void onResult(GetPersonAssetsResult response) {
		// Removing first makes this a full replacement, not a merge with earlier pages.
		ClientData.getFrameCache(this.owner).removeEntry(this.personKey);
		ClientData.getFrameCache(this.owner).putAssets(this.personKey, response.getDisplayableAssets(), this.cursor);
		List<DisplayableAsset> assets = ClientData.getFrameCache(this.owner).getAssets(this.personKey);

		if (this.listener != null) {
			this.listener.onAssetsReplaced(this.personKey, assets);
		}
	}
}
