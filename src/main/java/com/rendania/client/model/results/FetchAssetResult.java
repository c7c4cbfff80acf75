/*
 * Reads one asset from the "asset" object of a reply into the public asset field.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.Asset;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.AppLog;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchAssetResult extends PushdModel
{
    private final String LOG_TAG = getClass().getSimpleName();
    public Asset asset;

    public FetchAssetResult()
    {
        super();
    }

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException
    {
        try
        {
            // A missing "asset" key throws JSONException out of parse, since the catch covers only
            // reflection failures.
            JSONObject assetJson = json.getJSONObject("asset");
            // If reflective creation fails, a warning is logged and the field keeps its earlier
            // value, which is null on a fresh object.
            Asset asset = Asset.class.newInstance();
            asset.parse(assetJson);
            this.asset = asset;
        }
        catch (InstantiationException | IllegalAccessException ex)
        {
            AppLog.warn(LOG_TAG, "could not create asset: " + ex.toString());
        }
    }
}
