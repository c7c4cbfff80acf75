package unnamed;

import android.content.res.Resources;

/**
 * Helpers for formatted string resources.
 */
public final class FormatUtils {
    private FormatUtils() {
    }

    /**
     * Where the argument lands in the formatted string resource, or -1 when it is not there.
     */
    public static int indexOfArgument(Resources resources, int stringResId, String argument) {
        return resources.getString(stringResId, argument).indexOf(argument);
    }
}
