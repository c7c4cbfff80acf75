/*
 * Collects the user's frames, pending contributor tokens, gift frames and an optional promo from
 * one reply. The three lists are created once and refilled in place by parse, so references taken
 * from the getters stay current across reparses. Only "frames" is required, and the other sections
 * are read when present.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFramesResult extends PushdModel
{
    private final static String JSON_KEY_FRAMES = "frames";
    private final static String JSON_KEY_USER_PENDING_TOKENS = "user_pending_tokens";
    private final static String JSON_KEY_GIFT_FRAMES = "gift_frames";
    private final static String JSON_KEY_PROMO = "promo";

    private List<Frame> frameList;
    private List<String> pendingContributorTokens;
    private List<Frame> giftFrameList;
    private Promo promo;

    public GetFramesResult()
    {
        frameList = new ArrayList<Frame>();
        pendingContributorTokens = new ArrayList<String>();
        giftFrameList = new ArrayList<Frame>();
    }

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException
    {
        // Clearing first keeps a reparse from mixing old and new entries.
        frameList.clear();
        pendingContributorTokens.clear();
        giftFrameList.clear();

        // A missing "frames" key throws JSONException after all three lists have already been
        // emptied.
        JSONArray frameJsonArray = json.getJSONArray(JSON_KEY_FRAMES);
        for (int i = 0; i < frameJsonArray.length(); i++)
        {
            Frame frame = new Frame(frameJsonArray.getJSONObject(i));
            frameList.add(frame);
        }

        if (json.has(JSON_KEY_USER_PENDING_TOKENS))
        {
            JSONArray pendingUserTokens = json.getJSONArray(JSON_KEY_USER_PENDING_TOKENS);
            for (int i = 0; i < pendingUserTokens.length(); i++)
            {
                // Tokens are kept as plain strings in array order.
                pendingContributorTokens.add(pendingUserTokens.getString(i));
            }
        }

        if (json.has(JSON_KEY_GIFT_FRAMES))
        {
            JSONArray giftFrameJsonArray = json.getJSONArray(JSON_KEY_GIFT_FRAMES);
            for (int i = 0; i < giftFrameJsonArray.length(); i++)
            {
                Frame frame = new Frame(giftFrameJsonArray.getJSONObject(i));
                giftFrameList.add(frame);
            }
        }

        // The whole root object is passed to Promo. This check only requires the key to be present
        // and not JSON null before one is made.
        if (json.has(JSON_KEY_PROMO) && !json.isNull(JSON_KEY_PROMO))
        {
            promo = new Promo(json);
        }
    }

    public List<String> getContributorTokens()
    {
        return pendingContributorTokens;
    }

    public List<Frame> getFrameList()
    {
        return frameList;
    }

    public List<Frame> getGiftFrameList()
    {
        return giftFrameList;
    }

    public Promo getPromo()
    {
        return promo;
    }
}
