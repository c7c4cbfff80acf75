/*
 * Stores the returned sources. If a Google source is listed but no access token is held, it
 * requests one, which may in turn start the album fetch. Errors after initialize are recorded on
 * the source store instead of being dropped.
 */
package com.rendania.client.data;

import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Source;
import com.rendania.frame.util.APIClient;

import java.util.List;

public class SourcesCallback extends ClientData.ListCallback<Source> {

	private final ClientData.RequestOptions options;
	private final ClientData owner;

	public SourcesCallback(ClientData owner, ClientData.RequestOptions options, ClientData.RequestOptions options1) {
		owner.super(options);
		this.owner = owner;
		// A copy the lifecycle hooks do not clear, used for the follow-up token request.
		this.options = options1;
	}

	@Override
	public void onOtherError(APIClient.APIException error) {
		ClientData.getSourceStoreOf(this.owner).setError(error);
	}

	@Override
	public void onItems(Frame frame, List<Source> items) {
		ClientData.getSourceStoreOf(this.owner).setSources(items);

		if (ClientData.getSourceStoreOf(this.owner).getGoogleSource() != null && ClientData.getSyncManagerOf(this.owner).getAccessToken() == null) {
			this.owner.fetchGoogleAccessToken(this.options);
		}
	}
}
