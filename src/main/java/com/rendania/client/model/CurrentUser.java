/*
 * Extends the shared user model with referral details read from a nested JSON object. parse lets
 * User handle the common fields, then looks for the referral object inside a current_user root or
 * at the top level and wraps it in ReferralInformation. ReferralInformation holds six unchangeable
 * strings and can be passed between components as a Parcelable.
 */
package com.rendania.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client-side version of the user.
 */
public class CurrentUser extends User {
    private final static String JSON_REFERRAL_INFORMATION = "referral_information";

    /**
     * Holds six read-only strings filled either from JSON through PushdModel.optString or from a
     * Parcel. The Parcel constructor reads them in the same order writeToParcel writes them: code,
     * link, title, message, short message, share message.
     */
    public static class ReferralInformation implements Parcelable {
        private final static String JSON_CODE = "code";
        private final static String JSON_LINK = "link";
        private final static String JSON_MESSAGE = "message";
        private final static String JSON_TITLE = "title";
        private final static String JSON_SHORT_MESSAGE = "message_short";
        private static final String JSON_SHARE_MESSAGE = "share_message";

        private final String code;
        private final String link;
        private final String title;
        private final String message;
        private final String messageShort;
        private final String shareMessage;

        /**
         * Each field is read under its own JSON key, so the short text comes from message_short
         * and the share text from share_message.
         */
        private ReferralInformation(JSONObject in) {
            code = PushdModel.optString(in, JSON_CODE);
            link = PushdModel.optString(in, JSON_LINK);
            title = PushdModel.optString(in, JSON_TITLE);
            message = PushdModel.optString(in, JSON_MESSAGE);
            messageShort = PushdModel.optString(in, JSON_SHORT_MESSAGE);
            shareMessage = PushdModel.optString(in, JSON_SHARE_MESSAGE);
        }

        private ReferralInformation(Parcel in) {
            code = in.readString();
            link = in.readString();
            title = in.readString();
            message = in.readString();
            messageShort = in.readString();
            shareMessage = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets Android rebuild the object through the private Parcel constructor.
         */
        public static final Parcelable.Creator<ReferralInformation> CREATOR = new Parcelable.Creator<ReferralInformation>() {
            @Override
            public ReferralInformation createFromParcel(Parcel source) {
                return new ReferralInformation(source);
            }

            @Override
            public ReferralInformation[] newArray(int size) {
                return new ReferralInformation[size];
            }
        };

        public String getCode() {
            return code;
        }

        public String getLink() {
            return link;
        }

        public String getMessage() {
            return message;
        }

        public String getMessageShort() {
            return messageShort;
        }

        public String getShareMessage() {
            return shareMessage;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(link);
            dest.writeString(title);
            dest.writeString(message);
            dest.writeString(messageShort);
            dest.writeString(shareMessage);
        }
    }

    /**
     * Stays null until parse finds a referral object.
     */
    private ReferralInformation referralInformation;

    public CurrentUser(JSONObject in) throws MalformedURLException, JSONException {
        super(in);
    }

    public CurrentUser() {
        super();
    }

    /**
     * parse also uses this name to unwrap a response whose fields sit under current_user.
     */
    @Override
    public String getJSONRootName() {
        return "current_user";
    }

    public ReferralInformation getReferralInformation() {
        return referralInformation;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException {
        super.parse(json);

        // Accepts a payload wrapped in a current_user object as well as a bare user object. For
        // example, {"current_user": {"referral_information": {...}}} and {"referral_information":
        // {...}} give the same result.
        JSONObject object = json.has(getJSONRootName()) ? json.getJSONObject(getJSONRootName()) : json;
        JSONObject referralObject = object.optJSONObject(JSON_REFERRAL_INFORMATION);

        // optJSONObject yields null when the entry is absent or not an object, and that leaves any
        // earlier referralInformation in place rather than clearing it.
        if (referralObject != null) {
            referralInformation = new ReferralInformation(referralObject);
        }
    }
}
