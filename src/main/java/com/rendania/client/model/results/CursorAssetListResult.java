/*
 * Parses a cursor-paged list of assets. The base class reads the cursor part, then each entry of
 * the required "assets" array becomes an Asset that parses itself.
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

public class CursorAssetListResult extends CursorModel
{
    private final String LOG_TAG = getClass().getSimpleName();
    private List<Asset> assetList;

    public CursorAssetListResult()
    {
    }

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException
    {
        super.parse(json);

        // A new list is made on each parse, so reparsing replaces rather than appends, and
        // getAssetList returns null before the first parse.
        assetList = new ArrayList<Asset>();

        JSONArray assetJsonArray = json.getJSONArray("assets");
        for (int i = 0; i < assetJsonArray.length(); i++)
        {
            try
            {
                // Only reflection failures are caught here. Such an entry is logged and skipped,
                // while other exceptions leave the method.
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
}
