/*
 * Builds flows on top of kotlinx channelFlow from producer blocks, and adds single-value and
 * vararg array sources.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun <T> flow(block: suspend ProducerScope<T>.() -> Unit): Flow<T> =
    kotlinx.coroutines.flow.channelFlow(block)

/**
 * Adapts the producer channel to a FlowCollector, so each emit in block becomes a channel send
 * that suspends while the buffer is full.
 */
fun <T> callbackFlow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> =
    kotlinx.coroutines.flow.channelFlow {
        val channel = this
        object : FlowCollector<T> {
            override suspend fun emit(value: T) = channel.send(value)
        }.block()
    }

fun <T> flowOf(value: T): Flow<T> = object : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        collector.emit(value)
    }
}

fun <T> flowOfArray(vararg elements: T): Flow<T> =
    ArrayFlow(elements)
