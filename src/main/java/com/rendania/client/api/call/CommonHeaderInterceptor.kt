package com.rendania.client.api.call

import android.annotation.SuppressLint
import android.os.Build
import com.rendania.frame.util.Config
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class CommonHeaderInterceptor @Inject constructor(
    private val config: Config
) : Interceptor {

    /**
     * Locale.US keeps the version number in ASCII digits whatever the device locale is.
     */
    @SuppressLint("DefaultLocale")
    private fun Config.userAgentString(): String {
        return String.format(
            Locale.US,
            "Aura/%s (Android %d; %s)",
            appVersion,
            Build.VERSION.SDK_INT,
            if (isClientPackage) "Client" else "Frame"
        )
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // The same id is sent as request id and inside the trace id
        val requestTokenUuid = UUID.randomUUID().toString()
        // Whole seconds since the epoch. It is put directly before the UUID in the trace id, with
        // no separator.
        val requestTokenTime = System.currentTimeMillis() / 1000

        // Runs once per request, so each request gets a fresh UUID and timestamp.
        val request = chain.request().newBuilder()
            // A phone has no registration digits, and the client device id is stored only after
            // the first run: a missing one is sent empty, as AuthInterceptor does for the token.
            .header("X-Device-Identifier", config.registrationDigits ?: "")
            .header("X-Client-Device-Id", config.clientDeviceId ?: "")
            .header("User-Agent", config.userAgentString())
            .header("Accept-Language", Locale.getDefault().toLanguageTag())
            .header("X-Request-Id", requestTokenUuid)
            .header("X-Amzn-Trace-Id", "Root=1-$requestTokenTime$requestTokenUuid")

        // The Authorization header is added only for staging.
        if (config.isStagingBuild) {
            request.header("Authorization", config.apiAuthHeader)
        }
        return chain.proceed(request.build())
    }
}
