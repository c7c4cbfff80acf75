/*
 * Runs a suspending API function and wraps its return value or any thrown error in an ApiResult.
 */
@file:JvmName("ApiResultKt")

package com.rendania.client.api.call

import java.util.concurrent.CancellationException
import retrofit2.HttpException

@Suppress("TooGenericExceptionCaught", "SwallowedException")
suspend fun <Response> apiCall(function: suspend () -> Response): ApiResult<Response> {
    return try {
        ApiResult.Success(function())
    } catch (exception: Throwable) {
        // A cancellation is marked cancelled, and an HttpException keeps its status code (a 404
        // gives responseCode 404). Any other error has no code.
        when (exception) {
            is CancellationException -> ApiResult.Failure(exception, null, cancelled = true)
            is HttpException -> ApiResult.Failure(exception, exception.code(), cancelled = false)
            else -> ApiResult.Failure(exception, null, cancelled = false)
        }
    }
}
