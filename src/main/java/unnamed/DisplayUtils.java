package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;

/** Converts density-independent pixels to pixels. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Uses the system's display metrics. */
    public static int dpToPx(int dp) {
        return dpToPx(dp, Resources.getSystem());
    }

    public static int dpToPx(int dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
