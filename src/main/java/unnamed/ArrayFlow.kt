/*
 * A cold flow that emits the array's elements in index order, starting again from the first
 * element for every collector.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ArrayFlow<T>(private val elements: Array<out T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        elements.forEach {
            collector.emit(it)
        }
    }
}
