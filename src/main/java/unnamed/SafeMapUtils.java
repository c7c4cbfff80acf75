package unnamed;

import java.util.Map;

/** Static methods that assist in operations on Maps. */
public final class SafeMapUtils {

    /**
     * Looks up a key without letting the map's exceptions escape.
     *
     * @param curr The map from which to get the key.
     * @param key The key to look up.
     * @return The value associated with the key, or null if the lookup threw.
     */
    public static Object getOrNull(Map curr, Object key) {
        curr.getClass(); // checks for null.
        try {
            return curr.get(key);
        } catch (ClassCastException | NullPointerException e) {
            return null;
        }
    }

    /**
     * As an alternate to Map#containsKey which is subject to throw exceptions this one is safe.
     *
     * @param curr The map in which to look for the key.
     * @param key The key to look up.
     * @return {@code true} if the map contains the {@code key}, otherwise {@code false}.
     */
    public static boolean containsKeySafe(Map curr, Object key) {
        curr.getClass(); // checks for null.
        try {
            return curr.containsKey(key);
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
    }
}
