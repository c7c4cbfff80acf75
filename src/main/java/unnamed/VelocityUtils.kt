package unnamed

/** Largest float value. */
val MAX_FLOAT = Float.MAX_VALUE

/** Packs value into the high 32 bits and velocity into the low 32 bits of a Long. */
fun packVelocity(value: Float, velocity: Float): Long {
    // The mask keeps the velocity's sign-extended bits out of the high word.
    val packedFloats =
        (value.toRawBits().toLong() shl 32) or
            (velocity.toRawBits().toLong() and 0xFFFF_FFFFL)
    return FloatPacker.pack(packedFloats)
}
