/*
 * Runs as a Runnable that cancels this scope coroutine with a timeout exception built from time.
 */
package unnamed

class DelayedContinuation<U, T : U>(
	val time: Long,
	uCont: Continuation<U>
) : ScopeCoroutine<T>(uCont.context, uCont),
	Runnable {

	override fun nameString(): String = super.nameString() + "(timeMillis=$time)"

	override fun run() {
		cancelCoroutine(timeoutException(time, context.delay, this))
	}
}
