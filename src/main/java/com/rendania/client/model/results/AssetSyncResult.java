/*
 * Maps local identifiers to server asset ids from a sync reply's "successes" array. A null map
 * means the reply carried no such array. supportsSuccessIds reports that case, and the lookup and
 * count methods treat it as empty.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.PushdModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetSyncResult extends PushdModel {

    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Keyed by local identifier and valued by server id, and stays null until a reply with
     * "successes" is parsed.
     */
    private Map<String, String> idMap;

    public String getAssetIdForLocalIdentifier(String localIdentifier)
    {
        if (idMap == null)
            return null;

        return idMap.get(localIdentifier);
    }

    @Override
    public String getJSONRootName() {
        return null;
    }

    public int getSuccessCount()
    {
        if (idMap == null)
            return 0;

        return idMap.size();
    }

    public boolean supportsSuccessIds()
    {
        return (idMap != null);
    }

    @Override
    public void parse(JSONObject json) throws JSONException
    {
        // An absent key leaves idMap null, so getSuccessCount returns 0 and supportsSuccessIds
        // returns false.
        if (!json.has("successes"))
            return;

        idMap = new HashMap<>();

        JSONArray successArray = json.getJSONArray("successes");
        for (int i = 0; i < successArray.length(); i++)
        {
            JSONObject successObject = successArray.getJSONObject(i);
            String id = optString(successObject, "id");
            String localIdentifier = optString(successObject, "local_identifier");

            // Entries where either value comes back null are skipped. A repeated local identifier
            // overwrites the earlier one, so entries (id "a", local "L") then (id "b", local "L")
            // give a count of 1 and map L to "b".
            if (id != null && localIdentifier != null)
            {
                idMap.put(localIdentifier, id);
            }
        }
    }
}
