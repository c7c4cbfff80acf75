/*
 * Parses a playlist page: base CursorModel fields via super.parse, an optional "count", the
 * "assets" array in order, and a PlaylistSubsetInfo read from the same response object.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.Asset;
import com.rendania.frame.util.AppLog;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistDetailsResult extends CursorModel
{
	private final String LOG_TAG = this.getClass().getSimpleName();

	private List<Asset> assetList;
	private int count;
	private PlaylistSubsetInfo subsetInfo;

	// Public Methods
	// --------------------------------------------------------------------------------------------------------------------------------------------------------

	public List<Asset> getAssetList()
	{
		return assetList;
	}

	public int getCount()
	{
		return count;
	}

	@Override
	public String getJSONRootName()
	{
		return null;
	}

	public PlaylistSubsetInfo getSubsetInfo()
	{
		return subsetInfo;
	}

	@Override
	public void parse(final JSONObject json) throws MalformedURLException, JSONException
	{
		super.parse(json);

		// optInt yields 0 when "count" is absent or not a number; the value is read separately
		// from the length of the "assets" array.
		count = json.optInt("count");

		assetList = new ArrayList<>();

		final JSONArray assetsArray = json.getJSONArray("assets");
		for (int i = 0; i < assetsArray.length(); i++)
		{
			try
			{
				// An asset that cannot be created by reflection is logged and skipped, while a
				// JSONException from its parse propagates and leaves subsetInfo unset.
				final Asset asset = Asset.class.newInstance();
				asset.parse(assetsArray.getJSONObject(i));
				assetList.add(asset);
			}
			catch (InstantiationException | IllegalAccessException exception)
			{
				AppLog.warn(LOG_TAG, "could not create asset: " + exception.toString());
			}
		}

		// A fresh object on each parse. It looks for a nested "subsets" object and otherwise reads
		// "hidden" and "reposition" from the top level.
		subsetInfo = new PlaylistSubsetInfo();
		subsetInfo.parse(json);
	}
}
