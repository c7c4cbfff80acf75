/*
 * Result of an API call: a Success holding a value, or a Failure describing what went wrong.
 */
package com.rendania.client.api.call

sealed class ApiResult<T>(val _value: T?) {
    class Success<T>(value: T) : ApiResult<T>(value) {
        val value: T = _value!!
    }

    class Failure<T>(@JvmField val exception: Throwable, val responseCode: Int?, val cancelled: Boolean) : ApiResult<T>(null)
}
