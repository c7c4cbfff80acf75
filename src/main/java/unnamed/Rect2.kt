package unnamed

import kotlin.math.max
import kotlin.math.min

/**
 * A floating point rectangle
 *
 * Defines a rectangle in floating point space, consisting of left, top, right, and bottom float point values.
 *
 * @property left The left float point value of the rectangle
 * @property top The top float point value of the rectangle
 * @property right The right float point value of the rectangle
 * @property bottom The bottom float point value of the rectangle
 */
data class Rect2(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
) {
    /**
     * Zero counts as empty under isEmpty because left equals right.
     */
    companion object {
        /**
         * An empty (0.0f, 0.0f, 0.0f, 0.0f) rectangle.
         */
        val Zero = Rect2(0.0f, 0.0f, 0.0f, 0.0f)
    }

    /**
     * The width of the rectangle
     */
    val width: Float get() = (right - left)

    /**
     * The height of the rectangle
     */
    val height: Float get() = (bottom - top)

    /**
     * Returns true if [width] <= 0 or [height] <= 0.
     */
    fun isEmpty(): Boolean = left >= right || top >= bottom

    /**
     * The offset representing the top left corner of the rectangle.
     */
    val topLeft: Long
        get() = OffsetFactory.create(left, top)

    /**
     * The offset representing the bottom right corner of the rectangle.
     */
    val bottomRight: Long
        get() = OffsetFactory.create(right, bottom)

    /**
     * Whether the offset lies inside the rectangle; the left and top edges are inclusive,
     * the right and bottom edges exclusive.
     */
    fun contains(offset: Long): Boolean {
        // Half-open bounds mean a point on a shared edge belongs to only one of two adjacent
        // rects; for (0,0,10,10), x = 10 is outside.
        return left <= OffsetValue.x(offset) &&
            OffsetValue.x(offset) < right &&
            top <= OffsetValue.y(offset) &&
            OffsetValue.y(offset) < bottom
    }

    /**
     * Returns a new rectangle translated by the given offset.
     */
    fun translate(translateX: Float, translateY: Float): Rect2 =
        Rect2(left + translateX, top + translateY, right + translateX, bottom + translateY)

    /**
     * Returns a new rectangle that is the intersection of the given
     * rectangle and this rectangle.
     */
    fun intersect(
        otherLeft: Float,
        otherTop: Float,
        otherRight: Float,
        otherBottom: Float
    ): Rect2 {
        // Disjoint inputs yield left > right or top > bottom, which isEmpty reports as empty;
        // (0,0,10,10) with (20,20,30,30) gives (20,20,10,10).
        return Rect2(
            max(left, otherLeft),
            max(top, otherTop),
            min(right, otherRight),
            min(bottom, otherBottom),
        )
    }

    /**
     * Returns a new rectangle that is the intersection of the given
     * rectangle and this rectangle.
     */
    fun intersectRect(other: Rect2): Rect2 {
        // Same rule as intersect: a disjoint pair yields an inverted, empty rect.
        return Rect2(
            max(left, other.left),
            max(top, other.top),
            min(right, other.right),
            min(bottom, other.bottom),
        )
    }

    /**
     * Returns a new rectangle translated by the given offset
     */
    fun translateOffset(offset: Long): Rect2 {
        return Rect2(
            left + OffsetValue.x(offset),
            top + OffsetValue.y(offset),
            right + OffsetValue.x(offset),
            bottom + OffsetValue.y(offset)
        )
    }

    /**
     * Whether this rectangle and [other] overlap.
     */
    fun overlaps(other: Rect2): Boolean {
        // Edges that only touch do not overlap: right == other.left gives false.
        return !(right <= other.left || other.right <= left || bottom <= other.top ||
            other.bottom <= top)
    }

    /**
     * The dimensions of this rectangle as a packed size.
     */
    val size: Long
        get() = SizeFactory.create(width, height)

    /**
     * The center of the rectangle
     * Defined as (left + width / 2.0f, top + height / 2.0f)
     */
    val center: Long
        get() {
            // For (0,0,10,4) the center is (5,2).
            return OffsetFactory.create(left + width / 2.0f, top + height / 2.0f)
        }

    /**
     * Float.compareTo treats NaN as equal to NaN and 0.0f as distinct from -0.0f, unlike ==.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (
            other is Rect2 &&
                left.compareTo(other.left) == 0 &&
                top.compareTo(other.top) == 0 &&
                right.compareTo(other.right) == 0 &&
                bottom.compareTo(other.bottom) == 0
            )

    /**
     * Float.hashCode uses the same bit-level equality as compareTo, so rects that compare equal
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + bottom.hashCode()
        return result
    }

    override fun toString(): String {
        return "Rect.fromLTRB(${left.toStringAsFixed(1)}, ${top.toStringAsFixed(1)}, " +
            "${right.toStringAsFixed(1)}, ${bottom.toStringAsFixed(1)})"
    }
}
