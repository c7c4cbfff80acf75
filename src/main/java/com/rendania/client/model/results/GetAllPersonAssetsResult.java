/*
 * Parses a list of person-asset settings from the required "person_asset_settings" array. Each
 * setting is built by the PersonAssetSetting constructor from its JSON object.
 */
package com.rendania.client.model.results;

import com.rendania.client.model.PersonAssetSetting;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllPersonAssetsResult extends CursorModel
{
    private final String LOG_TAG = getClass().getSimpleName();
    private List<PersonAssetSetting> personAssetSettings;

    @Override
    public String getJSONRootName() {
        return null;
    }

    public List<PersonAssetSetting> getPersonAssetSettings() {
        return personAssetSettings;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException {
        // Recreated on every parse, so a reparse replaces the list, and the getter returns null
        // before the first parse.
        personAssetSettings = new ArrayList<>();

        // getJSONArray throws JSONException when the key is missing, which leaves the freshly
        // emptied list in place.
        JSONArray getPersonAssetsJsonArray = json.getJSONArray("person_asset_settings");

        for (int i = 0; i < getPersonAssetsJsonArray.length(); i++) {
            JSONObject settingJson = getPersonAssetsJsonArray.getJSONObject(i);
            PersonAssetSetting parsedSetting = new PersonAssetSetting(settingJson);
            personAssetSettings.add(parsedSetting);

        }


    }
}
