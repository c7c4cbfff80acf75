/*
 * Converts between Result values and the raw states a continuation stores. A failure becomes
 * CompletedExceptionally and turns back into a failure; a success passes through as the bare
 * value.
 */
package unnamed

@Suppress("UNCHECKED_CAST")
internal fun <T> resumeWithResult(state: Any?, uCont: Continuation<T>): Result<T> {
    if (state is CompletedExceptionally) {
        return Result.failure(state.cause)
    }
    // Any other state is cast to T without a check, so a wrong type only fails where the value is
    // used.
    return Result.success(state as T)
}

internal fun <T> Result<T>.wrapException(caller: CancellableContinuation<*>): Any? {
    val exception = exceptionOrNull()
    return if (exception != null) CompletedExceptionally(exception) else getOrNull()
}

internal fun <T> Result<T>.resultWithCancellation(onCancellation: ((Throwable) -> Unit)? = null): Any? {
    val exception = exceptionOrNull()
    if (exception != null) {
        return CompletedExceptionally(exception)
    }
    // When a callback is given, a success is wrapped with it in CompletedWithCancellation.
    if (onCancellation != null) {
        return CompletedWithCancellation(getOrNull(), onCancellation)
    }
    return getOrNull()
}
