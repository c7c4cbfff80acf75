package unnamed

import com.rendania.client.ui.debug.DebugSettings
import com.rendania.frame.util.AppLog
import okhttp3.Interceptor
import okhttp3.Response

/**
 * In the OkHttpProfiler logging mode, writes each response (status, method, URL, time taken and
 * up to 256 KB of the body) to the log. The body is peeked, so the caller still reads all of it.
 */
class ResponseDebugInterceptor(@JvmField val settings: DebugSettings) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val started = System.nanoTime()
        val response = chain.proceed(request)
        if (settings.networkLoggingMode == DebugSettings.NetworkLoggingMode.OkHttpProfiler) {
            val tookMs = (System.nanoTime() - started) / 1_000_000
            val body = response.peekBody(256L * 1024).string()
            AppLog.debug("network_response", "${response.code} ${request.method} ${request.url} (${tookMs} ms) $body")
        }
        return response
    }
}
