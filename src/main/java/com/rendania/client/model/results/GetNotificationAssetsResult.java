/*
 * Parses the assets and asset settings attached to a notification from two required arrays. Each
 * item is created by reflection and then parses itself. Items whose creation fails are logged and
 * skipped, so either list can be shorter than its array.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.Asset;
import com.rendania.frame.model.FrameAssetSetting;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.AppLog;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationAssetsResult extends PushdModel
{
    private final String LOG_TAG = getClass().getSimpleName();
    private List<Asset> assets;
    private List<FrameAssetSetting> assetSettings;

    public GetNotificationAssetsResult()
    {

    }

    public List<Asset> getAssetList()
    {
        return assets;
    }

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    @Override
    public void parse(JSONObject root) throws MalformedURLException, JSONException
    {
        // Both lists are recreated on each parse, and before the first parse getAssetList returns
        // null.
        assets = new ArrayList<>();
        assetSettings = new ArrayList<>();
        // A missing "assets" key throws JSONException before the settings are read. A missing
        // "asset_settings" key throws after the assets are filled.
        JSONArray assetJsonArray = root.getJSONArray("assets");
        for (int i = 0; i < assetJsonArray.length(); i++)
        {
            try
            {
                Asset asset = Asset.class.newInstance();
                asset.parse(assetJsonArray.getJSONObject(i));
                assets.add(asset);
            }
            catch (InstantiationException | IllegalAccessException ex)
            {
                AppLog.warn(LOG_TAG, "could not create asset: " + ex.toString());
            }
        }

        JSONArray assetSettingJsonArray = root.getJSONArray("asset_settings");
        for (int i = 0; i < assetSettingJsonArray.length(); i++)
        {
            try
            {
                FrameAssetSetting assetSetting = FrameAssetSetting.class.newInstance();
                assetSetting.parse(assetSettingJsonArray.getJSONObject(i));
                assetSettings.add(assetSetting);
            }
            catch (InstantiationException | IllegalAccessException ex)
            {
                // A failed setting logs the same message text as a failed asset.
                AppLog.warn(LOG_TAG, "could not create asset: " + ex.toString());
            }
        }

    }
}
