/*
 * Base for API model objects. parse reads the id and user id after unwrapping an optional root key
 * named by the subclass, and equality and hashing follow the id. Static helpers read optional
 * strings, UUIDs, ISO-8601 dates and lists of nested models from org.json objects for the
 * subclasses' own parse methods. Dates are formatted and parsed in UTC through a per-thread
 * formatter.
 */
package com.rendania.frame.model;

import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public abstract class PushdModel implements PushdAPIParsable, Serializable {

    static final String LOG_TAG = "PushdModel";

    public static final String JSON_KEY_ID      = "id";
    protected   static final String JSON_KEY_USER_ID  = "user_id";

    /**
     * Classes that hashCode has already reported for a null id; add returns true only the first
     * time, so each class is reported once.
     */
    private static final HashSet<Class<? extends PushdModel>> sAssertedClasses;
    static {
        sAssertedClasses = new HashSet<>();
    }

    /**
     * SimpleDateFormat keeps mutable state during parsing and formatting, so each thread gets its
     * own instance instead of sharing one.
     */
    private static final ThreadLocal<SimpleDateFormat> sISO8601FormatHolder =
            new ThreadLocal<SimpleDateFormat>() {
                @Override public SimpleDateFormat initialValue() {
                    // Milliseconds plus a literal Z, in UTC; strings without the .SSS part fail to
                    // parse.
                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    s.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return s;
                }
            };

    public static String formatDateForJSON(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = sISO8601FormatHolder.get();
        return format.format(date);
    }


    public static String optString(JSONObject json, String key) {
        return optString(json, key, null);
    }

    /**
     * Tries key, then fallbackKey: {"b": "x"} with key "a" and fallback "b" gives "x".
     */
    public static String optStringWithFallback(JSONObject json, String key, String fallbackKey) {
        String value = optString(json, key, null);
        if (value != null) {
            return value;
        } else {
            return optString(json, fallbackKey, null);
        }
    }

    /**
     * A present but malformed string makes UUID.fromString throw IllegalArgumentException.
     */
    public static UUID optUUID(JSONObject json, String key) {
        String uuidString = optString(json, key);
        if (uuidString == null) {
            return null;
        }
        return UUID.fromString(uuidString);
    }

    public static Date parseDate(JSONObject json, String key) {
        String dateString = optString(json, key);
        if (dateString == null) return null;
        return parseDate(dateString);
    }


    /**
     * Parse a list of sub objects of a specific type out of an arry
     *
     * @param json The parent object
     * @param objectType The objects to parse out
     * @return A list of objects of whatever type is specified in objectType
     */
    public static List<? extends PushdModel> parseObjectList(JSONObject json, String key, Class<? extends PushdModel> objectType) throws MalformedURLException {
        // Returns null rather than an empty list when json or key is null, when the key is absent
        // or JSON null, or when any item fails; a failure discards the items already parsed.
        if(json == null || key == null) return null;
        try {
            if (json.has(key) && !json.isNull(key)) {
                JSONArray array = json.getJSONArray(key);
                List<PushdModel> templates = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // objectType needs an accessible no-argument constructor; otherwise
                    // newInstance fails and the whole result is null.
                    PushdModel parsable = objectType.newInstance();
                    parsable.parse(item);
                    templates.add(parsable);
                }

                return templates;
            }
        } catch (JSONException e) {
            AppLog.errorThrowable(LOG_TAG, "error getting " + key, e);

            return null;
        } catch (InstantiationException e) {
            AppLog.errorThrowable(LOG_TAG, "Error creating sub object ", e);

            return null;
        } catch (IllegalAccessException e) {
            AppLog.errorThrowable(LOG_TAG, "Error with sub object ctor ", e);
            return null;
        }
        return null;
    }


    @Override
    public boolean equals(Object other) {
        // Two models are equal when both ids are set and match; if either id is null, Object
        // identity decides.
        if (other instanceof PushdModel && mId != null) {
            PushdModel m = (PushdModel) other;
            UUID otherId = m.getId();
            if (otherId == null) {
                return super.equals(other);
            } else {
                return mId.equals(m.getId());
            }
        }
        return super.equals(other);
    }

    public UUID getId() {
        return mId;
    }

    public UUID getUserId() {
        return mUserId;
    }


    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals falling back to identity in
        // that case.
        if (mId == null) {
            if (sAssertedClasses.add(this.getClass())) {
                AppLog.assertFail("hashCode called on object with null id, class: "
                        + this.getClass().getSimpleName());
            }
            return 0;
        }
        return mId.hashCode();
    }

    /**
     * Parse the fields common to many pushd objects; ID & user ID.
     * @param json source object.
     */
    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException {
        // getJSONRootName resolves on the subclass, so each model unwraps its own root key.
        JSONObject data = json.has(getJSONRootName() ) ? json.getJSONObject(getJSONRootName()) : json;

        // A missing or null id keeps any existing mId, while an invalid string makes
        // UUID.fromString throw.
        if(!data.isNull(JSON_KEY_ID)) {
            mId = UUID.fromString(data.getString(JSON_KEY_ID));
        }

        // Unlike mId, the user id is reset to null when it is absent.
        mUserId = optUUID(data, JSON_KEY_USER_ID);
    }

    /**
     * @return the name of the object as used at the API level
     */
    public abstract String getJSONRootName();


    public static String optString(JSONObject json, String key, String defaultValue) {
        if(json == null || key == null) return defaultValue;

        // isNull covers both a missing key and JSON null, so both return defaultValue.
        return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);

    }

    public static Date parseDate(String date) {
        // The literal string "null" is treated as no date.
        if (date == null || "null".equals(date)) {
            return null;
        }

        try {
            SimpleDateFormat format = sISO8601FormatHolder.get();
            return format.parse(date);
        }
        catch (ParseException e) {
            AppLog.warn(LOG_TAG,"Failed to parse date: " + date);

            return null;
        }
    }
    private static final long serialVersionUID = 20151120L;

//---[Local fields]-----------------------------------------------------------------

    @SerializedName(JSON_KEY_ID)
    public UUID mId;

    @SerializedName(JSON_KEY_USER_ID)
    public UUID mUserId;

}
