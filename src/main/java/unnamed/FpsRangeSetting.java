/*
 * Reads an optional FPS range from the config once, at construction, and later copies it into a
 * capture session builder as the auto-exposure target FPS range.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.util.Range;

public class FpsRangeSetting {
    public final Range<Integer> fpsRange;

    public FpsRangeSetting(ConfigProvider config) {
        FpsRangeProvider fpsRangeProvider = config.get(FpsRangeProvider.class);
        if (fpsRangeProvider == null) {
            this.fpsRange = null;
        } else {
            this.fpsRange = fpsRangeProvider.getRange();
        }
    }

    public void applyTo(CaptureSessionBuilder.Builder builder) {
        // With no provider, the builder keeps its own default.
        if (this.fpsRange != null) {
            builder.setCaptureRequestOption(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, this.fpsRange);
        }
    }
}
