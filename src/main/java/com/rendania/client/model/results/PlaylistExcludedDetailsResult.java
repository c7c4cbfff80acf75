/*
 * Parses the identifiers a playlist excludes, held as plain strings in the "excluded" array,
 * together with a "remote_count", the base CursorModel fields and a PlaylistSubsetInfo taken from
 * the same response.
 */
package com.rendania.client.model.results;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistExcludedDetailsResult extends CursorModel
{
	private final String LOG_TAG = this.getClass().getSimpleName();

	/**
	 * Replaced by a new list on each parse; null before the first.
	 */
	private List<String> excludedAssetLocalIdentifiers;
	private int remoteCount;
	private PlaylistSubsetInfo subsetInfo;

	// Public Methods
	// --------------------------------------------------------------------------------------------------------------------------------------------------------

	public List<String> getExcludedLocalIdentifiers()
	{
		return excludedAssetLocalIdentifiers;
	}

	@Override
	public String getJSONRootName()
	{
		return null;
	}

	public int getRemoteCount()
	{
		return remoteCount;
	}

	public PlaylistSubsetInfo getSubsetInfo()
	{
		return subsetInfo;
	}

	@Override
	public void parse(final JSONObject json) throws MalformedURLException, JSONException
	{
		super.parse(json);

		// 0 when "remote_count" is missing or not a number.
		remoteCount = json.optInt("remote_count");

		excludedAssetLocalIdentifiers = new ArrayList<>();

		// Required: getJSONArray throws a JSONException when "excluded" is missing, and subsetInfo
		// is then not rebuilt.
		final JSONArray assetsArray = json.getJSONArray("excluded");
		for (int i = 0; i < assetsArray.length(); i++)
		{
			final String excludedAssetLocalIdentifier = assetsArray.getString(i);
			excludedAssetLocalIdentifiers.add(excludedAssetLocalIdentifier);
		}

		// Parsed from the whole response, where PlaylistSubsetInfo finds either a nested "subsets"
		// object or top-level "hidden" and "reposition".
		subsetInfo = new PlaylistSubsetInfo();
		subsetInfo.parse(json);
	}

	@Override
	public String toString()
	{
		// Leaves out the identifier list and prints only the count and the subset summary.
		return "PlaylistExcludedDetailsResult{" +
				"remoteCount=" + remoteCount +
				", subsetInfo=" + subsetInfo +
				'}';
	}
}
