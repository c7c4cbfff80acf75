/*
 * Raises an int to at least min and caps it at 1073741823.
 */
package unnamed;

public final class BoundedMath extends MathHelper {
    public static int clamp(int value, int min, int hint) {
        return Math.min(Math.max(value, min), 1073741823);
    }
}
