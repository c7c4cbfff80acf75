/*
 * Turns each raw pointer input event into per-pointer change records that pair each pointer's
 * current data with its data from the previous event. A SparseMap keyed by pointer id carries
 * state from one processEvent call to the next. An entry lives only while its pointer is down, and
 * clear() drops every entry.
 */
package unnamed

internal class PointerInputProcessor {
    private val pointerStates = SparseMap<PointerState>()

    fun clear() {
        pointerStates.clear()
    }

    fun processEvent(
        pointerInputEvent: PointerInputEvent,
        positionCalculator: PositionCalculator
    ): ProcessedPointerEvent {
        val pointers = SparseMap<PointerInputChangeState>(pointerInputEvent.b().size)
        pointerInputEvent.b().forEach { eventData ->
            val id = eventData.id
            val state = pointerStates.get(id)

            // With no stored state the pointer counts as new, so its previous uptime and position
            // equal the current ones and it was previously up. A first down then reads as a fresh
            // press with no movement.
            val (prevUptime, prevPosition, prevDown) =
                if (state == null) {
                    Triple(eventData.uptime, eventData.position, false)
                } else {
                    val previousPosition = positionCalculator.s(state.position)
                    Triple(state.uptime, previousPosition, state.down)
                }

            pointers.put(
                eventData.id,
                PointerInputChangeState(
                    eventData.id,
                    eventData.uptime,
                    eventData.position,
                    eventData.down,
                    eventData.pressure,
                    prevUptime,
                    prevPosition,
                    prevDown,
                    false,
                    eventData.type,
                    eventData.historical,
                    eventData.scrollDelta,
                    eventData.originalEventPosition
                )
            )

            // Pointers that come up are removed, so their next event takes the new-pointer path
            // again.
            if (eventData.down) {
                // This stores positionOnScreen rather than position, and the next event passes it
                // through the calculator's s before using it.
                pointerStates.put(
                    eventData.id,
                    PointerState(
                        eventData.uptime,
                        eventData.positionOnScreen,
                        eventData.down,
                        eventData.type
                    )
                )
            } else {
                pointerStates.remove(
                    eventData.id
                )
            }
        }

        return ProcessedPointerEvent(pointers, pointerInputEvent)
    }

    private class PointerState(
        val uptime: Long,
        val position: Long,
        val down: Boolean,
        val type: Int,
    )
}
