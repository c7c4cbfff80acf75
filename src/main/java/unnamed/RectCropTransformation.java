/*
 * A Glide bitmap transformation that rotates the decoded bitmap by the asset's rotation, then
 * crops it to a rectangle given in asset pixel coordinates. The rectangle is scaled to bitmap size
 * by the width ratio, once it passes the bounds check and the asset and bitmap aspect ratios agree
 * within 0.05. An already-cropped asset, a failed check or a throwing crop returns the possibly
 * rotated bitmap uncropped. equals, hashCode and the disk cache key depend only on the rectangle
 * and rotation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.rendania.frame.util.AppLog;

import java.security.MessageDigest;

public class RectCropTransformation extends BitmapTransformation {

  public final String TAG = getClass().getSimpleName();

  public final Rect cropRect;
  public final float rotation;
  public final AssetInfo asset;

  public RectCropTransformation(Rect cropRect, AssetInfo asset) {
    this.cropRect = cropRect;
    this.rotation = asset.getRotationCw();
    this.asset = asset;
  }

  @Override
  public Bitmap transform(BitmapPool pool,
                  Bitmap toTransform,
                  int outWidth,
                  int outHeight)
  {
    // Returns before rotating too, so a cropped asset's bitmap passes through untouched.
    if(asset.isCropped()) {
      AppLog.verbose(TAG, "image already cropped");
      return toTransform;
    }

    // Only right angles are applied; 0 or any other value leaves the bitmap as decoded. The
    // rotated copy replaces toTransform, so the ratio and crop below use rotated dimensions.
    if(rotation == 90 || rotation == 180 || rotation == 270) {
      Matrix matrix = new Matrix();
      matrix.postRotate(rotation);
      toTransform = Bitmap.createBitmap(toTransform,
        0,
        0,
        toTransform.getWidth(),
        toTransform.getHeight(),
        matrix,
        true);
    }

    if(!isRectInsideAsset())
      return toTransform;

    float assetWidth = asset.getWidth();
    float assetHeight = asset.getHeight();
    float assetRatio = assetWidth / assetHeight;
    float toTransformRatio = ((float)toTransform.getWidth()) / toTransform.getHeight();
    // Example: asset 4000x3000 has ratio 1.333 and a 1000x750 bitmap matches, but a 750x1000
    // bitmap has 0.75, a gap of 0.58, so it is logged and returned uncropped.
    if(Math.abs(assetRatio - toTransformRatio) > 0.05) {
      // expected aspect ratios to be the same
      AppLog.warn(TAG, "Aspect ratios too far "
        + "[assetRatio: " + assetRatio + "]"
        + "[toTransformRatio: " + toTransformRatio + "]"
        + "[assetWidth: " + assetWidth + "]"
        + "[assetHeight: " + assetHeight + "]"
        + "[rot: " + rotation + "" + asset.getWidth() + "" + asset.getHeight() + "" + toTransform.getWidth() + "" + toTransform.getHeight() + "]"
        + "[outWidth: " + outWidth + "]"
        + "[outHeight: " + outHeight + "" + asset.getLogInfo() + "]"
      );
      return toTransform;
    }


    // Asset pixels per bitmap pixel, from widths alone: a 4000-wide asset over a 1000-wide bitmap
    // gives 4, so rect left 800 becomes 200 and a 2000-wide rect becomes 500, with casts
    // truncating.
    float ratio = assetWidth / toTransform.getWidth();

    int left, top, width, height;
    if (cropRect == null) {
      // return the whole thing
      left = 0;
      top = 0;
      width = toTransform.getWidth();
      height = toTransform.getHeight();
    } else {
      // scale the rect down from the asset size to the bitmap size
      left = (int) (cropRect.left / ratio);
      top = (int) (cropRect.top / ratio);
      width = (int) ((cropRect.right - cropRect.left) / ratio);
      height = (int) ((cropRect.bottom - cropRect.top) / ratio);
    }

    // createBitmap throws IllegalArgumentException when the scaled region leaves the bitmap or has
    // zero width or height, for example after truncation or the 0.05 ratio slack.
    try {
      return Bitmap.createBitmap(toTransform, left, top, width, height);
    }
    catch (IllegalArgumentException e) {
      AppLog.warn(TAG, "Couldn't create transformed bitmap: " + e.toString()
        + "]"
        + "[rect: " + cropRect + "]");
      return toTransform;
    }
  }

  /**
   * False for a null rectangle; otherwise true unless an edge lies past the asset width (left,
   * right) or height (top, bottom). An edge equal to the width or height still passes.
   */
  public boolean isRectInsideAsset() {
    float assetWidth = asset.getWidth();
    float assetHeight = asset.getHeight();
    if(cropRect == null)
      return false;

    return !(cropRect.left > assetWidth || cropRect.right > assetWidth || cropRect.top > assetHeight || cropRect.bottom > assetHeight);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RectCropTransformation that = (RectCropTransformation) o;

    // The asset is not compared, so instances for different assets with the same rectangle and
    // rotation are equal.
    if (Float.compare(that.rotation, rotation) != 0) return false;
    return !(cropRect != null ? !cropRect.equals(that.cropRect) : that.cropRect != null);

  }

  @Override
  public int hashCode() {
    int result = cropRect != null ? cropRect.hashCode() : 0;
    // A zero rotation adds 0; any other rotation mixes in its float bits with the usual 31
    // multiplier.
    result = 31 * result + (rotation != +0.0f ? Float.floatToIntBits(rotation) : 0);
    return result;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // With no rectangle only the fixed prefix is hashed, so rotation affects the key only when a
    // rectangle is set.
    String id = "com.rendania.client.RectTransformation" + (cropRect == null ? "" : cropRect.toString() + "rot" + rotation);
    messageDigest.update(id.getBytes());
  }
}
