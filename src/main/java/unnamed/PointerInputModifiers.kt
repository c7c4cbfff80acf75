/*
 * Helpers for attaching suspend pointer-input handlers: two Modifier extensions append a
 * SuspendPointerInputElement keyed by one or two values, and pointerInput passes its handler to
 * b28 with three nulls. One empty PointerEvent is built once and returned by getDefaultModifier.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.SuspendPointerInputElement

private val defaultModifier: PointerEvent = PointerEvent(emptyList())

fun pointerInput(
    pointerInputHandler: (suspend PointerInputScope.() -> Unit)
): a28 {
    return b28(null, null, null, pointerInputHandler)
}

fun getDefaultModifier(): PointerEvent {
    return defaultModifier
}

fun Modifier.pointerInputKeyed(
    key1: Any?,
    block: suspend PointerInputScope.() -> Unit
): Modifier {
    // then() appends the element after the existing chain; the keys are what the element compares
    // to decide whether to restart the block.
    return this.then(
        SuspendPointerInputElement(
            pointerInputHandler = block,
            key1 = key1,
        )
    )
}

fun Modifier.pointerInputKeyed2(
    key1: Any?,
    key2: Any?,
    block: suspend PointerInputScope.() -> Unit
): Modifier {
    return this.then(
        SuspendPointerInputElement(
            pointerInputHandler = block,
            key1 = key1,
            key2 = key2,
        )
    )
}
