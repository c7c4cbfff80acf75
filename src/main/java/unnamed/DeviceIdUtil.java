/*
 * Builds and parses ids of the form "<deviceId>:<rest>". The device part comes from Config: a
 * client package uses its configured client device id and falls back to the Android id when none
 * is set, and other packages use the Android id. stripDeviceId and isOwnDeviceId compare an id's
 * prefix with those values to decide whether it belongs to this device.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;

public class DeviceIdUtil {
  public static final String TAG = "sn8";

  public static String prefixWithDeviceId(String deviceId) {
    // Example: with client device id "abc", prefixWithDeviceId("42") yields "abc:42".
    return getClientDeviceId() + ":" + deviceId;
  }

  public static String getClientDeviceId() {
    Config config = Config.getInstance();
    if (!config.isClientPackage()) {
      return config.getAndroidId();
    }
    String clientDeviceId = Config.getInstance().getClientDeviceId();
    if (clientDeviceId == null) {
      AppLog.assertFail("client device id has not been set");
      return config.getAndroidId();
    }
    return clientDeviceId;
  }

  @Nullable public static String stripDeviceId(String id, boolean discardForeignIds) {
    // An id without a colon has no device part, so it gives null.
    if (id == null || !id.contains(":")) {
      return null;
    }
    if (!isOwnDeviceId(id)) {
      if (discardForeignIds) {
        return null;
      }
      // A foreign content URI is returned whole rather than split, because its colon belongs to
      // the scheme.
      if (id.startsWith("content://")) {
        return id;
      }
    }
    // Keeps only the text between the first and second colon: "abc:42" gives "42", and "abc:42:7"
    // also gives "42".
    return id.split(":")[1];
  }

  public static boolean isOwnDeviceId(@Nullable String id) {

    if (id == null) {
      return false;
    }

    String clientDeviceId = getClientDeviceId();

    if (id.startsWith(clientDeviceId)) {
      return true;
    }

    String localDeviceId = Config.getInstance().getAndroidId();

    // An id prefixed with the Android id still counts as this device's own when the client device
    // id differs, and a warning is logged.
    if (!clientDeviceId.equals(localDeviceId) && id.startsWith(localDeviceId)) {
      AppLog.warn(TAG,
          String.format("item with deviceId when we have a different clientDeviceId [deviceId:"
              + " %s][clientDeviceId: %s]",
              localDeviceId, clientDeviceId));
      return true;
    }

    return false;
  }
}
