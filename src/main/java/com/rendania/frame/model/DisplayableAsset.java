/*
 * Declares what display code needs from a photo or video asset: identifiers, the capture date and
 * its granularity, size, location, orientation and rotation, landscape and portrait crop
 * rectangles, and video clip timing. The setters for user crop rectangles return ContentValues,
 * Android's key-value set, rather than void. Implementations are Serializable and Cloneable, so
 * they can be stored and copied.
 */
package com.rendania.frame.model;

import android.content.ContentValues;
import android.graphics.Rect;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public abstract interface DisplayableAsset
  extends Serializable, Cloneable
{
  /**
   * Redeclared here because Cloneable declares no clone method itself; without this line, callers
   * holding the interface type could not call clone.
   */
  public abstract Object clone();

  public abstract String getAssetId();

  public abstract Rect getBestRect(boolean landscapeDisplay, boolean honorUserRects, boolean returnUserRectIfSet);

  @Deprecated
  public abstract Map<String, Object> getCropApiData();

  public abstract AssetCropData getCropRectangles();

  public abstract Asset.TakenAtGranularity getDateGranularity();

  long getDateTaken();

  Rect getDefaultAutoRect(boolean landscapeOrientation);

  Rect getDefaultUserRect(boolean landscapeOrientation);

  String getDuplicateId();

  int getExifOrientation();

  Date getGlacieredAt();

  float getHeight();

  UUID getId();

  String getIdentifier();

  Rect getLandscape1610Rect(boolean honorAutoRect);

  /**
   * Latitude, longitude and the video clip start use boxed types, so implementations can return
   * null for them.
   */
  Double getLatitude();

  Double getLongitude();

  UUID getOwnerId();

  Rect getPortrait45Rect(boolean honorAutoRect);

  String getRemoteFileName();

  int getRotationCw();

  UUID getSourceId();

  float getUnclippedVideoDurationSeconds();

  Float getVideoClipStart();

  float getVideoDurationSeconds();

  String getVideoFileName();

  float getVideoKeyframeTimeSeconds();

  float getWidth();

  boolean hasGoodResolution();

  boolean isLivePhoto();

  boolean isPortrait();

  boolean isSubscription();

  boolean isVideo();

  void setAssetId(String assetId);

  void setDateGranularity(Asset.TakenAtGranularity granularity);

  void setDateTaken(long dateTaken);

  @Deprecated
  ContentValues setDefaultUserRect(Rect cropRect, int rotationCw, boolean landscapeOrientation);

  void setRemoteFileName(String remoteFileName);

  ContentValues setUserLandscape1610Rect(Rect cropRect, int rotationCw);

  ContentValues setUserLandscapeRect(Rect cropRect, int rotationCw);

  ContentValues setUserPortrait45Rect(Rect cropRect, int rotationCw);

  ContentValues setUserPortraitRect(Rect cropRect, int rotationCw);
}
