package unnamed

import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Runs this suspending block with [receiver] right away in the calling thread,
 * with the thread context of [completion] installed while it runs.
 * An immediate result or a thrown exception is passed on to [completion].
 */
fun <R, T> (suspend R.() -> T).runUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    // Every result goes to the continuation returned here, not to completion directly.
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The finally block restores the previous thread context even when the block throws
        // synchronously.
        val oldState = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        // A synchronous throw is delivered to the completion instead of reaching the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes the completion itself later, so nothing is passed on here.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * Runs [block] with [receiver] and this coroutine as its continuation, then tries to complete
 * this coroutine with the outcome. Returns [COROUTINE_SUSPENDED] when the block suspended or
 * completion has to wait, throws the failure cause, or returns the unboxed result.
 */
fun <T, R> ScopeCoroutine<in T>.runBlockInScope(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    return try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw becomes a failed state and follows the same completion path.
        CompletedExceptionally(e)
    }.let {
        if (it === COROUTINE_SUSPENDED) it else {
            val state = makeCompletingOnce(it)
            when {
                // Children are still running; the coroutine finishes later, so the caller
                // suspends.
                state === ResultSymbols.COMPLETING_WAITING -> COROUTINE_SUSPENDED
                state is CompletedExceptionally -> throw state.cause
                else -> ResultSymbols.unbox(state)
            }
        }
    }
}

/**
 * Like [runBlockInScope], but a [TimeoutCancellationException] raised for this coroutine itself
 * is not rethrown; the block's own result is returned instead, unless the block failed.
 */
fun <T, R> ScopeCoroutine<in T>.runBlockWithTimeout(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === ResultSymbols.COMPLETING_WAITING) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // Only a timeout raised for this coroutine is swallowed; a timeout from a nested scope is
        // rethrown.
        if (cause !is TimeoutCancellationException || cause.coroutine !== this) throw cause
        // The block's own failure wins over the timeout; otherwise its raw result is returned
        // without unboxing.
        if (result is CompletedExceptionally) throw result.cause
        return result
    }
    return ResultSymbols.unbox(state)
}
