/*
 * Follows one stylus or eraser gesture, and ignores any other pointer type. If the pointer moves
 * past touch slop before the long-press timeout, it asks the StylusHandwritingNode whether to take
 * the gesture. When the node returns true, the rest of that pointer's events are consumed until it
 * is lifted.
 */
package unnamed

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.util.fastFirstOrNull

internal suspend fun AwaitPointerEventScope.HandwritingPointerLoop(
    state: StylusHandwritingNode
) {
    val down = awaitFirstDown(requireUnconsumed = true, pass = PointerEventPass.Initial)

    val isStylusOrEraser = down.type == PointerType.Stylus
            || down.type == PointerType.Eraser

    if (!isStylusOrEraser) return

    val insideBounds =
        down.position.x >= 0f && down.position.x < size.width
                && down.position.y >= 0f && down.position.y < size.height

    // A gesture on a focused node, or one starting inside the bounds, is read in the Initial pass,
    // ahead of children. Otherwise it is read in Main. With a width of 200, x = 200 counts as
    // outside.
    val firstPass =
        if (state.handwritingActive || insideBounds)
            PointerEventPass.Initial
        else
            PointerEventPass.Main

    while (true) {
        val event = awaitPointerEvent(firstPass)
        val change = event.changes.fastFirstOrNull {
            !it.isConsumed && it.id == down.id && it.pressed
        } ?: break

        if (change.uptimeMillis - down.uptimeMillis >= viewConfiguration.longPressTimeoutMillis) break

        // getDistance is straight-line distance, so moving 3 px right and 4 px down gives 5, which
        // is then compared with touchSlop.
        if ((change.position - down.position).getDistance() > viewConfiguration.touchSlop) {
            if (state.onHandwritingSlopExceeded()) {
                change.consume()
                // Keep consuming this pointer's events until it is lifted
                while (true) {
                    val nextEvent = awaitPointerEvent(PointerEventPass.Initial)
                    val nextChange = nextEvent.changes.fastFirstOrNull {
                        !it.isConsumed && it.id == down.id && it.pressed
                    } ?: break
                    nextChange.consume()
                }
            }
            break
        }
    }
}
