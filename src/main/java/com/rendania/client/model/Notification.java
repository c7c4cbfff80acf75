/*
 * Holds one server notification built from JSON. parse fills the fields, first unwrapping an
 * optional "notification" root, and builds NotificationExtras, Asset, ActivityModel, User and
 * Reaction objects from nested JSON objects. Callers read the result through getters; two of them
 * create empty defaults on first access instead of returning null. setOpened and setViewed record
 * local times, and setOpened also reports the first open to the server through ClientAPI. A static
 * helper maps some type strings to display string resources.
 */
package com.rendania.client.model;

import com.rendania.client.R;

import android.content.res.Resources;

import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;
import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends PushdModel implements Serializable {

    private static final long serialVersionUID = 20151120L;

    private static final String LOG_TAG = Notification.class.getSimpleName();

    /**
     * Values the server sends in the "type" key; getEmojiForType switches on several of them, and
     * the rest are for comparing against getType().
     */
    public static final String TYPE_PHOTO_REQUEST = "requestContent";
    public static final String TYPE_INVITE_CONTRIBUTOR_NAG = "inviteContributorNag";
    public static final String TYPE_ADD_CONTRIBUTOR = "addContributor";
    public static final String TYPE_FORCED_WIFI_CONNECTED = "forcedWifiConnected";
    public static final String TYPE_THANKS = "thanks";
    public static final String TYPE_CONTRIBUTOR_MANUAL_SELECT = "contributorManualSelected";
    public static final String TYPE_OWNER_SAW_SELECTED = "ownerSawSelected";
    public static final String TYPE_ACCEPT_FRAME_GIFT = "acceptFrameGift";
    public static final String TYPE_DECLINE_FRAME_GIFT = "declineFrameGift";
    public static final String TYPE_ACTIVITY_FRAME_CREATED = "activity.frame_created";
    public static final String TYPE_ACTIVITY_ALBUM_PHOTOS_ADDED = "activity.album_photos_added";
    public static final String TYPE_ACTIVITY_ALBUM_ADDED = "activity.album_added";
    public static final String TYPE_REACTION = "reaction";
    public static final String TYPE_ACCEPT_INVITE = "acceptInvite";
    public static final String TYPE_DECLINE_INVITE = "declineInvite";
    public static final String TYPE_NEXT_PRINTS = "nextPrints";
    public static final String TYPE_COMMENT = "comment";

    public static final String VALUE_CHANNEL_HELP = "help";
    public static final String VALUE_CHANNEL_MARKETING = "marketing";

    /**
     * Keys read by parse from the unwrapped notification object.
     */
    private static final String JSON_ACTIONABLE_KEY = "actionable";
    private static final String JSON_CREATED_AT_KEY = "created_at";
    private static final String JSON_EXTRAS_KEY = "extras";
    private static final String JSON_FRAME_ID_KEY = "frame_id";
    private static final String JSON_FRAME_KEY = "frame";
    private static final String JSON_NOTIFICATION_TEXT_KEY = "push_notification_text";
    private static final String JSON_OPENED_AT_KEY = "opened_at";
    private static final String JSON_REPRESENTATIVE_ASSETS_KEY = "representative_assets";
    private static final String JSON_TYPE_KEY = "type";
    private static final String JSON_VIEWED_AT_KEY = "viewed_at";
    private static final String JSON_REACTION = "reaction";
    private static final String JSON_REFERENCED_USER = "referenced_user";
    private static final String JSON_ACTIVITY = "activity";

    /**
     * Stays false when the "actionable" key is absent, because parse reads it with optBoolean and
     * a default of false.
     */
    private boolean isActionable;
    private Date createdAt;
    private String notificationText;
    private Date viewedAt;
    private Date openedAt;
    private String type;
    /**
     * Taken from "frame_id" when present, otherwise from the id of the embedded "frame" object,
     * and left null when neither is there.
     */
    private UUID frameId;
    /**
     * Null until parse finds an "extras" object or getNotificationExtras creates an empty one.
     */
    private NotificationExtras mNotificationExtras;
    private List<Asset> representativeAssets;
    private String playlistId;

    private Reaction reaction;
    private ActivityModel activityModel;
    private User referencedUser;

    /**
     * Optional extra values that come with some notification types, such as an invite token with
     * its expiry, a reason, a playlist id, an asset count, an email and a url.
     */
    public static class NotificationExtras implements Serializable {
        private static final long serialVersionUID = 20151120L;

        public static final String REASON_ADD_CONTRIBUTOR_ACCEPT = "accepted";
        public static final String REASON_ADD_CONTRIBUTOR_DECLINE = "declined";
        public static final String REASON_ADD_CONTRIBUTOR_REVOKED = "revoked";

        private static final String JSON_EXTRAS_STRING_TOKEN = "invite_token";
        private static final String JSON_EXTRAS_STRING_REASON = "reason";
        private static final String JSON_EXTRAS_STRING_TOKEN_EXPIRATION = "expires_at";
        private static final String JSON_EXTRAS_STRING_PLAYLIST = "playlist";
        public static final String JSON_EXTRAS_INT_ASSET_COUNT = "asset_count";
        public static final String JSON_EXTRAS_STRING_EMAIL = "email";
        private static final String JSON_EXTRAS_STRING_URL = "url";

        private String reason;
        private String token;
        private Date tokenExpiration;
        private String playlistId;
        private int assetCount;
        private String email;
        private String url;

        public NotificationExtras() {
        }

        /**
         * A null object leaves every field at its default: null for the references and 0 for
         * assetCount.
         */
        public NotificationExtras(JSONObject json) {
            if (json == null) {
                return;
            }
            this.token = PushdModel.optString(json, JSON_EXTRAS_STRING_TOKEN);
            this.reason = PushdModel.optString(json, JSON_EXTRAS_STRING_REASON);
            this.tokenExpiration = PushdModel.parseDate(json, JSON_EXTRAS_STRING_TOKEN_EXPIRATION);
            this.playlistId = PushdModel.optString(json, JSON_EXTRAS_STRING_PLAYLIST);
            // Falls back to 0 when "asset_count" is absent or is not a number.
            this.assetCount = json.optInt(JSON_EXTRAS_INT_ASSET_COUNT, 0);
            this.email = PushdModel.optString(json, JSON_EXTRAS_STRING_EMAIL);
            this.url = PushdModel.optString(json, JSON_EXTRAS_STRING_URL);
        }

        public String getToken() {
            return this.token;
        }

        /**
         * Never returns null, so an extras object with no reason gives "" and callers can compare
         * without a null check.
         */
        public String getReason() {
            return this.reason == null ? "" : this.reason;
        }

        public void setReason(String reason) { this.reason = reason; }

        public Date getTokenExpiration() {
            return this.tokenExpiration;
        }

        public String getPlaylistId() {
            return this.playlistId;
        }

        public int getAssetCount() {
            return this.assetCount;
        }

        public String getEmail() {
            return this.email;
        }

        public String getUrl() {
            return this.url;
        }

        /**
         * Two extras are equal when token, reason and tokenExpiration all match, nulls included.
         * Playlist, count, email and url are not compared.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NotificationExtras that = (NotificationExtras) o;

            if (token != null ? !token.equals(that.token) : that.token != null) return false;
            if (reason != null ? !reason.equals(that.reason) : that.reason != null) return false;
            return !(tokenExpiration != null ? !tokenExpiration.equals(that.tokenExpiration) : that.tokenExpiration != null);

        }

        /**
         * Hashes the same three fields that equals compares, so equal extras always get equal hash
         * codes.
         */
        @Override
        public int hashCode() {
            int result = token != null ? token.hashCode() : 0;
            result = 31 * result + (reason != null ? reason.hashCode() : 0);
            result = 31 * result + (tokenExpiration != null ? tokenExpiration.hashCode() : 0);
            return result;
        }
    }

    public Notification() {
    }

    /**
     * Throws what parse throws, so a notification without a "type" key cannot be built this way.
     */
    public Notification(JSONObject json) throws MalformedURLException, JSONException {
        parse(json);
    }

    @Override
    public String getJSONRootName() {
        return "notification";
    }

    public Reaction getReaction() {
        return reaction;
    }

    public User getReferencedUser() {
        return referencedUser;
    }

    public ActivityModel getActivityModel() {
        return activityModel;
    }

    public void setActivityModel(ActivityModel activityModel) {
        this.activityModel = activityModel;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public UUID getFrameId() {
        return this.frameId;
    }

    public void setIsActionable(boolean isActionable){
        this.isActionable = isActionable;
    }

    public boolean isActionable() {
        return this.isActionable;
    }

    /**
     * Creates an empty extras object the first time it is needed, so callers never get null. Its
     * getters then return null or 0, and getReason returns "".
     */
    public NotificationExtras getNotificationExtras() {
        if (mNotificationExtras == null) {
            mNotificationExtras = new NotificationExtras();
        }

        return mNotificationExtras;
    }

    public Date getOpenedAt() {
        return this.openedAt;
    }

    /**
     * Returns the stored list itself, created empty if parse found no assets, so changes made by
     * the caller stay on this notification.
     */
    public List<Asset> getRepresentativeAssets() {
        if (this.representativeAssets == null) {
            this.representativeAssets = new ArrayList<>();
        }

        return this.representativeAssets;
    }

    public String getText() {
        return this.notificationText;
    }

    public String getType() {
        return this.type;
    }

    public Date getViewedAt() {
        return this.viewedAt;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException {
        super.parse(json);

        // Accepts both a wrapped object like {"notification": {...}} and the bare object.
        if (json.has(getJSONRootName())) {
            json = json.getJSONObject(getJSONRootName());
        }

        // getString throws JSONException when "type" is missing, which stops parsing here with
        // only the base fields filled.
        this.type = json.getString(JSON_TYPE_KEY);
        this.notificationText = PushdModel.optString(json, JSON_NOTIFICATION_TEXT_KEY);
        this.viewedAt = PushdModel.parseDate(json, JSON_VIEWED_AT_KEY);
        this.openedAt = PushdModel.parseDate(json, JSON_OPENED_AT_KEY);
        this.createdAt = PushdModel.parseDate(json, JSON_CREATED_AT_KEY);
        this.isActionable = json.optBoolean(JSON_ACTIONABLE_KEY, false);

        // Prefer a flat frame id; otherwise take the id from the embedded frame json
        if (!json.isNull(JSON_FRAME_ID_KEY)) {
            this.frameId = PushdModel.optUUID(json, JSON_FRAME_ID_KEY);
        } else if (!json.isNull(JSON_FRAME_KEY)) {
            // isNull is true both for a missing key and for an explicit null, so the embedded
            // frame is read only when no usable "frame_id" is present.
            this.frameId = new Frame(json.getJSONObject(JSON_FRAME_KEY)).getId();
        }

        if (!json.isNull(JSON_ACTIVITY)) {
            this.activityModel = new ActivityModel(json.getJSONObject(JSON_ACTIVITY));
        }

        // The list is created before the loop, so if the element at index 2 fails, the assets at
        // indexes 0 and 1 are kept and the error is only logged.
        if (!json.isNull(JSON_REPRESENTATIVE_ASSETS_KEY)) {
            try {
                JSONArray asset_array = json.getJSONArray(JSON_REPRESENTATIVE_ASSETS_KEY);
                this.representativeAssets = new ArrayList<>();

                for (int i = 0; i < asset_array.length(); i++) {
                    this.representativeAssets.add(new Asset(asset_array.getJSONObject(i)));
                }
            } catch (Exception e) {
                AppLog.debug(LOG_TAG, "error getting representative assets: " + e.toString());
            }
        }

        // On failure the extras field keeps its earlier value, which is null for a new
        // notification, and getNotificationExtras will later supply an empty one.
        if (!json.isNull(JSON_EXTRAS_KEY)) {
            try {
                this.mNotificationExtras = new NotificationExtras(json.getJSONObject(JSON_EXTRAS_KEY));
            } catch (Exception e) {
                AppLog.debug(LOG_TAG, "error getting extras: " + e.toString());
            }
        }

        // Unlike assets and extras, errors here are not caught and leave parse with the later
        // fields unset.
        if (!json.isNull(JSON_REFERENCED_USER)) {
            this.referencedUser = new User(json.getJSONObject(JSON_REFERENCED_USER));
        }

        if (!json.isNull(JSON_REACTION)) {
            this.reaction = new Reaction(json.getJSONObject(JSON_REACTION));
        }
    }

    /**
     * With readReceipt true, the server is told only the first time, that is, while openedAt is
     * still null. Both callbacks passed to ClientAPI are null, so the local update does not wait
     * for the result.
     */
    public void setOpened(boolean readReceipt) {
        if (readReceipt) {
            if (this.openedAt == null) {
                // getId() must be set here, since toString is called on it.
                ClientAPI.getInstance().markNotificationAsOpened(this.getId().toString(), null, null);
            }
        }

        // Both times are set on every call, even when readReceipt is false or the notification was
        // already opened, so openedAt moves forward to the latest call.
        this.openedAt = new Date();
        this.viewedAt = new Date();
    }

    public void setViewed() {
        this.viewedAt = new Date();
    }

    /**
     * Returns the display string for a type, or null for a null type or for any type not listed
     * below, for example TYPE_COMMENT.
     */
    public static String getEmojiForType(String typeString, Resources res) {
        // This check is needed because a switch on a null String throws NullPointerException.
        if (typeString == null) {
            return null;
        }
        switch (typeString) {
            case Notification.TYPE_THANKS:
                return res.getString(R.string.notification_type_direct_thanks);
            case Notification.TYPE_CONTRIBUTOR_MANUAL_SELECT:
                return res.getString(R.string.notification_type_contributor_manual_select);
            case Notification.TYPE_ADD_CONTRIBUTOR:
                return res.getString(R.string.notification_type_add_contributor);
            // The invite nag and accepted invite types both use the generic celebration string.
            case Notification.TYPE_INVITE_CONTRIBUTOR_NAG:
            case Notification.TYPE_ACCEPT_INVITE:
                return res.getString(R.string.notification_type_generic_celebration);
            case Notification.TYPE_OWNER_SAW_SELECTED:
                return res.getString(R.string.notification_type_owner_saw_selected);
            case Notification.TYPE_FORCED_WIFI_CONNECTED:
                return res.getString(R.string.notification_type_forced_wifi_connected);
            case Notification.TYPE_ACCEPT_FRAME_GIFT:
                return res.getString(R.string.notification_type_frame_gift_accept);
        }

        return null;
    }
}
