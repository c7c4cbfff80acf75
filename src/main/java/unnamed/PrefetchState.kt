package unnamed

import androidx.compose.foundation.lazy.layout.c

class PrefetchState(
    /**
     * Scheduler used for prefetching; may be null.
     */
    val prefetchScheduler: PrefetchScheduler? = null,
    /**
     * Optional callback that adds nested prefetch requests through a [PrefetchScope].
     */
    val onNestedPrefetch: (PrefetchScope.() -> Unit)? = null,
) {
    /**
     * One metrics object is shared by every request from this state, both top-level and nested.
     */
    private val prefetchState: PrefetchMetrics = PrefetchMetrics()
    internal var prefetchHandle: PrefetchHandleProvider? = null

    /**
     * Collects the nested requests added by [onNestedPrefetch]; empty when it is null.
     */
    internal fun collectNestedRequests(): List<NestedPrefetchRequest> {
        val onNestedPrefetch = onNestedPrefetch ?: return emptyList()
        return NestedPrefetchScope().run {
            onNestedPrefetch(this)
            requests
        }
    }

    /**
     * Schedules a prefetch of the item at [index] with [constraints] through the current
     * [prefetchHandle], or returns a no-op handle when there is none.
     */
    internal fun obtainHandle(index: Int, constraints: Long): PrefetchCallback {
        // When no provider is set, the no-op handle is returned. Callers can then call complete or
        // cancel without a null check.
        return prefetchHandle?.schedulePrefetch(
            index,
            constraints,
            prefetchState
        )
            ?: NoOpPrefetchHandle
    }

    /**
     * Handle to a scheduled prefetch request.
     */
    internal interface PrefetchCallback {
        fun complete()

        fun cancel()
    }

    /**
     * Scope passed to [onNestedPrefetch]; collects one request per prefetched index.
     */
    private inner class NestedPrefetchScope : PrefetchScope {
        val requests = mutableListOf<NestedPrefetchRequest>()
        override fun prefetch(index: Int) {
            // Nested prefetches use the value from c.a() as constraints, not a per-item value.
            addRequest(index, c.a())
        }

        private fun addRequest(index: Int, constraints: Long) {
            // Without a prefetchHandle the request is dropped silently. requests can then hold
            // fewer entries than prefetch calls.
            val handle = prefetchHandle ?: return
            requests.add(
                handle.createNestedPrefetchRequest(
                    index,
                    constraints,
                    prefetchState
                )
            )
        }
    }

}
