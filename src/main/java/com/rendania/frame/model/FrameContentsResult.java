/*
 * Parses one page of frame contents: the assets, their per-frame settings, an optional total
 * count, a cursor for the next page and an optional map from a key to related asset ids. Each
 * asset and each setting is built by its own model's JSON constructor, in array order.
 */
package com.rendania.frame.model;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameContentsResult extends PushdModel {

	public Integer count;
	public List<Asset> assets;
	public List<FrameAssetSetting> frameAssetSettings;
	public Map<String, List<String>> relatedAssetIds;
	public String cursor;


	@Override
	public String getJSONRootName() {
		return null;
	}

	@Override
	public void parse(JSONObject jsonObject) throws MalformedURLException, JSONException {
		super.parse(jsonObject);

		this.assets = new ArrayList<>();
		// getJSONArray throws JSONException when assets is missing, so this key is required. The
		// asset_settings array below is required in the same way.
		JSONArray assetsArray = jsonObject.getJSONArray("assets");
		for (int i=0; i < assetsArray.length(); i++) {
			JSONObject assetJSON = assetsArray.getJSONObject(i);
			Asset asset = new Asset(assetJSON);
			this.assets.add(asset);
		}

		// optString returns an empty string rather than null when next_page_cursor is absent.
		this.cursor = jsonObject.optString("next_page_cursor");

		// isNull is also true for an absent key, so count stays null unless the response carries a
		// value.
		if (!jsonObject.isNull("count")) {
			this.count = jsonObject.getInt("count");
		}

		this.frameAssetSettings = new ArrayList<>();
		JSONArray assetSettingsArray = jsonObject.getJSONArray("asset_settings");
		for (int i=0; i < assetSettingsArray.length(); i++) {
			JSONObject assetSettingJSON = assetSettingsArray.getJSONObject(i);
			FrameAssetSetting assetSetting = new FrameAssetSetting(assetSettingJSON);
			this.frameAssetSettings.add(assetSetting);
		}

		// relatedAssetIds stays null, not empty, when this key is absent or null. Otherwise each
		// key maps to its array of ids, read as strings in array order.
		if (!jsonObject.isNull("related_asset_ids")) {
			this.relatedAssetIds = new HashMap<>();
			JSONObject relatedAssetsObject = jsonObject.getJSONObject("related_asset_ids");
			Iterator<String> relatedAssetsKeys = relatedAssetsObject.keys();
			while (relatedAssetsKeys.hasNext()) {
				String eachKey = relatedAssetsKeys.next();
				JSONArray relatedIDs = relatedAssetsObject.getJSONArray(eachKey);
				List<String> relatedIDsList = new ArrayList<>();
				for (int i=0; i < relatedIDs.length(); i++) {
					relatedIDsList.add(relatedIDs.getString(i));
				}
				this.relatedAssetIds.put(eachKey, relatedIDsList);
			}
		}
	}
}
