/*
 * Logs each outgoing OkHttp request as a curl command when the debug settings select Logcat
 * network logging, then passes the request on down the chain. The command holds the method, the
 * URL, every header and, if there is a body, that body with its double quotes escaped.
 */
package unnamed

import com.rendania.client.ui.debug.DebugSettings
import com.rendania.frame.util.AppLog
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class CurlLoggingInterceptor(@JvmField val settings: DebugSettings) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The mode is checked on every request, so a change to the setting applies from the next
        // call.
        if (settings.networkLoggingMode == DebugSettings.NetworkLoggingMode.Logcat) {
            val request = chain.request()
            val paramsBuilder = StringBuilder("curl -X ")
                .append(request.method.uppercase(Locale.getDefault()))
                .append(" '${request.url}'")
            for (name in request.headers.names()) {
                paramsBuilder
                    .append(" -H '$name:${request.header(name)}'")
            }
            if (request.body != null) {
                paramsBuilder.append(" --data '${request.bodyAsEscapedString()}'")
            }
            val message = paramsBuilder.toString()
            AppLog.debug("network_curl", message)
        }
        return chain.proceed(chain.request())
    }

    // Reads the body as UTF-8 and escapes double quotes so it fits inside the curl --data argument.
    fun Request.bodyAsEscapedString(): String {
        return this.body?.let { body ->
            val buffer = Buffer()
            // The body is written into a fresh Buffer so that it can be read back as text.
            body.writeTo(buffer)
            buffer.readUtf8().replace("\"", "\\\"")
        } ?: ""
    }
}
