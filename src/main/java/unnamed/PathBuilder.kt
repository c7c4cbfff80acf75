/*
 * Collects Compose vector PathNode commands through chained calls, each appending one node and
 * returning the same builder. nodes exposes the backing list itself, so nodes added later also
 * show through it.
 */
package unnamed

import androidx.compose.ui.graphics.vector.PathNode

class PathBuilder {
    /**
     * Starts with room for 32 nodes and grows beyond that as needed.
     */
    private val segments = ArrayList<PathNode>(32)

    val nodes: List<PathNode>
        get() = segments

    fun close(): PathBuilder {
        segments.add(PathNode.Close)
        return this
    }

    fun curveTo(
        dx1: Float,
        dy1: Float,
        dx2: Float,
        dy2: Float,
        dx3: Float,
        dy3: Float
    ): PathBuilder {
        // Adds a relative cubic curve, so all three control and end points are offsets from the
        // current point rather than absolute coordinates.
        segments.add(PathNode.RelativeCurveTo(dx1, dy1, dx2, dy2, dx3, dy3))
        return this
    }

    fun horizontalTo(x: Float): PathBuilder {
        segments.add(PathNode.HorizontalTo(x))
        return this
    }

    fun relativeHorizontalTo(dx: Float): PathBuilder {
        segments.add(PathNode.RelativeHorizontalTo(dx))
        return this
    }

    fun moveTo(x: Float, y: Float): PathBuilder {
        segments.add(PathNode.MoveTo(x, y))
        return this
    }

    fun relativeMoveTo(dx: Float, dy: Float): PathBuilder {
        segments.add(PathNode.RelativeMoveTo(dx, dy))
        return this
    }

    fun lineTo(x: Float, y: Float): PathBuilder {
        segments.add(PathNode.LineTo(x, y))
        return this
    }

    fun verticalTo(y: Float): PathBuilder {
        segments.add(PathNode.VerticalTo(y))
        return this
    }

    fun relativeVerticalTo(dy: Float): PathBuilder {
        segments.add(PathNode.RelativeVerticalTo(dy))
        return this
    }
}
