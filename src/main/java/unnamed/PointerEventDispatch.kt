package unnamed

import android.view.MotionEvent

/**
 * Creates an empty cancel [MotionEvent] at [uptime], passes it to [action] and recycles it afterwards.
 */
fun dispatchCancelEvent(uptime: Long, action: (ev: MotionEvent) -> Unit) {
    // Zero coordinates and meta state, and source set to 0, so the event claims no input source.
    val cancelEvent = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
    cancelEvent.source = 0
    action(cancelEvent)
    // Recycled as soon as action returns, so action must not keep the event.
    cancelEvent.recycle()
}

/**
 * Dispatch the [PointerEventState]'s event to the [action] as a cancel event.
 * The event position will be offset using [offset].
 *
 * @param offset The position where the event is applied.
 */
fun PointerEventState.dispatchCancelToPointer(offset: Offset, action: (MotionEvent) -> Unit) {
    dispatchToPointerWithOffset(offset, action, true)
}

/**
 * Dispatch the [PointerEventState]'s event to the [action].
 * The event position will be offset using [offset].
 *
 * @param offset The position where the event is applied.
 */
fun PointerEventState.dispatchToPointer(offset: Offset, action: (MotionEvent) -> Unit) {
    dispatchToPointerWithOffset(offset, action, false)
}

/**
 * An event at (15, 25) with offset (10, 20) reaches action at (5, 5).
 */
fun PointerEventState.dispatchToPointerWithOffset(
    offset: Offset,
    action: (MotionEvent) -> Unit,
    isCancellationEvent: Boolean
) {
    val event = motionEvent()
        ?: throw IllegalArgumentException("The PointerEvent receiver cannot have a null MotionEvent.")

    // The same MotionEvent is changed in place; action and location are restored only when action
    // returns normally.
    val originalAction = event.action
    if (isCancellationEvent) {
        event.action = MotionEvent.ACTION_CANCEL
    }
    // Apply the offset to the event
    event.offsetLocation(-offset.x, -offset.y)
    // Dispatch
    action(event)
    // Revert the action and offset
    event.offsetLocation(offset.x, offset.y)
    event.action = originalAction
}
