package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Whether the app may read the photos on this device.
 */
public final class AssetAccess {
  private AssetAccess() {
  }

  /**
   * @param permission the permission to check, or null for the photo-read permission of this
   *     Android version
   * @param fullAccessOnly false lets the partial access of Android 14 (photos the user picked)
   *     count as access
   */
  public static boolean canAccess(Context context, String permission, boolean fullAccessOnly) {
    if (permission != null) {
      return isGranted(context, permission);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (isGranted(context, Manifest.permission.READ_MEDIA_IMAGES)) {
        return true;
      }
      return !fullAccessOnly && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
          && isGranted(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }
    return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  private static boolean isGranted(Context context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }
}
