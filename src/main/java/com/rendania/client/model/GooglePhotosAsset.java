package com.rendania.client.model;

import com.rendania.frame.model.Asset;
import com.rendania.frame.model.User;

import org.json.JSONObject;

import java.time.Instant;
import java.time.format.DateTimeParseException;

/**
 * A photo in the user's Google Photos library, as the Library API lists it. Its identifier is the
 * media item id, which is also the local identifier the frame's copy carries once added. It is
 * shown from Google's servers, so it has no file on the device.
 */
public class GooglePhotosAsset extends Asset {
  private final String baseURL;

  /**
   * @param mediaItem one entry of the API's mediaItems list
   */
  public GooglePhotosAsset(User owner, JSONObject mediaItem) {
    mLocalIdentifier = mediaItem.optString("id", null);
    baseURL = mediaItem.optString("baseUrl", "");
    if (owner != null) {
      mUserId = owner.getId();
    }
    JSONObject metadata = mediaItem.optJSONObject("mediaMetadata");
    if (metadata != null) {
      mWidth = (float) metadata.optDouble("width", 0);
      mHeight = (float) metadata.optDouble("height", 0);
      String creationTime = metadata.optString("creationTime", null);
      if (creationTime != null) {
        try {
          setDateTaken(Instant.parse(creationTime).toEpochMilli());
        } catch (DateTimeParseException ignored) {
          // The date stays unknown.
        }
      }
    }
  }

  /**
   * An album's cover photo, known only by its id and base URL.
   */
  public GooglePhotosAsset(String id, String baseURL) {
    mLocalIdentifier = id;
    this.baseURL = baseURL;
  }

  public String getBaseURL() {
    return baseURL;
  }

  public String getLocalFilePath() {
    return null;
  }

  /**
   * The Library API serves a base URL at a size given as "=w{width}-h{height}".
   */
  public static String getURLForSize(String baseURL, int width, int height) {
    return baseURL + "=w" + width + "-h" + height;
  }

  /**
   * Takes over the crops and rotation the user set on the frame's copy of this photo.
   */
  public void copyCropData(Asset asset) {
    mUserPortraitRect = asset.mUserPortraitRect;
    mUserLandscapeRect = asset.mUserLandscapeRect;
    mUserPortrait45Rect = asset.mUserPortrait45Rect;
    mUserLandscape1610Rect = asset.mUserLandscape1610Rect;
    mRotationCw = asset.mRotationCw;
  }
}
