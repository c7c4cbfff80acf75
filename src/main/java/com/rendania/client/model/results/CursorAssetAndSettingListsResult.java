/*
 * Adds a list of per-asset settings to the cursor asset list. The settings are parsed from
 * "asset_settings" after the base class has filled the assets. The prepend method merges an older
 * page in front of both lists.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.FrameAssetSetting;
import com.rendania.frame.util.AppLog;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CursorAssetAndSettingListsResult extends CursorAssetListResult
{
    private final String LOG_TAG = getClass().getSimpleName();
    private List<FrameAssetSetting> assetSettingList;

    public CursorAssetAndSettingListsResult()
    {
        super();
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException
    {
        super.parse(json);

        assetSettingList = new ArrayList<FrameAssetSetting>();

        // This array is required, and a missing key throws JSONException after the assets have
        // already been parsed.
        JSONArray assetSettingJsonArray = json.getJSONArray("asset_settings");
        for (int i = 0; i < assetSettingJsonArray.length(); i++)
        {
            try
            {
                // The setting is created by reflection. If that fails, a warning is logged and the
                // setting is skipped, so the list can be shorter than the array.
                FrameAssetSetting assetSetting = FrameAssetSetting.class.newInstance();
                assetSetting.parse(assetSettingJsonArray.getJSONObject(i));
                assetSettingList.add(assetSetting);
            }
            catch (InstantiationException | IllegalAccessException ex)
            {
                AppLog.warn(LOG_TAG, "could not create asset setting: " + ex.toString());
            }
        }
    }

    public List<FrameAssetSetting> getAssetSettingList()
    {
        return assetSettingList;
    }

    /**
     * Both lists on each side must already be parsed, because a null list throws
     * NullPointerException. Older items go first: assets [C, D] with older [A, B] become [A, B, C,
     * D], and the settings list shifts the same way. The other result's lists are left as they
     * are.
     */
    public void prepend(CursorAssetAndSettingListsResult olderAssets)
    {
        getAssetList().addAll(0, olderAssets.getAssetList());
        getAssetSettingList().addAll(0, olderAssets.getAssetSettingList());
    }
}
