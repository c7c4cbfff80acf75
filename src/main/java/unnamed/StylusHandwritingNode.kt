package unnamed

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.unit.IntSize

/**
 * Stylus handwriting detection.
 *
 * Detects when a stylus is used for handwriting inside a Compose UI.
 * Pointers that are neither stylus nor eraser (e.g. finger/touch) are ignored.
 */
class StylusHandwritingNode(
    /** Invoked when a stylus drag exceeds touch slop; returning true consumes the rest of the gesture. */
    var onHandwritingSlopExceeded: () -> Boolean,
) : DelegatingNode(), PointerInputModifierNode, FocusEventModifierNode {

    /** Updated from focus events: true while this node is focused. */
    var handwritingActive: Boolean = false
        private set

    /**
     * A fresh HandwritingPointerLoop runs for each gesture. awaitEachGesture waits for every
     * pointer to lift before the next loop starts.
     */
    private val suspendingPointerInputModifierNode = delegate(
        SuspendingPointerInputModifierNode {
            awaitEachGesture {
                HandwritingPointerLoop(
                    state = this@StylusHandwritingNode
                )
            }
        }
    )


    override fun onFocusEvent(focusState: FocusState) {
        // While focused, the loop also intercepts stylus downs outside the node's bounds on the
        // Initial pass.
        handwritingActive = focusState.isFocused
    }


    override fun onCancelPointerInput() {
        suspendingPointerInputModifierNode.onCancelPointerInput()
    }

    override fun onPointerEvent(
        pointerEvent: PointerEvent,
        pass: PointerEventPass,
        bounds: IntSize,
    ) {
        suspendingPointerInputModifierNode.onPointerEvent(pointerEvent, pass, bounds)
    }
}
