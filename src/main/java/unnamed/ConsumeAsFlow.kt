/*
 * Turns a ReceiveChannel into a cold flow that either consumes the channel or only receives from
 * it, building on ChannelFlow for context and buffer fusion. With the default capacity of -3,
 * collect reads the channel directly. Other capacities go through ChannelFlow's producer path,
 * which calls collectTo to forward elements through a SendingCollector. markConsumed flips the
 * consumed field atomically, so a consuming instance can start collection only once.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.SendingCollector

@OptIn(InternalCoroutinesApi::class)
class ConsumeAsFlow<T>(
    val channel: ReceiveChannel<T>,
    val consume: Boolean,
    context: CoroutineContext = EmptyCoroutineContext,
    // -3: collect straight from the channel unless a buffer is configured
    capacity: Int = -3,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlow<T>(
    context = context,
    capacity = capacity,
    onBufferOverflow = onBufferOverflow
) {

    @Volatile
    private var consumed = 0

    private fun markConsumed() {
        // Non-consuming flows skip the guard, so they may be collected any number of times.
        if (!consume) return
        // A consuming flow may be collected only once.
        if (CONSUMED_UPDATER.getAndSet(this, 1) != 0)
            error("ReceiveChannel.consumeAsFlow can be collected just once")
    }

    override fun additionalToStringProps(): String = "channel=$channel"

    protected override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): ChannelFlow<T> {
        return ConsumeAsFlow(channel, consume, context, capacity, onBufferOverflow)
    }

    override fun dropChannelOperators(): Flow<T> {
        // Drops context and buffer settings, going back to the defaults.
        return ConsumeAsFlow(channel, consume)
    }

    override suspend fun collect(collector: FlowCollector<T>) {
        if (capacity == -3) {
            markConsumed()
            // simple case -- use ordinary collector loop
            if (consume) collector.emitAll(channel) else collector.emitAll(channel.receiveAsFlow())
        } else {
            super.collect(collector)

        }
    }

    override suspend fun collectTo(scope: ProducerScope<T>) {
        val collector = SendingCollector(scope)
        if (consume) collector.emitAll(channel) else collector.emitAll(channel.receiveAsFlow())
    }

    override fun produceImpl(scope: CoroutineScope): ReceiveChannel<T> {
        markConsumed()
        // With the default capacity, downstream operators read the original channel itself, with
        // no extra producer coroutine; markConsumed above still guards it.
        return if (capacity == -3) channel else super.produceImpl(scope)
    }

    companion object {
        /**
         * The string must match the field name exactly; if the field is renamed, building the
         * updater fails when the companion is initialized.
         */
        val CONSUMED_UPDATER: AtomicIntegerFieldUpdater<ConsumeAsFlow<*>> =
            AtomicIntegerFieldUpdater.newUpdater(ConsumeAsFlow::class.java, "consumed")
    }
}
