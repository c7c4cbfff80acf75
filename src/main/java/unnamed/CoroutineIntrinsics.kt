package unnamed

/**
 * Suspending calls return this marker instead of a result when they suspend.
 */
val coroutineSuspended: Any get() = CoroutineSingletons.COROUTINE_SUSPENDED
