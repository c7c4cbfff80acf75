/*
 * Holds a single integer read from the "count" key of a reply, which optInt leaves at 0 when the
 * key is missing or not numeric.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.PushdModel;

import org.json.JSONObject;

public class CountResult extends PushdModel
{
    int count;

    public CountResult()
    {
    }

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    @Override
    public void parse(JSONObject json)
    {
        count = json.optInt("count");
    }

    public int getCount()
    {
        return count;
    }
}
