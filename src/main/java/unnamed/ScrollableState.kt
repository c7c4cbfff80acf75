/*
 * Builds and remembers a Compose ScrollableState that sends each scroll delta to a caller's
 * consumer, which returns how much of the delta it used.
 */
package unnamed

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

/**
 * Delegates to the foundation factory of the same name.
 */
fun ScrollableState(deltaConsumer: (Float) -> Float): ScrollableState = androidx.compose.foundation.gestures.ScrollableState(deltaConsumer)

@Composable
fun rememberScrollableState(deltaConsumer: (Float) -> Float): ScrollableState {
    // Keeps the remembered state calling the latest consumer across recompositions.
    val latestDeltaConsumer = rememberUpdatedState(deltaConsumer)
    return remember { ScrollableState { latestDeltaConsumer.value.invoke(it) } }
}
