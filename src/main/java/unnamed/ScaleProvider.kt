/*
 * Supplies a floating-point scale value on request.
 */
package unnamed

public interface ScaleProvider {
    public fun getScale(): Float
}
