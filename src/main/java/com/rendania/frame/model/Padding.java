/*
 * Holds four edge insets read from JSON and turns them into an inset rectangle for an image.
 * getImageURLPadding picks one of an Asset's paddings by device class and orientation, then
 * subtracts the insets from the given size. The constructor fills the fields through parse, and
 * the Gson annotations map the same keys.
 */
package com.rendania.frame.model;

import android.graphics.Rect;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceType;
import com.google.gson.annotations.SerializedName;

public class Padding extends PushdModel implements Serializable {

    private static final String JSON_PADDING_RIGHT_KEY   = "right";
    private static final String JSON_PADDING_LEFT_KEY    = "left";
    private static final String JSON_PADDING_TOP_KEY     = "top";
    private static final String JSON_PADDING_BOTTOM_KEY  = "bottom";

    @SerializedName(JSON_PADDING_RIGHT_KEY)
    private Double mPaddingRight;

    @SerializedName(JSON_PADDING_LEFT_KEY)
    private Double mPaddingLeft;

    @SerializedName(JSON_PADDING_TOP_KEY)
    private Double mPaddingTop;

    @SerializedName(JSON_PADDING_BOTTOM_KEY)
    private Double mPaddingBottom;

    public static Rect getImageURLPadding(boolean portrait, Asset asset, int width, int height) {
        Padding padding = null;
        if(DeviceType.isTablet()) {
            // Tablets use the Portrait45 or Landscape1610 padding; other devices use the plain
            // portrait or landscape one.
            padding = portrait ? asset.getPortrait45URLPadding() : asset.getLandscape1610URLPadding();
        } else {
            padding = portrait ? asset.getPortraitURLPadding() : asset.getLandscapeURLPadding();
        }

        Rect win = new Rect(0, 0, width, height);
        // With no padding for the chosen variant there is no rectangle, so callers must handle
        // null.
        if (padding == null) {
            return null;
        }
        win.top = padding.getPaddingTop().intValue();
        win.left = padding.getPaddingLeft().intValue();
        // Right and bottom are absolute edges, not insets: width 1000, height 800 and insets top
        // 10, left 20, right 30, bottom 40 give Rect(20, 10, 970, 760). intValue truncates, so
        // 12.9 becomes 12.
        win.right = width - padding.getPaddingRight().intValue();
        win.bottom = height - padding.getPaddingBottom().intValue();
        return win;
    }

    public String getJSONRootName() {
        return "portrait_url_padding";
    }

    public Double getPaddingBottom() {
        return mPaddingBottom;
    }

    public Double getPaddingLeft() {
        return mPaddingLeft;
    }

    public Double getPaddingRight() {
        return mPaddingRight;
    }

    public Double getPaddingTop() {
        return mPaddingTop;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {
        // getDouble throws JSONException for a missing or non-numeric key, so all four keys are
        // required. super.parse is not called, so the inherited id and user id stay unset.
        mPaddingTop = json.getDouble(JSON_PADDING_TOP_KEY);
        mPaddingRight = json.getDouble(JSON_PADDING_RIGHT_KEY);
        mPaddingBottom = json.getDouble(JSON_PADDING_BOTTOM_KEY);
        mPaddingLeft = json.getDouble(JSON_PADDING_LEFT_KEY);
    }

    public Padding(JSONObject json) throws JSONException {
        parse(json);
    }
}
