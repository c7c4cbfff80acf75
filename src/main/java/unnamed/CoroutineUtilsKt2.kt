/*
 * Builds a not-yet-started coroutine from a suspend lambda with a receiver. The completion is
 * first passed through probeCoroutineCreated. The work then goes either to the lambda's own create
 * or into a small two-step state machine. intercepted resolves a continuation's interceptor only
 * when it is a ContinuationImpl.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Creates an unintercepted coroutine with the given [receiver] and result type T.
 * The [completion] is invoked when the coroutine completes with a result or exception.
 */
fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
        receiver: R, completion: Continuation<T>
): Continuation<Unit> {
    // Every branch below hands the probed completion, not the caller's original one, to the new
    // continuation.
    val probeCompletion = probeCoroutineCreated(completion)
    return if (this is BaseContinuationImpl) {
        create(receiver, probeCompletion)
    } else {
        val context = probeCompletion.context
        // An empty context selects RestrictedContinuationImpl; any other context is passed to
        // ContinuationImpl along with the completion.
        if (context === EmptyCoroutineContext) {
            object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                /**
                 * label goes from 0 to 1 on the first resume, which runs the lambda, and from 1 to
                 * 2 when its suspended result returns; a third resume hits the error branch.
                 */
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            0 -> {
                                label = 1
                                // getOrThrow rethrows a failed start result before the lambda is
                                // invoked.
                                result.getOrThrow()
                                (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                            }
                            1 -> {
                                label = 2
                                result.getOrThrow()
                            }
                            else -> error("This coroutine had already completed")
                        }
            }
        } else {
            object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            0 -> {
                                label = 1
                                result.getOrThrow()
                                (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                            }
                            1 -> {
                                label = 2
                                result.getOrThrow()
                            }
                            else -> error("This coroutine had already completed")
                        }
            }
        }
    }
}

/**
 * Returns the intercepted continuation when this is a [ContinuationImpl], otherwise this continuation.
 */
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
        (this as? ContinuationImpl)?.intercepted() ?: this
