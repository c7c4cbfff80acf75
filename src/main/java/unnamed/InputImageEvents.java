/*
 * Builds an input-image timing event and logs it under INPUT_IMAGE_CONSTRUCTION.
 */
package unnamed;

import android.os.SystemClock;

public final class InputImageEvents {
    public static void reportInputImage(InputImageSink inputImageSink, int i, int i2, long startRealtimeMs, int i3, int i4, int i5, int i6) {
        inputImageSink.logEvent(createInputImageEvent(i, i2, startRealtimeMs, i3, i4, i5, i6), MetricType.INPUT_IMAGE_CONSTRUCTION);
    }

    public static InputImageEvent createInputImageEvent(int i, int i2, long startRealtimeMs, int i3, int i4, int i5, int i6) {
        // The duration is valid only if startRealtimeMs came from SystemClock.elapsedRealtime. The
        // arguments are passed on reordered, with i5 ahead of i3 and i4.
        return new InputImageEvent(i, i2, i5, i3, i4, SystemClock.elapsedRealtime() - startRealtimeMs, i6);
    }
}
