/*
 * Holds a contributor's token data: name, email or phone number, frame id, and created, updated
 * and expiry dates. It is parsed from JSON that may be wrapped in "contributor_token", or built
 * locally from a name, email and frame id. getKey picks one identifier, preferring email over
 * phone number. The token has no id of its own, so getId always throws.
 */
package com.rendania.frame.model;

import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class ContributorToken
  extends PushdModel
  implements Serializable
{
  private static final long serialVersionUID = 20151120L;

  public final static String JSON_ROOT_NAME = "contributor_token";

  private final static String JSON_KEY_EMAIL = "email";
  private final static String JSON_KEY_PHONE_NUMBER = "phone_number";
  private final static String JSON_KEY_CONTRIBUTOR_NAME = "contributor_name";
  private final static String JSON_KEY_EXPIRES_AT = "expires_at";
  private final static String JSON_KEY_CREATED_AT = "created_at";
  private final static String JSON_KEY_UPDATED_AT = "updated_at";
  private final static String JSON_KEY_FRAME_ID = "frame_id";

  @SerializedName(JSON_KEY_PHONE_NUMBER)
  private String mPhoneNumber;

  @SerializedName(JSON_KEY_EMAIL)
  private String mEmail;

  @SerializedName(JSON_KEY_CONTRIBUTOR_NAME)
  private String mContributorName;

  @SerializedName(JSON_KEY_EXPIRES_AT)
  private Date mExpiresAt;

  @SerializedName(JSON_KEY_CREATED_AT)
  private Date mCreatedAt;

  @SerializedName(JSON_KEY_UPDATED_AT)
  private Date mUpdatedAt;

  @SerializedName(JSON_KEY_FRAME_ID)
  private UUID mFrameId;

  private ContributorToken()
  {}

  /**
   * Builds a local token. Expiry is epoch time 0, and created and updated share one Date object
   * set to now, so changing one changes the other. The phone number stays null, and mId is not set
   * here.
   */
  public ContributorToken(String contributorName, String email, UUID frameId)
  {
    mEmail = email;
    mContributorName = contributorName;
    mExpiresAt = new Date(0);
    mCreatedAt = mUpdatedAt = new Date();
    mFrameId = frameId;
  }

  public ContributorToken(JSONObject json) throws MalformedURLException, JSONException
  {
    parse(json);
  }

  public String getContributorName()
  {
    return mContributorName;
  }

  public Date getCreatedAt()
  {
    return mCreatedAt;
  }

  public String getEmail()
  {
    return mEmail;
  }

  public UUID getFrameId()
  {
    return mFrameId;
  }

  /**
   * Always throws UnsupportedOperationException, so code that handles models generically must not
   * call getId on this type.
   */
  @Override
  public UUID getId()
  {
    throw new UnsupportedOperationException("There is no id for ContributorToken");
  }

  @Override
  public String getJSONRootName()
  {
    return JSON_ROOT_NAME;
  }

  /**
   * Email wins when both values are set, and a phone number is returned only when email is null.
   * With neither, it reports through AppLog.assertFail and returns null if that call returns.
   */
  public String getKey() {
    String key = null;

    if (mEmail != null) {
      key = mEmail;
    } else if (mPhoneNumber != null) {
      key = mPhoneNumber;
    } else {
      AppLog.assertFail("both email and phone number null for contributor token with id: " + mId + " and frame id " + mFrameId);
    }

    return key;
  }

  public String getPhoneNumber() {
    return mPhoneNumber;
  }

  @Override
  public void parse(JSONObject json) throws MalformedURLException, JSONException
  {
    // super.parse runs on the outer object before the "contributor_token" wrapper is unwrapped.
    // Every field below is then reassigned from the inner object on each parse.
    super.parse(json);

    JSONObject root = json;

    if (json.has(getJSONRootName()))
      root = json.getJSONObject(getJSONRootName());
    mEmail = optString(root, JSON_KEY_EMAIL);
    mPhoneNumber = optString(root, JSON_KEY_PHONE_NUMBER);
    mContributorName = optString(root, JSON_KEY_CONTRIBUTOR_NAME);
    mExpiresAt = parseDate(root, JSON_KEY_EXPIRES_AT);
    mCreatedAt = parseDate(root, JSON_KEY_CREATED_AT);
    mUpdatedAt = parseDate(root, JSON_KEY_UPDATED_AT);
    mFrameId = optUUID(root, JSON_KEY_FRAME_ID);
  }
}
