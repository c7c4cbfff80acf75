package unnamed

/**
 * An ID associated with a finger/mouse pointer.
 */
@JvmInline
value class PointerId internal constructor(internal val value: Long) {
    /**
     * Prints the raw id, e.g. PointerId(value=3).
     */
    override fun toString(): String = "PointerId(value=$value)"
}
