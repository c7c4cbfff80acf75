/*
 * Parses the response that describes a frame before it is joined. The response holds a required
 * "frame", the "inviting_user", and a "preview" object with a total asset count and a list of
 * sample assets. Every key read here uses a get accessor, so any missing key throws a
 * JSONException and leaves the later fields unset.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveFrameResult extends PushdModel implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 20151120L;


	private Frame frame;
	private User invitingUser;
	private int previewAssetCount;
	private List<DisplayableAsset> previewAssets;

	public Frame getFrame() {
		return frame;
	}
	public User getInvitingUser() {
		return invitingUser;
	}
	@Override
	public String getJSONRootName() {
		return null;
	}
	public int getPreviewAssetCount() {
		return previewAssetCount;
	}
	public List<DisplayableAsset> getPreviewAssets() {
		return previewAssets;
	}

	@Override
	public void parse(final JSONObject json) throws MalformedURLException, JSONException {
		
		this.frame = new Frame(json.getJSONObject("frame"));
		this.invitingUser = new User(json.getJSONObject("inviting_user"));
		
		final JSONObject preview = json.getJSONObject("preview");
		// Read from "total_asset_count", independently of the length of the preview "assets"
		// array.
		this.previewAssetCount = preview.getInt("total_asset_count");
		// Replaced on each parse; each element is stored as a DisplayableAsset, so
		// getPreviewAssets exposes only that type.
		this.previewAssets = new ArrayList<DisplayableAsset>();
		final JSONArray assets = preview.getJSONArray("assets");
		for (int i=0; i<assets.length(); i++) {
			this.previewAssets.add(new Asset(assets.getJSONObject(i)));
		}
	}
	
}
