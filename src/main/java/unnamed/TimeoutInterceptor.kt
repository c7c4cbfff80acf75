package unnamed

import com.rendania.client.ui.debug.DebugSettings
import com.rendania.frame.util.AppLog
import com.rendania.frame.util.NetworkStatus
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Gives Retrofit calls the connect and read timeouts that the hand-made client's requests use
 * ([NetworkStatus.RequestOptions]). When network logging is on, a call that runs out of time is
 * logged before the failure goes on to the caller.
 */
class TimeoutInterceptor(@JvmField val settings: DebugSettings) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val timed = chain
            .withConnectTimeout(NetworkStatus.RequestOptions.DEFAULT_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .withReadTimeout(NetworkStatus.RequestOptions.DEFAULT_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        try {
            return timed.proceed(timed.request())
        } catch (e: InterruptedIOException) {
            if (settings.networkLoggingMode != DebugSettings.NetworkLoggingMode.None) {
                AppLog.debug("network_timeout", "${timed.request().method} ${timed.request().url} timed out: $e")
            }
            throw e
        }
    }
}
