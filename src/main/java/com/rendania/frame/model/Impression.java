/*
 * Records one view of an asset on a frame: the asset, the frame id, the view size, the view time,
 * a last-viewed-or-created time and an impression type. It is built either locally, stamped with
 * the current time and type Local, or from JSON, bare or wrapped under impression. parse generates
 * a random id when none was read, so a parsed impression always has one.
 */
package com.rendania.frame.model;

import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Impression extends PushdModel implements Serializable {

    private static final String LOG_TAG = Impression.class.getSimpleName();

    private static final long serialVersionUID = 20151120L;

    public static final String JSON_ROOT_NAME = "impression";
    private static final String JSON_KEY_ASSET = "asset";
    private static final String JSON_KEY_FRAME_ID = "frame_id";
    private static final String JSON_KEY_VIEW_WIDTH = "view_width";
    private static final String JSON_KEY_VIEW_HEIGHT = "view_height";
    private static final String JSON_KEY_VIEWED_AT = "viewed_at";
    private static final String JSON_KEY_LAST_VIEWED_OR_CREATED_AT = "last_viewed_or_created_at";
    private static final String JSON_KEY_IMPRESSION_TYPE = "impression_type";

    private Asset mAsset;

    private UUID mFrameId;

    private Integer mViewWidth;

    private Integer mViewHeight;

    private Date mViewedAt;

    private Date mLastViewedOrCreatedAt;

    private String mType;

    public Impression() {
        super();
    }

    /**
     * The local constructor leaves the view size and viewed-at time null. Only the
     * last-viewed-or-created time is set, to now.
     */
    public Impression(UUID id, UUID frameId, Asset asset) {
        super();
        this.mId = id;
        this.mFrameId = frameId;
        this.mAsset = asset;
        this.mLastViewedOrCreatedAt = new Date();
        this.mType = "Local";
    }


    public Asset getAsset() {
        return mAsset;
    }

    public UUID getFrameId() {
        return mFrameId;
    }

    public Date getLastViewedOrCreatedAt() {
        return mLastViewedOrCreatedAt;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String getJSONRootName() {
        return JSON_ROOT_NAME;
    }

    public Integer getViewHeight() {
        return mViewHeight;
    }

    public Integer getViewWidth() {
        return mViewWidth;
    }

    public Date getViewedAt() {
        return mViewedAt;
    }


    public Impression(JSONObject jsonObject) throws MalformedURLException, JSONException {
        this.parse(jsonObject);
    }


    @Override
    public void parse(JSONObject jsonObject) throws MalformedURLException, JSONException {

        super.parse(jsonObject);

        // Unwrapping here lets parse take both a wrapped response and the bare impression object.
        if (jsonObject.has(this.getJSONRootName())) {
            jsonObject = jsonObject.getJSONObject(this.getJSONRootName());
        }

        // The asset is required: getJSONObject throws JSONException when it is missing or not an
        // object.
        this.mAsset = new Asset(jsonObject.getJSONObject(JSON_KEY_ASSET));

        this.mFrameId = optUUID(jsonObject, JSON_KEY_FRAME_ID);

        // optInt returns 0 for a missing key, so after parse both dimensions are non-null and a 0
        // can also mean the value was absent.
        this.mViewWidth = jsonObject.optInt(JSON_KEY_VIEW_WIDTH);

        this.mViewHeight = jsonObject.optInt(JSON_KEY_VIEW_HEIGHT);

        this.mViewedAt = parseDate(jsonObject, JSON_KEY_VIEWED_AT);

        this.mLastViewedOrCreatedAt = parseDate(jsonObject, JSON_KEY_LAST_VIEWED_OR_CREATED_AT);

        this.mType = optString(jsonObject, JSON_KEY_IMPRESSION_TYPE);

        // If the id is still null after super.parse, the failure is logged with the asset and
        // frame ids and a random UUID is used instead.
        if (this.mId == null) {
            AppLog.assertFail("null impression id - making a random one [assetId: " + (mAsset == null ? "null" : mAsset.getId()) + "][frameId: " + mFrameId + "]");
            this.mId = UUID.randomUUID();
        }
    }

}
