/*
 * Maps one Float fraction to another Float; implementations choose the mapping.
 */
package unnamed

interface FractionInterpolator {
    fun interpolate(fraction: Float): Float
}
