/*
 * Holds a count and a text description from a reply, and getCount turns the unparsed state into 0.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.PushdModel;

import org.json.JSONObject;

public class FrameNeedPositioningCountResult extends PushdModel
{
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Boxed so that null marks the state before parse. After parse it is never null, because
     * optInt returns 0 for a missing key.
     */
    private Integer count;
    private String description;

    public FrameNeedPositioningCountResult()
    {

    }

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    public int getCount()
    {
        return (count == null) ? 0 : count;
    }

    public String getDescription()
    {
        return description;
    }

    @Override
    public void parse(JSONObject json)
    {
        count = json.optInt("count");
        description = optString(json, "description");
    }
}
