/*
 * Packs a float into the high 32 bits of a Long, and a flag into the low 32 bits that counts as
 * set when they are nonzero.
 */
package unnamed

import kotlin.math.sign

@JvmInline
public value class PackedFloat(public val packedValue: Long) {
  public val highFloat: Float
    get() = Float.fromBits((packedValue shr 32).toInt())

  public val isLowFlagSet: Boolean
    get() = packedValue.toInt() != 0

  public operator fun compareTo(other: PackedFloat): Int {
    // Compare based on isLowFlagSet first (low flag set = smaller)
    return when {
      // A set flag sorts first. Otherwise, highFloat 2.5 against 1.0 gives sign(1.5), which is 1.
      isLowFlagSet != other.isLowFlagSet -> if (isLowFlagSet) -1 else 1
      else -> sign(highFloat - other.highFloat).toInt()
    }
  }
}
