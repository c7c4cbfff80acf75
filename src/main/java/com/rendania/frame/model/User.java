/*
 * Holds a user's profile, email addresses, account flags and enabled feature toggles, and moves
 * them between three forms. Server JSON is read by parse, which the JSONObject constructor also
 * calls. Stored account data is read by the AccountManager constructor, and toBundle writes string
 * values under the same keys that constructor reads. Fields are shared state filled by whichever
 * path ran last. parse overwrites most fields only when their key is present and non-null, while
 * it always resets the feature set, the avatar name and the smart-albums warning flag. Feature
 * maps server feature strings to constants, and hasAccess answers feature checks from the set.
 */
package com.rendania.frame.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;
import android.os.Bundle;

import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

/**
 * POJO for holding user object.
 */

public class User extends PushdModel implements Serializable, Cloneable {
    private static final long serialVersionUID = 20151120L;

    private static final String LOG_TAG = User.class.getSimpleName();

    private static final String BUNDLE_ID_KEY = "userId";
    public static final String BUNDLE_NAME_KEY = "userName";
    public static final String BUNDLE_THANKS_ENABLED_KEY = "thanksLaunched";
    private static final String BUNDLE_CURRENT_SOURCE_ID_KEY = "currentSourceId";
    private static final String JSON_AUTH_TOKEN_KEY = "auth_token";
    public static final String JSON_CONFIRMED_EMAIL_KEY = "confirmed_email";
    private static final String JSON_EMAIL_KEY = "email";
    public static final String JSON_UNCONFIRMED_EMAIL_KEY = "unconfirmed_email";
    public static final String JSON_NAME_KEY = "name";
    private static final String JSON_CREATED_AT = "created_at";
    private static final String JSON_THANKS_ENABLED_KEY = "thanks_launched";
    private static final String JSON_ELIGIBLE_FOR_REVIEW_PROMPT_KEY = "eligible_for_app_review_prompt";
    private static final String JSON_TEST_ACCOUNT_KEY = "test_account";
    private static final String JSON_ADMIN_ACCOUNT_KEY = "admin_account";
    private static final String JSON_ANALYTICS_OPT_OUT = "analytics_optout";
    private static final String JSON_BOOL_HAS_ACCESS_TO_NEW_GOOGLE_PHOTOS = "has_access_to_new_google_photos";
    public static final String JSON_BOOL_SMART_SUGGESTIONS_OFF = "smart_suggestions_off";
    private static final String JSON_SMART_ALBUMS_OFF = "smart_albums_off";
    private static final String JSON_WARN_SMART_ALBUMS_DEPRECATED = "warn_smart_albums_deprecated";
    private static final String JSON_CURRENT_SOURCE_ID = "current_source_id";
    private static final String JSON_STANDARD_ACCOUNT_TEXTER = "standard_account_texter";
    private static final String JSON_AVATAR_FILE_NAME = "avatar_file_name";
    private static final String JSON_FEATURES = "features";

    @SerializedName(value = JSON_CONFIRMED_EMAIL_KEY)
    protected String mConfirmedEmail;

    @SerializedName(value = JSON_UNCONFIRMED_EMAIL_KEY)
    private String mUnconfirmedEmail;
    @SerializedName(value = JSON_NAME_KEY)
    private String mName;
    @SerializedName(value = JSON_EMAIL_KEY)
    private String mEmail;

    @SerializedName(value = JSON_AUTH_TOKEN_KEY)
    private String mAuthToken;
    @SerializedName(value = JSON_CREATED_AT)
    private Date mCreatedAt;
    /**
     * Boxed so that null can mean never set; isThanksEnabled treats null as false and toBundle
     * leaves the key out.
     */
    @SerializedName(value = BUNDLE_THANKS_ENABLED_KEY)
    private Boolean mThanksEnabled;
    @SerializedName(value = JSON_ELIGIBLE_FOR_REVIEW_PROMPT_KEY)
    private boolean mEligibleForReviewPrompt;
    @SerializedName(value = JSON_TEST_ACCOUNT_KEY)
    private boolean mTestAccount;
    @SerializedName(value = JSON_ADMIN_ACCOUNT_KEY)
    private boolean mAdminAccount;
    @SerializedName(value = JSON_ANALYTICS_OPT_OUT)
    private boolean mAnalyticsOptOut;
    @SerializedName(value = JSON_BOOL_HAS_ACCESS_TO_NEW_GOOGLE_PHOTOS)
    private boolean mHasNewGooglePhotoAccess;
    @SerializedName(value = JSON_BOOL_SMART_SUGGESTIONS_OFF)
    private boolean mSmartSuggestionsOff;
    @SerializedName(value = JSON_SMART_ALBUMS_OFF)
    private boolean mSmartAlbumsOff;
    @SerializedName(value = JSON_WARN_SMART_ALBUMS_DEPRECATED)
    private boolean mWarnSmartAlbumsDeprecated;
    /**
     * Server JSON supplies this under current_source_id, while the account data and toBundle use
     * the currentSourceId key.
     */
    @SerializedName(value = BUNDLE_CURRENT_SOURCE_ID_KEY)
    private UUID mCurrentSourceId;
    @SerializedName(value = JSON_STANDARD_ACCOUNT_TEXTER)
    private StandardAccountTexter mStandardAccountTexter;
    /**
     * Starts empty so feature checks work on a user built with the no-arg constructor; parse and
     * the AccountManager constructor replace its contents, and clone gives the copy its own set.
     */
    @SerializedName(value = JSON_FEATURES)
    private Set<Feature> mFeatures = new HashSet<>();

    @SerializedName(value = JSON_AVATAR_FILE_NAME)
    private String mAvatarFileName;

    public User() {
    }

    public User(JSONObject obj) throws MalformedURLException, JSONException {
        parse(obj);
    }

    /**
     * Builds a user from values stored as strings on the device account, with the auth token
     * passed in separately.
     */
    public User(AccountManager am, Account account, String authToken) {
        String idString = am.getUserData(account, BUNDLE_ID_KEY);

        if (idString != null) {
            mId = UUID.fromString(idString);
        }

        // Also read the separate user_id field; the text "null" is ignored.
        String oldUserIdString = am.getUserData(account, "user_id");
        if (oldUserIdString != null && !oldUserIdString.trim().equals("null"))
            mUserId = UUID.fromString(oldUserIdString);

        mConfirmedEmail = am.getUserData(account, JSON_CONFIRMED_EMAIL_KEY);
        // Falls back to the account name when no confirmed email was stored.
        if (mConfirmedEmail == null) {
            mConfirmedEmail = account.name;
        }

        mUnconfirmedEmail = am.getUserData(account, JSON_UNCONFIRMED_EMAIL_KEY);

        mName = am.getUserData(account, BUNDLE_NAME_KEY);

        mAuthToken = authToken;

        // Boolean.valueOf gives false for null and for any text other than "true" in any case, so
        // after this constructor the field is never null.
        mThanksEnabled = Boolean.valueOf(am.getUserData(account, BUNDLE_THANKS_ENABLED_KEY));

        // parseBoolean maps a missing value to false, so absent flags read as off.
        mTestAccount = Boolean.parseBoolean(am.getUserData(account, JSON_TEST_ACCOUNT_KEY));
        mAdminAccount = Boolean.parseBoolean(am.getUserData(account, JSON_ADMIN_ACCOUNT_KEY));
        mAnalyticsOptOut = Boolean.parseBoolean(am.getUserData(account, JSON_ANALYTICS_OPT_OUT));
        mHasNewGooglePhotoAccess =
                Boolean.parseBoolean(am.getUserData(account, JSON_BOOL_HAS_ACCESS_TO_NEW_GOOGLE_PHOTOS));
        mSmartSuggestionsOff = Boolean.parseBoolean(am.getUserData(account, JSON_BOOL_SMART_SUGGESTIONS_OFF));
        mSmartAlbumsOff = Boolean.parseBoolean(am.getUserData(account, JSON_SMART_ALBUMS_OFF));
        mWarnSmartAlbumsDeprecated =
                Boolean.parseBoolean(am.getUserData(account, JSON_WARN_SMART_ALBUMS_DEPRECATED));
        mAvatarFileName = am.getUserData(account, JSON_AVATAR_FILE_NAME);

        String sourceIdStr = am.getUserData(account, BUNDLE_CURRENT_SOURCE_ID_KEY);
        // A malformed stored source id is logged and the field stays null, so construction still
        // completes.
        if (sourceIdStr != null) {
            try {
                UUID sourceId = UUID.fromString(sourceIdStr);
                mCurrentSourceId = sourceId;
            } catch (IllegalArgumentException ex) {
                AppLog.warn(LOG_TAG, "could not get UUID from source id " + sourceIdStr);
            }
        }

        // Features are stored as a JSON array string of feature names, the form toBundle writes;
        // unparsable JSON is logged and construction continues.
        String featureListStr = am.getUserData(account, JSON_FEATURES);
        if (featureListStr != null) {
            try {
                addFeaturesFromJSONArray(new JSONArray(featureListStr));
            } catch (JSONException e) {
                AppLog.warnThrowable(LOG_TAG, "unable to populate features from accountManager", e);
            }
        }
    }

    /**
     * Replaces rather than merges: the set is cleared first, so a null array leaves the user with
     * no features. Names that Feature.fromString does not know are skipped, e.g. ["video_upload",
     * "unknown"] yields only VIDEO_UPLOAD.
     */
    private void addFeaturesFromJSONArray(JSONArray featureList) throws JSONException {
        mFeatures.clear();
        if (featureList != null) {
            for (int i = 0; i < featureList.length(); i++) {
                Feature feature = Feature.fromString(featureList.getString(i));
                if (feature != null) {
                    mFeatures.add(feature);
                }
            }
        }
    }

    /**
     * Decides by the address getEmail returns, which prefers the unconfirmed email, so a pending
     * address change can change the result; a null user gives false.
     */
    static public boolean isPushdAccount(User user) {
        if(null == user || null == user.getEmail())
            return false;

        return user.getEmail().endsWith("@maker.example") || user.getEmail().endsWith("@brand.example");
    }

    /**
     * Parses a user object from JSON, using the "user":{....} part of it when present.
     */
    @Override
    public void parse(JSONObject obj) throws MalformedURLException, JSONException {
        // super.parse receives the JSON as passed, before the "user" root is unwrapped below.
        super.parse(obj);

        // Accepts both a wrapped {"user":{...}} body and the bare user object.
        if (obj.has(getJSONRootName())) {
            obj = obj.getJSONObject(getJSONRootName());
        }
        // Copies whatever id super.parse left in mId.
        mUserId = mId; // the old UUID is the same as the main UUID for the user.

        // isNull is true for both a missing key and a JSON null, so each such key leaves the
        // current value untouched; parsing into an existing user keeps its old values for absent
        // keys.
        if (!obj.isNull(JSON_CONFIRMED_EMAIL_KEY)) {
            mConfirmedEmail = obj.getString(JSON_CONFIRMED_EMAIL_KEY);
        }

        // Without a confirmed email, fall back to the plain email field
        if (mConfirmedEmail == null) {
            // This checks the field rather than the key, so a confirmed email kept from an earlier
            // parse wins over email.
            if ((!obj.isNull(JSON_EMAIL_KEY))) {
                mConfirmedEmail = obj.getString(JSON_EMAIL_KEY);
            }
        }

        if (!obj.isNull(JSON_UNCONFIRMED_EMAIL_KEY)) {
            mUnconfirmedEmail = obj.getString(JSON_UNCONFIRMED_EMAIL_KEY);
        }

        if (!obj.isNull(JSON_NAME_KEY)) {
            mName = obj.getString(JSON_NAME_KEY);
        }

        if (!obj.isNull(JSON_CREATED_AT)) {
            mCreatedAt = PushdModel.parseDate(obj, JSON_CREATED_AT);
        }

        if (!obj.isNull(JSON_AUTH_TOKEN_KEY)) {
            mAuthToken = obj.getString(JSON_AUTH_TOKEN_KEY);
        }

        if (!obj.isNull(JSON_THANKS_ENABLED_KEY)) {
            // getBoolean throws JSONException unless the value is a boolean or the string "true"
            // or "false", and that aborts the rest of parse.
            mThanksEnabled = obj.getBoolean(JSON_THANKS_ENABLED_KEY);
        }

        if (!obj.isNull(JSON_ELIGIBLE_FOR_REVIEW_PROMPT_KEY)) {
            mEligibleForReviewPrompt = obj.getBoolean(JSON_ELIGIBLE_FOR_REVIEW_PROMPT_KEY);
        }

        if (!obj.isNull(JSON_TEST_ACCOUNT_KEY)) {
            mTestAccount = obj.getBoolean(JSON_TEST_ACCOUNT_KEY);
        }
        if (!obj.isNull(JSON_ADMIN_ACCOUNT_KEY)) {
            mAdminAccount = obj.getBoolean(JSON_ADMIN_ACCOUNT_KEY);
        }
        if (!obj.isNull(JSON_ANALYTICS_OPT_OUT)) {
            mAnalyticsOptOut = obj.getBoolean(JSON_ANALYTICS_OPT_OUT);
        }
        if (!obj.isNull(JSON_BOOL_HAS_ACCESS_TO_NEW_GOOGLE_PHOTOS)) {
            mHasNewGooglePhotoAccess = obj.getBoolean(JSON_BOOL_HAS_ACCESS_TO_NEW_GOOGLE_PHOTOS);
        }
        if (!obj.isNull(JSON_BOOL_SMART_SUGGESTIONS_OFF)) {
            mSmartSuggestionsOff = obj.getBoolean(JSON_BOOL_SMART_SUGGESTIONS_OFF);
        }
        if (!obj.isNull(JSON_SMART_ALBUMS_OFF)) {
            mSmartAlbumsOff = obj.getBoolean(JSON_SMART_ALBUMS_OFF);
        }
        if (!obj.isNull(JSON_WARN_SMART_ALBUMS_DEPRECATED)) {
            mWarnSmartAlbumsDeprecated = obj.getBoolean(JSON_WARN_SMART_ALBUMS_DEPRECATED);
        } else {
            // if we don't hear otherwise, we assume the user should be warned
            mWarnSmartAlbumsDeprecated = true;
        }

        if (!obj.isNull(JSON_STANDARD_ACCOUNT_TEXTER)) {
            mStandardAccountTexter = new StandardAccountTexter(obj.getJSONObject(JSON_STANDARD_ACCOUNT_TEXTER));
        }

        // optJSONArray gives null when the key is missing or not an array, which
        // addFeaturesFromJSONArray turns into an empty set, so a response without features removes
        // every feature.
        JSONArray featureList = obj.optJSONArray(JSON_FEATURES);

        addFeaturesFromJSONArray(featureList);

        // Assigned on every parse, unlike the conditional fields above.
        mAvatarFileName = PushdModel.optString(obj, JSON_AVATAR_FILE_NAME);

        // A malformed id is logged and the previous source id is kept.
        String sourceIdStr = PushdModel.optString(obj, JSON_CURRENT_SOURCE_ID);
        if (sourceIdStr != null) {
            try {
                UUID sourceId = UUID.fromString(sourceIdStr);
                mCurrentSourceId = sourceId;
            } catch (IllegalArgumentException ex) {
                AppLog.warn(LOG_TAG, "could not get UUID from source id " + sourceIdStr);
            }
        }
    }

    /**
     * Changes only this object; the next parse replaces the whole set.
     */
    public void addFeature(Feature feature) {
        mFeatures.add(feature);
    }

    public boolean areSmartAlbumsOff() {
        return mSmartAlbumsOff;
    }

    public boolean areSmartSuggestionsOff() {
        return mSmartSuggestionsOff;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the set is copied so that addFeature and
        // removeFeature on one object do not change the other; the Date and StandardAccountTexter
        // stay shared.
        User copy = (User) super.clone();
        copy.mFeatures = new HashSet<>(mFeatures);
        return copy;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public StandardAccountTexter getStandardAccountTexter() { return mStandardAccountTexter; }

    public void removeStandardAccountTexter() { mStandardAccountTexter = null; }

    /**
     * Prefixes the stored name with the avatars folder, e.g. "a1.png" becomes "avatars/a1.png"; a
     * null name stays null.
     */
    public String getAvatarFileName() {return (mAvatarFileName != null) ? String.format("avatars/%s", mAvatarFileName) : null; }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    /**
     * Get confirmed email.  If no confirmed email exists, the plain email is used.
     *
     * @return confirmed email.
     */
    public String getConfirmedEmail() {
        return (mConfirmedEmail != null) ? mConfirmedEmail : mEmail;
    }

    /**
     * Set the confirmed email. Note; A call to this will not update the user's confirmed email
     * with the backend.
     *
     * @param confirmedEmail new confirmed email.
     */
    public void setConfirmedEmail(String confirmedEmail) {
        mConfirmedEmail = confirmedEmail;
    }

    public void setSmartSuggestionsOff(boolean smartSuggestionsOff) {
        mSmartSuggestionsOff = smartSuggestionsOff;
    }

    /**
     * Get the UNCONFIRMED email. If it is null, the confirmed email is used, and
     * after that the plain email.
     *
     * @return unconfirmed email, if it is not null, or if it is null, confirmed email or
     * plain email (empty if there is none).
     */
    public String getEmail() {
        // Order is unconfirmed, then confirmed, then plain email, and the method never returns
        // null.
        if (mUnconfirmedEmail != null)
            return mUnconfirmedEmail;

        if (mConfirmedEmail != null)
            return mConfirmedEmail;

        String email = mEmail;
        // With none of the three set, reports through AppLog.assertFail and returns an empty
        // string.
        if(null == email) {
            AppLog.assertFail("user has no email [id: " + getId() + "]");
            email = "";
        }

        return email;
    }

    public String getUnconfirmedEmail() { return mUnconfirmedEmail; }

    /**
     * Update the UNCONFIRMED email. A call to this will not update the user's unconfirmed email
     * with the backend.
     *
     * @param email new unconfirmed email.
     */
    public void setUnconfirmedEmail(String email) {
        mUnconfirmedEmail = email;
    }

    public UUID getCurrentSourceId() {
        return mCurrentSourceId;
    }

    public boolean isRealUser() {
        // False for test accounts and also on any device whose build fingerprint contains
        // "generic", whatever the account flags say.
        return !mTestAccount && !(Build.FINGERPRINT.contains("generic"));
    }

    public boolean isEligibleForReviewPrompt() {
        return mEligibleForReviewPrompt;
    }

    /**
     * Get whether user has opted out of analytics.
     *
     * @return true if they have opted out.
     */
    public boolean optsOutOfAnalytics() {
        return mAnalyticsOptOut;
    }

    /**
     * Returns if the Admin account
     *
     * @return true if they are admin.
     */
    public boolean isAdminAccount() {
        return mAdminAccount;
    }

    public boolean isThanksEnabled() {
        if (mThanksEnabled == null)
            return false;

        return mThanksEnabled;
    }

    public boolean isTestAccount() {
        return mTestAccount;
    }

    /**
     * Returns the live set, so changes made through it change this user.
     */
    public Set<Feature> getFeatureList() {
        return mFeatures;
    }

    public boolean hasAccess(Feature feature) {
        // Adding contributors also requires the RC1 feature.
        if (feature == Feature.TEXT_TO_FRAME_ADD_CONTRIBUTOR) {
            // So a set holding only TEXT_TO_FRAME_ADD_CONTRIBUTOR answers false; TEXT_TO_FRAME_RC1
            // must be present as well.
            if (!mFeatures.contains(Feature.TEXT_TO_FRAME_RC1)) {
                return false;
            }
        }
        return mFeatures.contains(feature);
    }

    public boolean hasNewGooglePhotoAccess() {
        return mHasNewGooglePhotoAccess;
    }

    public void removeFeature(Feature feature) {
        mFeatures.remove(feature);
    }

    @Override
    public String getJSONRootName() {
        // The wrapper key that parse unwraps.
        return "user";
    }

    /**
     * Writes every value as a string under the keys the AccountManager constructor reads. The auth
     * token, creation date, review-prompt flag and texter are not written.
     */
    public Bundle toBundle() {
        Bundle b = new Bundle();
        if (mId != null) {
            b.putString(BUNDLE_ID_KEY, mId.toString());
        }

        UUID userId = mUserId;
        // Written as a null value rather than left out when unset.
        b.putString("user_id", (mUserId == null) ? null : String.valueOf(userId));

        b.putString(JSON_CONFIRMED_EMAIL_KEY, mConfirmedEmail);
        b.putString(JSON_UNCONFIRMED_EMAIL_KEY, mUnconfirmedEmail);

        b.putString(BUNDLE_NAME_KEY, mName);

        // Left out while unset, so that constructor's Boolean.valueOf reads it back as false.
        if (mThanksEnabled != null) {
            b.putString(BUNDLE_THANKS_ENABLED_KEY, Boolean.toString(isThanksEnabled()));
        }

        if (mCurrentSourceId != null) {
            b.putString(BUNDLE_CURRENT_SOURCE_ID_KEY, mCurrentSourceId.toString());
        }

        b.putString(JSON_TEST_ACCOUNT_KEY, Boolean.toString(mTestAccount));
        b.putString(JSON_ADMIN_ACCOUNT_KEY, Boolean.toString(mAdminAccount));
        b.putString(JSON_ANALYTICS_OPT_OUT, Boolean.toString(mAnalyticsOptOut));

        b.putString(JSON_BOOL_HAS_ACCESS_TO_NEW_GOOGLE_PHOTOS, Boolean.toString(mHasNewGooglePhotoAccess));
        b.putString(JSON_BOOL_SMART_SUGGESTIONS_OFF, Boolean.toString(mSmartSuggestionsOff));
        b.putString(JSON_SMART_ALBUMS_OFF, Boolean.toString(mSmartAlbumsOff));
        b.putString(JSON_WARN_SMART_ALBUMS_DEPRECATED, Boolean.toString(mWarnSmartAlbumsDeprecated));

        b.putString(JSON_AVATAR_FILE_NAME, mAvatarFileName);

        // Features go out as a JSON array of their server names, e.g. ["video_upload"], the form
        // addFeaturesFromJSONArray reads.
        JSONArray featureList = new JSONArray();
        for (Feature feature : mFeatures) {
            featureList.put(feature.getName());
        }

        b.putString(JSON_FEATURES, featureList.toString());
        return b;
    }

    @Override
    public String toString() {
        return "User{" +
                "id='" + mId + "' " +
                "Email='" + getEmail() + "', " +
                "Name='" + mName + "', " +
                "AuthToken='" + mAuthToken + "'" +
                "}";
    }

    @SuppressWarnings("unused")
    public enum Feature {
        @SerializedName(value="client_detected_faces")
        CLIENT_DETECTED_FACES("client_detected_faces"),
        @SerializedName(value="client_face_debug")
        FACE_DEBUG("client_face_debug"),
        @SerializedName(value="video_upload")
        VIDEO_UPLOAD("video_upload"),
        @SerializedName(value="recommendation_type_bigday")
        RECOMMENDATION_TYPE_BIGDAY("recommendation_type_bigday"),
        @SerializedName(value="upload_status")
        UPLOAD_STATUS("upload_status"),
        @SerializedName(value="android_new_gifting_flow")
        NEW_GIFTING_FLOW("android_new_gifting_flow"),
        @SerializedName(value="android_new_gifting_home")
        NEW_GIFTING_HOME("android_new_gifting_home"),
        @SerializedName(value="android_new_gifting_checklist")
        NEW_GIFTING_CHECKLIST("android_new_gifting_checklist"),
        @SerializedName(value="android_google_photos_picker")
        APP_BASED_GOOGLE_PHOTOS_PICKER("android_google_photos_picker"),
        @SerializedName(value="android-googlephotos-sunset-1")
        SUNSET_GOOGLE_PHOTOS_1("android-googlephotos-sunset-1"),
        @SerializedName(value="show_google_photos_deprecation_modal")
        GOOGLE_PHOTOS_DEPRECATION_MODAL("show_google_photos_deprecation_modal"),
        @SerializedName(value="android_people_search")
        PEOPLE_SEARCH("android_people_search"),
        @SerializedName(value="android_people_search_only_scan")
        PEOPLE_SEARCH_ONLY_SCAN("android_people_search_only_scan"),
        @SerializedName(value="android_people_search_dev")
        PEOPLE_SEARCH_DEV("android_people_search_dev"),
        @SerializedName(value="android_captions")
        CAPTIONS("android_captions"),
        @SerializedName(value="android_captions_frame_scoped")
        CAPTIONS_FRAME_SCOPED("android_captions_frame_scoped"),
        @SerializedName(value="android_frame_setup_complete_dev")
        FRAME_SETUP_COMPLETE_DEV("android_frame_setup_complete_dev"),
        @SerializedName(value="text-to-frame-rc1")
        TEXT_TO_FRAME_RC1("text-to-frame-rc1"),
        @SerializedName(value="android_text_to_frame_add_contributor")
        TEXT_TO_FRAME_ADD_CONTRIBUTOR("android_text_to_frame_add_contributor"),
        @SerializedName(value="android_text_to_frame_number_input")
        TEXT_TO_FRAME_NUMBER_INPUT("android_text_to_frame_number_input"),
        @SerializedName(value="android_text_to_frame_dedicated_phone_number")
        TEXT_TO_FRAME_DEDICATED_NUMBER("android_text_to_frame_dedicated_phone_number"),
        @SerializedName(value="android_has_access_to_asset_bug_sender")
        HAS_ACCESS_TO_ASSET_BUG_SENDER("android_has_access_to_asset_bug_sender"),
        @SerializedName(value="android_text_to_frame_marketing_opt_in_hidden")
        TEXT_TO_FRAME_MARKETING_OPT_IN_HIDDEN("android_text_to_frame_marketing_opt_in_hidden");

        private final String name;

        Feature(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static Feature fromString(String name) {
            // Linear scan over all constants: returns null for an unknown name and throws
            // NullPointerException for a null name.
            for (Feature feature : Feature.values()) {
                if (name.equals(feature.getName())) {
                    return feature;
                }
            }
            return null;
        }
    }

}
