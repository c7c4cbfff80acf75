/*
 * Supplies frame times without a display clock: each request switches to the main dispatcher,
 * waits 16 ms, then calls onFrame with the current System.nanoTime value.
 */
package unnamed

import androidx.compose.runtime.MonotonicFrameClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal object FallbackFrameClock : MonotonicFrameClock {
    override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
        return withContext(Dispatchers.Main) {
            delay(16L)
            onFrame(System.nanoTime())
        }
    }
}
