package unnamed

import com.rendania.client.ui.debug.DebugSettings
import com.rendania.frame.util.AppLog
import java.util.Locale

class CurlLoggingInterceptor(@JvmField val settings: DebugSettings) : s14 {

    override fun intercept(chain: s14.a): BleResponse {
        // Curl text is built only in Logcat mode; other modes go straight to proceeding.
        if (settings.loggingMode() == DebugSettings.NetworkLoggingMode.Logcat) {
            val request = chain.f()
            // Example: a GET with one header gives curl -X GET 'url' -H 'name:value'.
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
        // The call proceeds on every path, whether or not it was logged.
        return chain.a(chain.f())
    }

    // Reads the body as UTF-8 and escapes double quotes so it fits inside the curl --data argument.
    fun HttpRequest.bodyAsEscapedString(): String {
        return this.body?.let { body ->
            val buffer = Buffer2()
            body.writeTo(buffer)
            buffer.readUtf8().replace("\"", "\\\"")
        } ?: ""
    }
}
