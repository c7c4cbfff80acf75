/*
 * Adds the auth token and user id from Config as headers to every request that passes through this
 * interceptor.
 */
package com.rendania.client.api.call

import com.rendania.frame.util.AppLog
import com.rendania.frame.util.Config
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * [Interceptor] that adds the authentication headers to requests.
 */
class AuthInterceptor @Inject constructor(
    private val config: Config
) : Interceptor {
    private val LOG_TAG = "AuthInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()

        // A missing token does not stop the request; it is only logged together with the URL.
        if (config.authToken == null) {
            AppLog.info(LOG_TAG, "userAuthToken null ${request.url}")
        }

        // header() replaces any existing value. A null token or user id is sent as an empty string
        // rather than left out.
        request = request.newBuilder()
            .header("X-Token-Auth", config.authToken ?: "")
            .header("X-User-Id", config.userId ?: "")
            .build()
        return chain.proceed(request)
    }
}
