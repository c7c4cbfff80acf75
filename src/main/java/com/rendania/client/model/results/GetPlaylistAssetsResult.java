/*
 * Parses the response's "assets" array into Asset objects in array order, returned by
 * getAssetList; the list is replaced on each parse and is null before the first.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.Asset;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.AppLog;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlaylistAssetsResult extends PushdModel
{
	private final String LOG_TAG = this.getClass().getSimpleName();
	private List<Asset> assets;

	@Override
	public String getJSONRootName()
	{
		return null;
	}

	public List<Asset> getAssetList()
	{
		return assets;
	}

	@Override
	public void parse(final JSONObject json) throws MalformedURLException, JSONException
	{
		assets = new ArrayList<>();
		final JSONArray assetsArray = json.getJSONArray("assets");
		for (int i = 0; i < assetsArray.length(); i++)
		{
			try
			{
				// Each element gets a fresh Asset made by reflection and then filled by parse. If
				// creation fails, the element is logged and skipped, so the list can be shorter
				// than the array. A JSONException from parse ends the loop and propagates.
				final Asset asset = Asset.class.newInstance();
				asset.parse(assetsArray.getJSONObject(i));
				assets.add(asset);
			}
			catch (InstantiationException | IllegalAccessException exception)
			{
				AppLog.warn(LOG_TAG, "could not create asset: " + exception.toString());
			}
		}
	}
}
