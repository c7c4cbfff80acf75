/*
 * Wraps pointer changes and an optional internal event that may hold a platform MotionEvent.
 * Buttons, keyboard modifiers and the initial type are read once, at construction. With a
 * MotionEvent present they come from it; without one, buttons and modifiers are zero and the type
 * is inferred from the changes.
 */
package unnamed

import android.view.MotionEvent

public class PointerEventState(
    public val changes: List<PointerInputChange>,
    public val internalPointerEvent: InternalPointerEvent?
) {
    public val buttons: PointerButtons = PointerButtons(motionEvent()?.getButtonState() ?: 0)
    public val keyboardModifiers: PointerKeyboardModifiers =
        PointerKeyboardModifiers(motionEvent()?.getMetaState() ?: 0)
    /**
     * Initialized after changes and internalPointerEvent, which calculateType() reads; being var,
     * it can later diverge from the event.
     */
    public var type: PointerEventType = calculateType()

    public fun calculateType(): PointerEventType {
        val motionEvent = motionEvent()
        if (motionEvent != null) {
            // Each listed masked action code maps to one type, and unlisted codes give Unknown.
            val eventType = when (motionEvent.getActionMasked()) {
                0, 5 -> PointerEventType.Press
                1, 6 -> PointerEventType.Release
                2, 7 -> PointerEventType.Move
                8 -> PointerEventType.Scroll
                9 -> PointerEventType.Enter
                10 -> PointerEventType.Exit
                else -> PointerEventType.Unknown
            }
            return eventType
        }

        // Without a MotionEvent the type is derived from the pointer changes.
        val changes = this.changes
        // Checks run in list order and the first match wins, with up tested before down within a
        // change; an empty list gives Move.
        for (change in changes) {
            if (change.changedToUpIgnoreConsumed()) {
                return PointerEventType.Release
            }
            if (change.changedToDownIgnoreConsumed()) {
                return PointerEventType.Press
            }
        }
        return PointerEventType.Move
    }

    public fun motionEvent(): MotionEvent? = internalPointerEvent?.motionEvent

    /**
     * With no internal event there is no MotionEvent, so the type always comes from the changes.
     */
    public constructor(changes: List<PointerInputChange>) : this(changes, null)
}
