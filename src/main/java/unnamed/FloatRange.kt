/*
 * Closed Float range where all empty ranges compare equal and hash to -1.
 */
package unnamed

/**
 * A range of values of type `Float`.
 */
public class FloatRange(public override val start: Float, public override val endInclusive: Float) : ClosedFloatingPointRange<Float> {
    override fun lessThanOrEquals(a: Float, b: Float): Boolean = a <= b

    /**
     * Negated so that a NaN bound makes the range empty, because NaN <= anything is false.
     */
    public override fun isEmpty(): Boolean = !(start <= endInclusive)

    /**
     * For example, 2.0..1.0 equals 5.0..3.0 because both are empty.
     */
    public override fun equals(other: Any?): Boolean = other is FloatRange && (isEmpty() && other.isEmpty() ||
            start == other.start && endInclusive == other.endInclusive)

    public override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()

    public override fun toString(): String = "$start..$endInclusive"
}
