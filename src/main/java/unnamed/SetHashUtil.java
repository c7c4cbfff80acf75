package unnamed;

import java.util.Set;

/**
 * Utility class for calculating hash code of Set that does not depends on order of entries.
 */
public final class SetHashUtil {

    public static int hashCodeSum(Set set) {
        int sum = 0;
        for (Object item: set) {
            // Addition wraps on overflow and ignores order; null items add 0.
            sum += item == null ? 0 : item.hashCode();
        }
        return sum;
    }

}
