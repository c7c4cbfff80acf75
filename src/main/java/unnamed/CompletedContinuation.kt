package unnamed

/**
 * Result of a completed continuation together with the handlers to run if it gets cancelled.
 */
internal data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: un0? = null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    /**
     * True only when a cancellation cause has been stored.
     */
    public val isCancelled: Boolean get() = cancelCause != null

    public fun dispatchCancellation(continuation: bo0<*>, cause: Throwable) {
        // Runs the cancel handler before onCancellation; either may be absent.
        cancelHandler?.let { continuation.i(it, cause) }
        onCancellation?.let { continuation.j(it, cause) }
    }
}
