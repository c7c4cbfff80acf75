/*
 * Deprecated listener for device volume and device info changes, whose callbacks default to doing
 * nothing.
 */
package unnamed;

import androidx.annotation.IntRange;
import com.google.android.exoplayer2.DeviceInfo;

@Deprecated
public interface DeviceEventListener {

    default void onDeviceVolumeChanged(
            @IntRange(from = 0) int volume,
            boolean isMuted) {
    }

    default void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }
}
