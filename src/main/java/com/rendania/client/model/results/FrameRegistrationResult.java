/*
 * Captures a frame's registration status from a server reply: status flags, a forced Wi-Fi state,
 * gift flags, counts and an optional frame under "applicable_rma". Flags default to false and
 * counts to 0 when absent. The nested frame is the only part whose failure is caught and logged.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.AppLog;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FrameRegistrationResult extends PushdModel
{
    private final String LOG_TAG = getClass().getSimpleName();
    private boolean isRegistered;
    private boolean isDeleted;
    private boolean isFrameMember;
    private String forcedWifiState;
    private boolean hasPendingGift;
    private boolean hasPendingGiftMessage;
    private int memberCount;
    private int photoCount;
    private Frame applicableRmaFrame;

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    @Override
    public void parse(JSONObject json)
    {
        isRegistered = json.optBoolean("registered", false);
        isDeleted = json.optBoolean("deleted", false);
        isFrameMember = json.optBoolean("frame_member", false);
        // The explicit null default keeps the field null when the key is missing.
        forcedWifiState = optString(json, "forced_wifi_state", null);
        hasPendingGift = json.optBoolean("has_pending_gift", false);
        hasPendingGiftMessage = json.optBoolean("has_pending_gift_message", false);
        memberCount = json.optInt("member_count");
        photoCount = json.optInt("photo_count");

        // has is true even for a JSON null value. In that case getJSONObject throws JSONException,
        // which is caught below like a malformed frame.
        if (json.has("applicable_rma"))
        {
            try
            {
                applicableRmaFrame = new Frame(json.getJSONObject("applicable_rma"));
            }
            catch (JSONException | MalformedURLException ex)
            {
                // The error is logged instead of thrown, so the other fields stay parsed and the
                // frame keeps its earlier value, which is null on a fresh object.
                AppLog.errorThrowable(LOG_TAG, "error parsing rma frame", ex);
            }
        }
    }

    public boolean isRegistered()
    {
        return isRegistered;
    }

    public boolean isDeleted()
    {
        return isDeleted;
    }

    public boolean isFrameMember()
    {
        return isFrameMember;
    }

    public String getForcedWifiState()
    {
        return forcedWifiState;
    }

    public boolean hasPendingGift()
    {
        return hasPendingGift;
    }

    public Frame getApplicableRmaFrame()
    {
        return applicableRmaFrame;
    }

    @Override
    public String toString()
    {
        // Prints only whether the replacement frame is present, not its contents, alongside every
        // scalar field.
        return "FrameRegistrationResult{" +
                "LOG_TAG='" + LOG_TAG + '\'' +
                ", isRegistered=" + isRegistered +
                ", isDeleted=" + isDeleted +
                ", isFrameMember=" + isFrameMember +
                ", forcedWifiState='" + forcedWifiState + '\'' +
                ", hasPendingGift=" + hasPendingGift +
                ", hasPendingGiftMessage=" + hasPendingGiftMessage +
                ", memberCount=" + memberCount +
                ", photoCount=" + photoCount +
                ", applicableRmaFrame=" + (applicableRmaFrame != null) +
                '}';
    }
}
