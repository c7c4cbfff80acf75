/*
 * Holds counts and descriptions for a playlist's hidden and repositioned subsets.
 * PlaylistDetailsResult and PlaylistExcludedDetailsResult pass their whole response to parse,
 * which reads from a nested "subsets" object when one exists. The hidden count can be adjusted
 * afterwards with addToHiddenCount and never drops below zero.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.PushdModel;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistSubsetInfo extends CursorModel
{
	private int hiddenCount;
	private String hiddenDescription;
	private int repositionCount;
	private String repositionDescription;

	// Public Methods
	// --------------------------------------------------------------------------------------------------------------------------------------------------------

	public void addToHiddenCount(final int n)
	{
		// Clamps at zero. Example: a count of 2 with n = -5 gives -3, which is stored as 0. An int
		// sum that overflows past Integer.MAX_VALUE wraps negative and is also clamped to 0.
		hiddenCount += n;
		if (hiddenCount < 0)
		{
			hiddenCount = 0;
		}
	}

	/**
	 * Compares the two counts and the two descriptions, treating two null descriptions as equal.
	 * It requires the exact same class and is separate from equals, which is not overridden.
	 */
	public boolean contentEquals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PlaylistSubsetInfo that = (PlaylistSubsetInfo) o;
		if (hiddenCount != that.hiddenCount) return false;
		if (repositionCount != that.repositionCount) return false;
		if (hiddenDescription != null ? !hiddenDescription.equals(that.hiddenDescription) : that.hiddenDescription != null) return false;
		return repositionDescription != null ? repositionDescription.equals(that.repositionDescription) : that.repositionDescription == null;
	}

	public int getHiddenCount()
	{
		return hiddenCount;
	}

	public String getHiddenDescription()
	{
		return hiddenDescription;
	}

	@Override
	public String getJSONRootName()
	{
		return "subsets";
	}

	public int getRepositionCount()
	{
		return repositionCount;
	}

	public String getRepositionDescription()
	{
		return repositionDescription;
	}

	@Override
	public void parse(JSONObject json) throws MalformedURLException, JSONException
	{
		super.parse(json);

		// Accepts both the wrapped and the bare shape, so callers can pass a whole response or the
		// subsets object itself.
		if (json.has(getJSONRootName()))
		{
			json = json.getJSONObject(getJSONRootName());
		}

		// getJSONObject throws a JSONException when a key is missing or not an object, so both
		// "hidden" and "reposition" are required.
		final JSONObject hiddenObject = json.getJSONObject("hidden");
		final JSONObject repositionObject = json.getJSONObject("reposition");

		if (hiddenObject != null)
		{
			// A missing or non-numeric "count" gives 0.
			hiddenCount = hiddenObject.optInt("count");
			hiddenDescription = PushdModel.optString(hiddenObject, "description");
		}

		if (repositionObject != null)
		{
			repositionCount = repositionObject.optInt("count");
			repositionDescription = PushdModel.optString(repositionObject, "description");
		}
	}

	@Override
	public String toString()
	{
		// Prints only the hidden fields; the reposition values do not appear.
		return "PlaylistSubsetInfo{" +
				"hiddenCount=" + hiddenCount +
				", hiddenDescription='" + hiddenDescription + '\'' +
				'}';
	}
}
