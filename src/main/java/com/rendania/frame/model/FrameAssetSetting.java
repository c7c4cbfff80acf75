/*
 * Holds one frame's setting for one asset: whether the asset is selected or hidden, the reason for
 * that state, and the times it was created, updated, last selected and last shown. Values come
 * either from JSON through parse, which accepts the object bare or wrapped under the
 * frame_asset_setting key, or from the local constructors and setSelected. The local paths set the
 * reason to user and stamp the current time. Apart from mUpdatedSelectedAtClient, every field's
 * Gson name matches a key that parse reads.
 */
package com.rendania.frame.model;

import com.rendania.frame.util.Config;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class FrameAssetSetting extends PushdModel implements Serializable {

    private static final String LOG_TAG = FrameAssetSetting.class.getSimpleName();

    private static final long serialVersionUID = 20151120L;

    private static final String REASON_DUPLICATE      = "duplicate";

    private static final String JSON_ROOT_NAME       = "frame_asset_setting";
    private static final String JSON_KEY_SELECTED    = "selected";
    private static final String JSON_KEY_HIDDEN      = "hidden";
    private static final String JSON_KEY_REASON      = "reason";
    private static final String JSON_KEY_ASSET_ID    = "asset_id";
    private static final String JSON_KEY_FRAME_ID    = "frame_id";
    private static final String JSON_KEY_CREATED_AT  = "created_at";
    private static final String JSON_KEY_UPDATED_AT  = "updated_at";
    private static final String JSON_KEY_UPDATED_SELECTED_AT  = "updated_selected_at";
    private static final String JSON_KEY_LAST_IMPRESSION_AT  = "last_impression_at";

    private static final String REASON_AUTOMATIC      = "automatic";
    private static final String REASON_BLOCKED_ASSET = "blocked_asset";
    private static final String REASON_USER          = "user";

    @SerializedName(JSON_KEY_SELECTED)
    public Boolean mSelected;

    @SerializedName(JSON_KEY_HIDDEN)
    public Boolean mHidden;

    @SerializedName(JSON_KEY_REASON)
    public String mReason;

    @SerializedName(JSON_KEY_ASSET_ID)
    public UUID mAssetId;

    @SerializedName(JSON_KEY_FRAME_ID)
    public UUID mFrameId;

    @SerializedName(JSON_KEY_CREATED_AT)
    public Date mCreatedAt;

    @SerializedName(JSON_KEY_UPDATED_AT)
    public Date mUpdatedAt;

    @SerializedName(JSON_KEY_UPDATED_SELECTED_AT)
    public Date mUpdatedSelectedAt;

    @SerializedName(JSON_KEY_LAST_IMPRESSION_AT)
    public Date mLastImpressionAt;

    /**
     * Client-side time of the last selection change. Only the local constructor and setSelected
     * set it, so it is null on an object built purely from JSON.
     */
    public Date mUpdatedSelectedAtClient;

    public UUID getAssetId() {
        return mAssetId;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public UUID getFrameId() {
        return mFrameId;
    }

    public Date getLastImpressionAt() {
        return mLastImpressionAt;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    public Date getUpdatedSelectedAt() {
        return mUpdatedSelectedAt;
    }

    public Date getUpdatedSelectedAtClient() {
        return mUpdatedSelectedAtClient;
    }

    /**
     * A null reason counts as not user, which makes this the exact negation of isReasonOnlyUser.
     */
    public boolean isReasonNotUser() {
        return mReason == null || !mReason.equals(REASON_USER);
    }

    public boolean isReasonOnlyUser() {
        return mReason != null && mReason.equals(REASON_USER);
    }

    public Boolean isSelected() {
        return mSelected;
    }

    /**
     * Records a local toggle: the reason becomes user and all three update times are stamped. Each
     * stamp reads the clock separately, so the three dates can differ by a millisecond.
     */
    public void setSelected(boolean selected) {
        this.mSelected = selected;
        this.mReason = FrameAssetSetting.REASON_USER;

        this.mUpdatedAt = new Date(System.currentTimeMillis());
        this.mUpdatedSelectedAt = new Date(System.currentTimeMillis());
        this.mUpdatedSelectedAtClient = new Date(System.currentTimeMillis());
    }

    public FrameAssetSetting() {
    }

    @Override
    public String getJSONRootName() {
        return JSON_ROOT_NAME;
    }

    public FrameAssetSetting(JSONObject jsonObject) throws MalformedURLException, JSONException {
        parse(jsonObject);
    }

    public FrameAssetSetting(Boolean selected, UUID assetId, UUID frameId) {
        // The user id comes from the shared Config. When it is null, mUserId is left unset; a
        // malformed string makes UUID.fromString throw IllegalArgumentException.
        String userId = Config.getInstance().getUserId();
        if (userId != null) {
            this.mUserId = UUID.fromString(userId);
        }

        this.mAssetId   = assetId;
        this.mFrameId   = frameId;
        this.mSelected  = selected;
        this.mReason    = REASON_USER;

        this.mCreatedAt = new Date(System.currentTimeMillis());
        this.mUpdatedAt = new Date(System.currentTimeMillis());
        this.mUpdatedSelectedAt = new Date(System.currentTimeMillis());
        this.mUpdatedSelectedAtClient = new Date(System.currentTimeMillis());
    }

    /**
     * Delegates to the three-argument constructor for the user id, reason and timestamps, then
     * overrides mId with the given id.
     */
    public FrameAssetSetting(boolean selected, UUID assetId, UUID frameId, UUID frameAssetSettingId) {

        this(selected, assetId, frameId);
        this.mId = frameAssetSettingId;
    }

    @Override
    public void parse(JSONObject jsonObject) throws MalformedURLException, JSONException {

        super.parse(jsonObject);

        // Unwrapping here lets parse take both a wrapped response and the bare setting object.
        if (jsonObject.has(this.getJSONRootName())) {
            jsonObject = jsonObject.getJSONObject(this.getJSONRootName());
        }

        this.mAssetId                 = optUUID(jsonObject, JSON_KEY_ASSET_ID);
        this.mFrameId                 = optUUID(jsonObject, JSON_KEY_FRAME_ID);
        // optBoolean yields false for a missing key, so after parse mHidden and mSelected are
        // never null even though they are declared as Boolean.
        this.mHidden                  = jsonObject.optBoolean(JSON_KEY_HIDDEN);
        this.mSelected                = jsonObject.optBoolean(JSON_KEY_SELECTED);
        this.mReason                  = optString(jsonObject, JSON_KEY_REASON);
        this.mCreatedAt               = parseDate(jsonObject, JSON_KEY_CREATED_AT);
        this.mUpdatedAt               = parseDate(jsonObject, JSON_KEY_UPDATED_AT);
        this.mUpdatedSelectedAt       = parseDate(jsonObject, JSON_KEY_UPDATED_SELECTED_AT);
        this.mLastImpressionAt        = parseDate(jsonObject, JSON_KEY_LAST_IMPRESSION_AT);

        // When updated_selected_at is absent, the selection time falls back to a copy of the
        // creation time. This dereferences mCreatedAt, so created_at must have been present in the
        // JSON.
        if (this.mUpdatedSelectedAt == null) {
            this.mUpdatedSelectedAt = new Date(this.mCreatedAt.getTime());
        }
    }
}
