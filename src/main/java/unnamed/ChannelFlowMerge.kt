/*
 * Merges a flow of flows into one channel-backed flow. It collects at most concurrency inner flows
 * at a time and sends each of their values into the shared producer channel. collectTo drives the
 * outer flow. create lets the ChannelFlow base rebuild the operator with new context, capacity or
 * overflow settings, and produceImpl starts collectTo inside a produce coroutine.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.SendingCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

@OptIn(InternalCoroutinesApi::class)
internal class ChannelFlowMerge<T>(
    private val flows: Flow<Flow<T>>,
    private val concurrency: Int,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    override fun additionalToStringProps(): String = "concurrency=${concurrency}"

    override suspend fun collectTo(scope: ProducerScope<T>) {
        // A kotlinx Semaphore requires at least one permit, so concurrency must be 1 or more.
        val semaphore = Semaphore(concurrency)
        // One SendingCollector is shared by all inner coroutines, so values from different inner
        // flows interleave in the order they are sent.
        val sender = SendingCollector(scope)
        val job = coroutineContext[Job]
        // Each inner flow is collected in its own coroutine; the semaphore caps how many run at once
        flows.collect { value ->
            job?.ensureActive()
            // Acquiring before launch suspends outer collection while concurrency inner flows are
            // running. With concurrency 2, a third inner flow waits until one of the first two
            // finishes.
            semaphore.acquire()
            scope.launch {
                try {
                    value.collect(sender)
                } finally {
                    // Released in finally so that an inner flow that fails or is cancelled still
                    // frees its slot.
                    semaphore.release()
                }
            }
        }
    }

    /**
     * Keeps flows and concurrency and only swaps the channel settings.
     */
    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): ChannelFlow<T> {

        return ChannelFlowMerge(
            flows,
            concurrency,
            context,
            capacity,
            onBufferOverflow
        )
    }

    override fun produceImpl(scope: CoroutineScope): ReceiveChannel<T> {
        return scope.produce(context, capacity) { collectTo(this) }
    }
}
