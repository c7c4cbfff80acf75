package unnamed

import kotlin.math.abs
import kotlin.math.sign

/**
 * DragTracker checks if for a given orientation the accumulated drag deltas have exceeded
 * touch slop.
 *
 * If orientation is null, then touch slop is checked against the distance of the total
 * offset. Otherwise, only the main axis of the given orientation is used.
 */
class DragTracker(val orientation: Orientation? = null) {
    var offset: Long = Offset.Companion.getZero()

    /**
     * Adds the position change of the drag event to the total offset.
     *
     * Returns null if touch slop has not been exceeded, otherwise returns the part of the
     * total offset beyond touch slop.
     */
    fun onDragDelta(dragEvent: PointerChange, touchSlop: Float): Offset? {
        // Accumulates the movement since the previous event, so the slop is checked against the
        // whole drag.
        offset = Offset.plus(offset, Offset.minus(dragEvent.position(), dragEvent.previousPosition()))
        val exceedsSlop = if (orientation == null) {
            Offset.getDistance(offset) >= touchSlop
        } else {
            abs(mainAxisOf(offset)) >= touchSlop
        }

        // Reaching the slop exactly counts as exceeded because the check uses >=.
        if (!exceedsSlop) return null
        return Offset.box(offsetBeyondSlop(touchSlop))
    }

    fun offsetBeyondSlop(touchSlop: Float): Long {
        if (orientation == null) {
            // magnitude * unit vector - touchSlop * unit vector
            val magnitude = Offset.getDistance(offset)
            // For offset (6, 8) and slop 4: distance 10, unit vector (0.6, 0.8), result (3.6,
            // 4.8).
            return Offset.minus(offset, Offset.times(Offset.div(offset, magnitude), touchSlop))
        }
        // sign keeps the direction: a main axis of -10 with slop 4 gives -6.
        val mainAxisAfterSlop = mainAxisOf(offset) - sign(mainAxisOf(offset)) * touchSlop
        val crossAxisAfterSlop = crossAxisOf(offset)
        return if (orientation == Orientation.Horizontal) {
            Offsets.of(mainAxisAfterSlop, crossAxisAfterSlop)
        } else {
            Offsets.of(crossAxisAfterSlop, mainAxisAfterSlop)
        }
    }

    fun crossAxisOf(offset: Long) =
        if (orientation == Orientation.Horizontal) Offset.getY(offset) else Offset.getX(offset)

    /**
     * Any orientation other than Horizontal reads as vertical here.
     */
    fun mainAxisOf(offset: Long) =
        if (orientation == Orientation.Horizontal) Offset.getX(offset) else Offset.getY(offset)

    fun reset() {
        offset = Offset.Companion.getZero()
    }
}
