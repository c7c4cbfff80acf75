package unnamed;

import androidx.annotation.IntRange;

@Deprecated
public interface DeviceEventListener {

    /**
     * Both methods default to no-ops, so implementers override only what they need. The volume is
     * never negative.
     */
    default void onDeviceVolumeChanged(
            @IntRange(from = 0) int volume,
            boolean isMuted) {
    }

    default void onDeviceInfoChanged(OutputDeviceInfo deviceInfo) {
    }
}
