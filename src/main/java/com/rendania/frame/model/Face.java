/*
 * Parses a face entry, flat or wrapped in "face", into an image URL and an asset id. It can also
 * rewrite the image URL's w= and h= values for a requested size.
 */
package com.rendania.frame.model;

import android.net.Uri;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UrlFormatter;

public class Face
  extends PushdModel
  implements Serializable
{
  private static final long serialVersionUID = 20151120L;
  private static final String LOG_TAG = "Face";

  protected static final String JSON_KEY_IMAGE_URL = "image_url";
  private static final String JSON_KEY_ASSET_ID = "asset_id";

  private URL mImageUrl;
  private UUID mAssetId;

  public Face() {

  }

  public Face(JSONObject json) throws MalformedURLException, JSONException
  {
    parse(json);
  }

  public UUID getAssetId() {
    return mAssetId;
  }

  public URL getImageUrl() {
    return mImageUrl;
  }

  @Override
  public String getJSONRootName() { return "face"; }

  @Override
  public void parse(JSONObject json) throws MalformedURLException, JSONException {
    super.parse(json);

    JSONObject root = json;

    if (json.has(getJSONRootName())) {
      root = json.getJSONObject(getJSONRootName());
    }

    // An absent or null image_url leaves mImageUrl null. Text that is not a valid URL throws
    // MalformedURLException out of parse.
    if (!root.isNull("image_url")) {
      mImageUrl = new URL(root.getString("image_url"));
    }

    String assetId = optString(root, JSON_KEY_ASSET_ID);
    // An empty id is skipped, but non-empty text that is not a UUID makes UUID.fromString throw
    // IllegalArgumentException.
    if ((assetId != null) && (!assetId.isEmpty()))
      mAssetId = UUID.fromString(assetId);
  }

  /**
   * Needs mImageUrl to be set. Only the first w= and h= digit runs are replaced: "...?w=100&h=50"
   * with 300 and 200 becomes "...?w=300&h=200". A URL without these parameters is passed on
   * unchanged.
   */
  public Uri getImageUrl(int targetWidth, int targetHeight) {
    String imageUrl = mImageUrl.toString();

    imageUrl = imageUrl.replaceFirst("w=[\\d]+", "w=" + targetWidth);
    imageUrl = imageUrl.replaceFirst("h=[\\d]+", "h=" + targetHeight);

    return UrlFormatter.format(Uri.parse(imageUrl));
  }
}
