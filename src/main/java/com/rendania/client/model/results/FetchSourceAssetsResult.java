/*
 * Parses one page of source assets together with the cursor for the next page and a count of new
 * items. It reads the cursor itself from "next_page_cursor" instead of through a cursor base
 * class.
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

public class FetchSourceAssetsResult extends PushdModel
{
    private final String LOG_TAG = getClass().getSimpleName();
    private List<Asset> assetList;
    private String nextPageCursor;
    private int newCount;

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException
    {
        nextPageCursor = optString(json, "next_page_cursor");

        // Defaults to 0 when "new_count" is absent.
        newCount = json.optInt("new_count", 0);

        assetList = new ArrayList<Asset>();

        // This array is required, and a missing "assets" throws JSONException after the cursor and
        // count are already set.
        JSONArray assetJsonArray = json.getJSONArray("assets");
        for (int i = 0; i < assetJsonArray.length(); i++)
        {
            try
            {
                // The asset is created by reflection. A failure is logged and that asset is left
                // out, so the list may be shorter than the array.
                Asset asset = Asset.class.newInstance();
                asset.parse(assetJsonArray.getJSONObject(i));
                assetList.add(asset);
            }
            catch (InstantiationException | IllegalAccessException ex)
            {
                AppLog.warn(LOG_TAG, "could not create asset: " + ex.toString());
            }
        }
    }

    public List<Asset> getAssetList()
    {
        return assetList;
    }

    public String getNextPageCursor()
    {
        return nextPageCursor;
    }

    public int getNewCount()
    {
        return newCount;
    }
}
