package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal object FallbackFrameClock : z95 {
    /**
     * Waits 16 ms, roughly a 60 Hz cadence, then passes a nanosecond timestamp taken after the
     * wait.
     */
    override suspend fun <R> g(onFrame: (Long) -> R): R {
        return withContext(p12.c()) {
            delay(16L)
            onFrame(System.nanoTime())
        }
    }
}
