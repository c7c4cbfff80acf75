/*
 * Holds an access token parsed from JSON under the "auth_token" root, with an expiry computed from
 * expires_in relative to the time of parsing. getAccessToken returns null once that moment has
 * passed. A token parsed without a positive expires_in keeps a null expiry and never counts as
 * expired.
 */
package com.rendania.client.model;

import com.rendania.frame.model.PushdModel;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAccessToken extends PushdModel implements Serializable {

    private static final long serialVersionUID = 20200901;

    private String accessToken;
    private Date expiresAt;
    public GoogleAccessToken() {
    }
    public GoogleAccessToken(JSONObject jo) throws MalformedURLException, JSONException {
        parse(jo);
    }

    @Nullable
    public String getAccessToken() {
        return isExpired() ? null : accessToken;
    }

    @Override
    @NotNull
    public String getJSONRootName() {
        return "auth_token";
    }

    public boolean isExpired() {
        return expiresAt != null && expiresAt.before(new Date());
    }

    @Override
    public void parse(JSONObject jo) throws MalformedURLException, JSONException {
        super.parse(jo);
        // optString returns an empty string rather than null when access_token is missing.
        accessToken = jo.optString("access_token");

        // An expires_in of 3600 sets expiresAt 3,600,000 ms after parse time; a missing value or
        // one of 0 or less leaves expiresAt unchanged.
        int expiresIn = jo.optInt("expires_in");
        if (expiresIn > 0) {
            expiresAt = new Date(System.currentTimeMillis() + (expiresIn * 1000));
        }
    }
}
