/*
 * Represents a Google Photos album as a playlist, built either empty, then possibly set up as a
 * favorites entry, or from an album JSON object. The JSON constructor reads the album id, cover
 * item and URL, title and item count, then records the ids of the given frames that already hold a
 * playlist with the same key. The local identifier prefixes the album id with "googlephotos:", and
 * two such playlists are equal whenever their album ids match.
 */
package com.rendania.client.model;

import com.rendania.client.data.ClientData;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PlaylistUtilsKt;

public class GooglePhotosPlaylist extends Playlist {

  private final static String LOG_TAG = "GooglePhotosPlaylist";

  private String albumId;
  private String title;
  private Integer count;
  private String baseURL;
  private String coverItemId;

  public GooglePhotosPlaylist() {
    albumId = "";
    title = "";
    count = 0;
    baseURL = "";
    coverItemId = "";
  }

  /**
   * Compares album ids only when the other object is also a GooglePhotosPlaylist; any other object
   * is compared by Playlist.equals.
   */
  @Override
  public final boolean equals(Object other) {
    if (other instanceof GooglePhotosPlaylist) {
      return albumId.equals(((GooglePhotosPlaylist)other).albumId);
    }
    return super.equals(other);
  }

  public String getAlbumId() {
    return albumId;
  }

  public GooglePhotosAsset getCoverAsset() {
    // The JSON constructor stores an empty string rather than null for missing cover fields,
    // because optString returns "" for absent keys.
    if (coverItemId != null) {
      return new GooglePhotosAsset(coverItemId, baseURL);
    }
    return null;
  }

  public String getLocalIdentifier() {
    return "googlephotos:" + albumId;
  }

  public String getName() {
    return title;
  }
  public Integer getNumAssets() {
    return count;
  }

  /**
   * Returns the signed-in user's id, or null when the account manager has no current user.
   */
  public UUID getUserId() {
    if (ClientData.getInstance().getAccountManager().getCurrentUser() != null) {
      return ClientData.getInstance().getAccountManager().getCurrentUser().getUserId();
    }
    return null;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  /**
   * Uses the given id as both album id and title, and clears the count and cover fields.
   */
  public void setPlayListAsFavorites(String assertId) {
    albumId = assertId;
    title = assertId;
    count = 0;
    baseURL = "";
    coverItemId = "";
  }

  public GooglePhotosPlaylist(JSONObject jo, List<Frame> frames) throws JSONException {
    albumId = jo.getString("id");
    coverItemId = jo.optString("coverPhotoMediaItemId"); // Not in FavoritesPlaylist
    baseURL = jo.optString("coverPhotoBaseUrl"); // Not in FavoritesPlaylist
    title = jo.optString("title");
    // mediaItemsCount defaults to 0 when the album omits it.
    count = jo.optInt("mediaItemsCount", 0);
    mFrameIds = new ArrayList<>();

    // Each frame contributes its id at most once, because the inner loop stops at the first
    // playlist whose key matches this album's key.
    for (Frame frame : frames) {
      for(Playlist playlist : frame.getPlaylists()) {
        if (PlaylistUtilsKt.getPlaylistKey(this).equals(PlaylistUtilsKt.getPlaylistKey(playlist))) {
          mFrameIds.add(frame.getId());
          break;
        }
      }
    }

    mType = Type.ALBUM;
  }
}
