/*
 * Builds an attribution record from a JSON object, reading either the object itself or its nested
 * "attribution" member. Parsing fills an id, a name, a description and three URLs. Each URL is
 * parsed on its own, so a malformed one is logged and left null without stopping the others. The
 * getters return the parsed fields as stored.
 */
package com.rendania.frame.model;

import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

/**
 * Contains attribution information for content.
 */
public class Attribution
  extends PushdModel
  implements Serializable
{
  private final static String JSON_KEY_ID = "id";
  private final static String JSON_KEY_NAME = "name";
  private final static String JSON_KEY_DESCRIPTION = "description";
  private final static String JSON_KEY_AVATAR_URL = "avatar_url";
  private final static String JSON_KEY_COVER_URL = "cover_url";
  private final static String JSON_KEY_MORE_INFO_URL = "more_info_url";

  public final static String JSON_ROOT_NAME = "attribution";

  private final static long serialVersionUID = 20181127L;

  @SerializedName(JSON_KEY_NAME)
  private String mName;

  @SerializedName(JSON_KEY_AVATAR_URL)
  private URL mAvatarURL;

  @SerializedName(JSON_KEY_COVER_URL)
  private URL mCoverURL;

  @SerializedName(JSON_KEY_DESCRIPTION)
  private String mDescription;

  @SerializedName(JSON_KEY_MORE_INFO_URL)
  private URL mMoreInfoURL;

  public Attribution(JSONObject json)
    throws MalformedURLException, JSONException
  {
    parse(json);
  }

  /**
   * Returns null in two cases: when optString yields null for the key, and when the text is not a
   * valid URL. The failure is only logged, tagged with the key, the raw text and mId, so the
   * caller never sees an exception.
   */
  private URL safeParseURL(JSONObject json, String key)
  {
    URL result = null;
    String stringUrl = optString(json, key);
    if (stringUrl != null) {
      try {
        result = new URL(stringUrl);
      } catch (MalformedURLException e) {
        AppLog.warnThrowable("Attribution", String.format(Locale.US, "Error parsing %s %s from %s", key, stringUrl, mId), e);
      }
    }
    return result;
  }

  public URL getAvatarURL()
  {
    return mAvatarURL;
  }

  public URL getCoverURL()
  {
    return mCoverURL;
  }

  public String getDescription()
  {
    return mDescription;
  }

  @Override
  public UUID getId()
  {
    return mId;
  }

  @Override
  public String getJSONRootName()
  {
    return JSON_ROOT_NAME;
  }

  public URL getMoreInfoURL()
  {
    return mMoreInfoURL;
  }

  public String getName()
  {
    return mName;
  }

  @Override
  public void parse(JSONObject json)
    throws MalformedURLException, JSONException
  {
    super.parse(json);

    // Payloads may arrive wrapped as {"attribution": {...}} or flat. When the root key is present
    // the nested object is read; otherwise the given object is used as is.
    JSONObject root = json;

    if (json.has(getJSONRootName())) {
      root = json.getJSONObject(getJSONRootName());
    }

    // mId is assigned before the URLs are parsed, so any warning from safeParseURL can name the
    // record being parsed.
    mId = optUUID(root, JSON_KEY_ID);
    mName = optString(root, JSON_KEY_NAME);
    mDescription = optString(root, JSON_KEY_DESCRIPTION);
    mAvatarURL = safeParseURL(root, JSON_KEY_AVATAR_URL);
    mCoverURL = safeParseURL(root, JSON_KEY_COVER_URL);
    mMoreInfoURL = safeParseURL(root, JSON_KEY_MORE_INFO_URL);
  }
}
