/*
 * Models one content source read from JSON: display name, source type, creation and last-use
 * times, flags for active, current and recently used, an asset count, representative assets, an
 * auth scope and the device kind. parse fills every field from a JSON object that may be wrapped
 * under "source", and the getters expose the results without further work. The device kind is kept
 * as separate iOS, Android and ifttt flags, derived from "device_type" only when the source type
 * is not "google". isRecent classifies a source by its creation time, and contentEquals compares
 * sources field by field on top of the base class equality.
 */
package com.rendania.frame.model;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Source extends PushdModel implements Serializable {
    public static final String AUTH_SCOPE_GOOGLE_PHOTOS = "google_photos";
    public static final String AUTH_SCOPE_GOOGLE_PHOTOS_CLIENT = "google_photos_client";
    public static final String AUTH_SCOPE_PICASA = "picasa";
    public static final String JSON_ROOT = "source";

    public static final String SOURCE_TYPE_GOOGLE = "google";

    private static final String JSON_KEY_AUTH_SCOPE = "auth_scope";
    private static final String JSON_KEY_CREATED_AT = "created_at";
    private static final String JSON_KEY_DESCRIPTION = "description";
    private static final String JSON_KEY_DEVICE_TYPE = "device_type";
    private static final String JSON_KEY_DISPLAY_NAME = "display_name";
    private static final String JSON_KEY_INSTALLATION = "installation";
    private static final String JSON_KEY_IS_ACTIVE = "active";
    private static final String JSON_KEY_IS_CURRENT = "is_current";
    private static final String JSON_KEY_LAST_USED_AT = "last_used_at";
    private static final String JSON_KEY_NUM_ASSETS = "num_assets";
    private static final String JSON_KEY_RECENTLY_USED = "recently_used";
    private static final String JSON_KEY_REPRESENTATIVE_ASSETS = "representative_assets";
    private static final String JSON_KEY_SOURCE_TYPE = "source_type";
    private static final String LOG_TAG = "SourceModel";

    private String mAuthScope;
    private Date mCreatedAt;
    private String mDescription;
    private String mDisplayName;
    private boolean mIsActive;
    private boolean mIsAndroid;
    private boolean mIsCurrent;
    private boolean mIsIOS;
    private boolean mIsIfttt;
    private Date mLastUsedAt;
    private Integer mNumAssets;
    private boolean mRecentlyUsed;
    private List<Asset> mRepresentativeAssets;
    private String mSourceType;

    // region - Constructors

    public Source() {
    }

    public Source(JSONObject sourceData) throws MalformedURLException, JSONException {
        parse(sourceData);
    }

    // endregion

    // region - Static Methods

    public static boolean isRecent(Source source) {
        // Anything created within the last 24 hours counts as recent: with the cutoff at now minus
        // 86,400,000 ms, a source created 23 hours ago is after it and counts, while one created
        // 25 hours ago does not. A null source is reported as not recent.
        boolean isRecent = false;
        if (source != null) {
            Date sourceCreatedDate = source.getCreatedAt();
            Date slightlyInPast = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
            // Relies on parse having set created_at, since getCreatedAt is dereferenced here.
            if (sourceCreatedDate.after(slightlyInPast)) {
                isRecent = true;
            }
        }
        return isRecent;
    }

    // endregion

    // region - Other Methods

    public boolean contentEquals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so a subclass instance never equals a Source.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The base class equality must also hold before any Source field is checked.
        if (!super.equals(o)) {
            return false;
        }

        Source source = (Source) o;

        if (mIsActive != source.mIsActive) {
            return false;
        }
        if (mRecentlyUsed != source.mRecentlyUsed) {
            return false;
        }
        if (mIsAndroid != source.mIsAndroid) {
            return false;
        }
        if (mIsIOS != source.mIsIOS) {
            return false;
        }
        if (mIsCurrent != source.mIsCurrent) {
            return false;
        }
        if (mDisplayName != null ? !mDisplayName.equals(source.mDisplayName) : source.mDisplayName != null) {
            return false;
        }
        if (mSourceType != null ? !mSourceType.equals(source.mSourceType) : source.mSourceType != null) {
            return false;
        }
        if (mCreatedAt != null ? !mCreatedAt.equals(source.mCreatedAt) : source.mCreatedAt != null) {
            return false;
        }
        if (mLastUsedAt != null ? !mLastUsedAt.equals(source.mLastUsedAt) : source.mLastUsedAt != null) {
            return false;
        }
        if (mDescription != null ? !mDescription.equals(source.mDescription) : source.mDescription != null) {
            return false;
        }
        if (mAuthScope != null ? !mAuthScope.equals(source.mAuthScope) : source.mAuthScope != null) {
            return false;
        }
        // Representative assets and the ifttt flag take no part in this comparison.
        return mNumAssets != null ? mNumAssets.equals(source.mNumAssets) : source.mNumAssets == null;

    }

    public String getAuthScope() {
        return mAuthScope;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String getJSONRootName() {
        return JSON_ROOT;
    }

    public Date getLastUsedAt() {
        return mLastUsedAt;
    }

    public Integer getNumAssets() {
        return mNumAssets;
    }

    /**
     * Creates and stores an empty list on first call when none was parsed, so callers can add to
     * it directly.
     */
    public List<Asset> getRepresentativeAssets() {
        if (mRepresentativeAssets == null) {
            mRepresentativeAssets = new ArrayList<>();
        }
        return mRepresentativeAssets;
    }

    public String getSourceType() {
        return mSourceType;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isAndroid() {
        return mIsAndroid;
    }

    public boolean isCurrent() {
        return mIsCurrent;
    }

    /**
     * Compared exactly against "google"; a null type counts as not Google Photos.
     */
    public boolean isGooglePhotos() {
        return mSourceType != null && mSourceType.equals(SOURCE_TYPE_GOOGLE);
    }

    public boolean isIOS() {
        return mIsIOS;
    }

    public boolean isRecentlyUsed() {
        return mRecentlyUsed;
    }

    @Override
    public void parse(JSONObject sourceData) throws MalformedURLException, JSONException {
        super.parse(sourceData);

        // Accepts both {"source": {...}} and the bare object.
        if (sourceData.has(JSON_ROOT)) {
            sourceData = sourceData.getJSONObject(JSON_ROOT);
        }

        mDisplayName = optString(sourceData, JSON_KEY_DISPLAY_NAME);
        mSourceType = optString(sourceData, JSON_KEY_SOURCE_TYPE);
        mCreatedAt = parseDate(sourceData, JSON_KEY_CREATED_AT);
        mLastUsedAt = parseDate(sourceData, JSON_KEY_LAST_USED_AT);
        mRecentlyUsed = sourceData.optBoolean(JSON_KEY_RECENTLY_USED);
        // An explicit JSON null or a missing key skips this line, so the description set earlier,
        // if any, is kept.
        if (!sourceData.isNull(JSON_KEY_DESCRIPTION)) {
            mDescription = optString(sourceData, JSON_KEY_DESCRIPTION);
        }
        // The cast expects an integer value or no key at all; a missing key leaves the count null
        // rather than zero.
        mNumAssets = (Integer) sourceData.opt(JSON_KEY_NUM_ASSETS);
        mIsActive = sourceData.optBoolean(JSON_KEY_IS_ACTIVE);
        mIsCurrent = sourceData.optBoolean(JSON_KEY_IS_CURRENT);
        mRepresentativeAssets = (List<Asset>) parseObjectList(sourceData, JSON_KEY_REPRESENTATIVE_ASSETS, Asset.class);
        mAuthScope = optString(sourceData, JSON_KEY_AUTH_SCOPE);

        // the device type is only read for sources that are not Google Photos
        if (!isGooglePhotos()) {
            String deviceType = optString(sourceData, JSON_KEY_DEVICE_TYPE);
            if (deviceType != null) {
                if (deviceType.equals("ios")) {
                    mIsIOS = true;
                } else if (deviceType.equals("android")) {
                    mIsAndroid = true;
                } else if (deviceType.equals("ifttt")) {
                    mIsIfttt = true;
                }
            }
        }
    }

    // endregion
}
