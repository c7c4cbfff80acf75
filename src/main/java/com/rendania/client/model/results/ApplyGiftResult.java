/*
 * Extends the frame-posting result with an optional gift preview, made of a total asset count and
 * a list of preview assets parsed from the "preview" object.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyGiftResult extends PostFrameResult
{
    private int totalAssetCount;
    private List<DisplayableAsset> previewAssets;

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException
    {
        // The base fields are parsed first, and any exception there aborts before the preview is
        // touched.
        super.parse(json);

        // The list is recreated on every parse, so it is empty rather than null when the reply has
        // no preview or the preview has no assets.
        previewAssets = new ArrayList<>();
        if (json.has("preview") && !json.isNull("preview"))
        {
            JSONObject previewJson = json.getJSONObject("preview");

            // This count is required once a preview is present, and getInt throws JSONException if
            // it is missing. Without a preview the count keeps its previous value, which is 0 on a
            // fresh object.
            totalAssetCount = previewJson.getInt("total_asset_count");
            if (previewJson.has("assets") && !previewJson.isNull("assets"))
            {
                JSONArray assetJsonArray = previewJson.getJSONArray("assets");
                for (int i = 0; i < assetJsonArray.length(); i++)
                {
                    Asset asset = new Asset(assetJsonArray.getJSONObject(i));
                    previewAssets.add(asset);
                }
            }

        }
    }

    public int getTotalAssetCount()
    {
        return totalAssetCount;
    }

    public List<DisplayableAsset> getPreviewAssets()
    {
        return previewAssets;
    }
}
