package unnamed

import kotlin.math.min

/**
 * Width and height are kept as two raw Float bit patterns in one Long.
 */
@JvmInline
value class Size2(val packedValue: Long) {
    /** Returns the height, stored in the low 32 bits of [packedValue]. */
    fun getHeight(): Float {
        // Compares the Long bits because NaN never equals itself as a Float.
        if (packedValue == UNSPECIFIED_PACKED) Preconditions.fail("Size is unspecified")
        return Float.fromBits((packedValue and 0xFFFF_FFFFL).toInt())
    }

    /** Returns the smaller of the absolute width and the absolute height. */
    fun getMinDimension(): Float {
        if (packedValue == UNSPECIFIED_PACKED) Preconditions.fail("Size is unspecified")
        // Masking with 0x7FFF_FFFF clears each sign bit, so width -3 and height 2 gives 2.
        return min(
            Float.fromBits((packedValue shr 32 and 0x7FFF_FFFFL).toInt()),
            Float.fromBits((packedValue and 0x7FFF_FFFFL).toInt()),
        )
    }

    /** Returns the width, stored in the high 32 bits of [packedValue]. */
    fun getWidth(): Float {
        if (packedValue == UNSPECIFIED_PACKED) Preconditions.fail("Size is unspecified")
        // toInt keeps only the low 32 bits, so the sign extension from shr does not matter.
        return Float.fromBits((packedValue shr 32).toInt())
    }

    fun isEmpty(): Boolean {
        if (packedValue == UNSPECIFIED_PACKED) Preconditions.fail("Size is unspecified")
        // Clear negative components with a mask built from the sign bits.
        val maskedSigns =
            packedValue and (((packedValue and 0x8000000080000000UL.toLong()) ushr 31) * -1).inv()
        return (maskedSigns and 0xFFFF_FFFFL) == 0L || (maskedSigns ushr 32) == 0L
    }

    /**
     * Checked first because the getters fail on the unspecified value.
     */
    override fun toString(): String =
        if (packedValue != UNSPECIFIED_PACKED) {
            "Size(${getWidth().toStringAsFixed(1)}, ${getHeight().toStringAsFixed(1)})"
        } else {
            "Size.Unspecified"
        }

    companion object {
        /**
         * A size representing an unspecified dimension.
         */
        val unspecified = Size2(UNSPECIFIED_PACKED)

        /**
         * A size with zero width and height.
         */
        val zero = Size2(0L)

        // Both halves hold the bits of Float.NaN.
        private const val UNSPECIFIED_PACKED = 0x7FC000007FC00000L
    }
}
