/*
 * Parses one page of a playlist subset: base CursorModel fields via super.parse, then the "assets"
 * array in order. It also declares the string names of the subset types and an empty annotation
 * type.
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

public class PlaylistSubsetResult extends CursorModel
{
	private final String LOG_TAG = this.getClass().getSimpleName();

	private List<Asset> assetList;

	// Public Methods
	// --------------------------------------------------------------------------------------------------------------------------------------------------------

	public List<Asset> getAssetList()
	{
		return assetList;
	}

	@Override
	public String getJSONRootName()
	{
		return null;
	}

	@Override
	public void parse(final JSONObject json) throws MalformedURLException, JSONException
	{
		super.parse(json);

		// Replaced on each parse; null before the first.
		assetList = new ArrayList<>();

		final JSONArray assetsArray = json.getJSONArray("assets");
		for (int i = 0; i < assetsArray.length(); i++)
		{
			try
			{
				// An asset that cannot be created by reflection is logged and skipped, so the list
				// can be shorter than the array.
				final Asset asset = Asset.class.newInstance();
				asset.parse(assetsArray.getJSONObject(i));
				assetList.add(asset);
			}
			catch (InstantiationException | IllegalAccessException exception)
			{
				AppLog.warn(LOG_TAG, "could not create asset: " + exception.toString());
			}
		}
	}

	/**
	 * Declares no elements, retention or target.
	 */
	public @interface PlaylistSubset
	{
	}

	/**
	 * The "hidden" and "reposition" values match the keys PlaylistSubsetInfo reads.
	 */
	public static final String SUBSET_TYPE_FILTERED = "filtered";
	public static final String SUBSET_TYPE_HIDDEN = "hidden";
	public static final String SUBSET_TYPE_REPOSITION = "reposition";
}
