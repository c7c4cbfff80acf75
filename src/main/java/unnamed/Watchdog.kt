/*
 * An inactivity timer: resetActivity pushes the deadline back, and timeoutFlow polls once a
 * second. When the gap since the last activity exceeds the timeout, the flow emits true once and
 * latches isTimedOut.
 */
package unnamed

import com.rendania.frame.util.AppLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class Watchdog(
    val name: String,
    initialTimeout: Long
) {
    private var lastActivityMillis: Long = 0L
    private var timeoutMillis: Long = 0L
    var isTimedOut: Boolean = false

    /**
     * Stamps the start time so the first timeout counts from construction.
     */
    init {
        resetActivity()
        this.timeoutMillis = initialTimeout
    }

    fun currentTimeMillis(): Long = System.currentTimeMillis()

    /**
     * Also restarts the activity clock, so the new limit counts from now.
     */
    fun setTimeoutMillis(newTimeout: Duration) {
        timeoutMillis = newTimeout.inWholeMilliseconds
        resetActivity()
    }

    fun resetActivity() {
        lastActivityMillis = currentTimeMillis()
    }

    fun timeoutFlow(): Flow<Boolean> = flow {
        // Once the flag is set, later collectors get a flow that completes without emitting.
        if (isTimedOut) return@flow
        while (true) {
            delay(1.seconds)
            val sinceLastActivity = currentTimeMillis() - lastActivityMillis
            // The check is strict: with a 5000 ms timeout, a gap of exactly 5000 does not fire.
            // Because of the one-second polling, detection can lag by up to about a second.
            if (sinceLastActivity > timeoutMillis) {
                // Integer division, so a 2500 ms timeout is logged as 2 sec.
                AppLog.warn("Watchdog", "$name TIMEOUT after ${timeoutMillis / 1000} sec")
                isTimedOut = true
                emit(true)
            }
            // Also ends this loop if another collector set the flag, so each collection emits true
            // at most once.
            if (isTimedOut) break
        }
    }
}
