package unnamed

import com.rendania.client.analytics.ClientAnalytics

/**
 * The process's uncaught-exception handler: events tracked before a crash are sent first, then
 * the crash goes on to the handler that was installed before, which reports it and ends the
 * process.
 */
class CrashReportingHandler(
    private val analytics: ClientAnalytics,
    private val defaultHandler: Thread.UncaughtExceptionHandler
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            analytics.flush()
        } finally {
            defaultHandler.uncaughtException(thread, throwable)
        }
    }
}
