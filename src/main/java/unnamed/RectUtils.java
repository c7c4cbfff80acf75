package unnamed;

import android.graphics.RectF;

public final class RectUtils {

    private RectUtils() {
    }

    /** Width over height; 0 for a rectangle without height. */
    public static float aspectRatio(RectF rect) {
        return rect.height() == 0f ? 0f : rect.width() / rect.height();
    }
}
