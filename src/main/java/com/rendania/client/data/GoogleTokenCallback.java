package com.rendania.client.data;

import com.rendania.client.model.GoogleAccessToken;

/**
 * Stores a returned Google access token and tells each token listener. A response without a token
 * changes nothing.
 */
public class GoogleTokenCallback extends ClientData.ResultCallback<GoogleAccessToken> {

	private final ClientData.RequestOptions options;
	private final ClientData owner;

	public GoogleTokenCallback(ClientData owner, ClientData.RequestOptions options, ClientData.RequestOptions options1) {
		owner.super(options);
		this.owner = owner;
		this.options = options1;
	}

	@Override
	public void onResult(GoogleAccessToken response) {
		if (response.getAccessToken() == null) {
			return;
		}

		ClientData.getSyncManagerOf(this.owner).setAccessToken(response);

		for (GoogleTokenListener listener : ClientData.getSyncManagerOf(this.owner).getListeners()) {
			listener.onGoogleTokenChanged(response);
		}

		// Albums are fetched only while the store is empty. Once fetchGooglePlaylists has seeded
		// the favorites entry, later tokens start no new fetch.
		if (ClientData.getGooglePhotosStoreOf(this.owner).getPlaylists().isEmpty()) {
			this.owner.fetchGooglePlaylists(this.options);
		}
	}
}
