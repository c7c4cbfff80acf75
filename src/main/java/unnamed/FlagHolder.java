/*
 * Holds one mutable boolean flag, false until set, with no synchronization.
 */
package unnamed;

public final class FlagHolder {
    public boolean enabled;
}
