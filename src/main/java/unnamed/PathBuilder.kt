package unnamed

import androidx.compose.ui.graphics.PathSegment

/**
 * Records segments in call order; each method appends one segment and returns this for chaining.
 */
class PathBuilder {
    /**
     * The capacity of 32 only delays regrowth; it is not a limit.
     */
    private val segments = ArrayList<PathSegment>(32)

    /**
     * This is the live backing list, not a copy, so later calls show through it.
     */
    val nodes: List<PathSegment>
        get() = segments

    /**
     * Appends Close without checking that any segment was added before it.
     */
    fun close(): PathBuilder {
        segments.add(PathSegment.Close)
        return this
    }

    /**
     * All six values are offsets from the current point; there is no absolute form.
     */
    fun curveTo(
        dx1: Float,
        dy1: Float,
        dx2: Float,
        dy2: Float,
        dx3: Float,
        dy3: Float
    ): PathBuilder {
        segments.add(PathSegment.RelativeCurve(dx1, dy1, dx2, dy2, dx3, dy3))
        return this
    }

    fun horizontalTo(x: Float): PathBuilder {
        segments.add(PathSegment.Horizontal(x))
        return this
    }

    fun relativeHorizontalTo(dx: Float): PathBuilder {
        segments.add(PathSegment.RelativeHorizontal(dx))
        return this
    }

    fun moveTo(x: Float, y: Float): PathBuilder {
        segments.add(PathSegment.Move(x, y))
        return this
    }

    fun relativeMoveTo(dx: Float, dy: Float): PathBuilder {
        segments.add(PathSegment.RelativeMove(dx, dy))
        return this
    }

    fun lineTo(x: Float, y: Float): PathBuilder {
        segments.add(PathSegment.Line(x, y))
        return this
    }

    fun verticalTo(y: Float): PathBuilder {
        segments.add(PathSegment.Vertical(y))
        return this
    }

    fun relativeVerticalTo(dy: Float): PathBuilder {
        segments.add(PathSegment.RelativeVertical(dy))
        return this
    }
}
