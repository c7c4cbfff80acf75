/*
 * Reads unread badge counts, with one count for the inbox and one per frame keyed by frame UUID.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.PushdModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNumUnviewedNotificationsResult extends PushdModel
{
    private int numberInboxUnviewed;
    private Map<UUID, Integer> frameUnviewedCounts;

    public GetNumUnviewedNotificationsResult()
    {
        // Created once and cleared on each parse, so the map returned by the getter is the live
        // instance.
        frameUnviewedCounts = new HashMap<UUID, Integer>();
    }

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    @Override
    public void parse(JSONObject json) throws JSONException
    {
        // Required, and a missing key throws JSONException before the map is cleared, so older
        // per-frame counts survive that failure.
        numberInboxUnviewed = json.getInt("inbox_badge_count");
        frameUnviewedCounts.clear();
        // isNull is true for both a missing key and JSON null, so either case leaves the map
        // empty.
        if (!json.isNull("frame_badge_counts"))
        {
            JSONObject unviewedJson = json.getJSONObject("frame_badge_counts");

            Iterator<String> unviewedJsonIt = unviewedJson.keys();
            while (unviewedJsonIt.hasNext())
            {
                String frameIdString = unviewedJsonIt.next();
                Integer unviewedCount = unviewedJson.getInt(frameIdString);
                // A key that is not a UUID string makes UUID.fromString throw
                // IllegalArgumentException, leaving the map partly filled. For one valid key with
                // value 2, the map holds that frame's UUID mapped to 2.
                UUID frameId = UUID.fromString(frameIdString);
                frameUnviewedCounts.put(frameId, unviewedCount);
            }
        }
    }

    public int getNumberInboxUnviewed()
    {
        return numberInboxUnviewed;
    }

    public Map<UUID, Integer> getFrameUnviewedCounts()
    {
        return frameUnviewedCounts;
    }
}
