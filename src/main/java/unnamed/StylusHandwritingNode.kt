package unnamed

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
        bounds: Long,
    ) {
        suspendingPointerInputModifierNode.onPointerEvent(pointerEvent, pass, bounds)
    }
}
