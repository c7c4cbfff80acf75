/*
 * Turns the server's reply to adding a contributor into a frame, a branch URL, a message and a
 * contributor token id. The parse method fills them and the getters read them back. The frame
 * object is required, while the other three go through the optional helpers.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContributorResult extends PushdModel implements Serializable
{
    /**
     * Explicit serialization id, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = 20151120L;

    private String branchUrl;
    private String message;
    private UUID contributorTokenId;
    private Frame frame;

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException
    {
        // getJSONObject throws JSONException when "frame" is absent, so the whole parse fails
        // before the other fields are read.
        frame = new Frame(json.getJSONObject("frame"));
        branchUrl = optString(json, "branch_url");
        message = optString(json, "message");
        contributorTokenId = optUUID(json, "contributor_token_id");
    }

    public String getBranchUrl()
    {
        return branchUrl;
    }

    public UUID getContributorTokenId()
    {
        return contributorTokenId;
    }

    public Frame getFrame()
    {
        return frame;
    }

    public String getMessage()
    {
        return message;
    }
}
