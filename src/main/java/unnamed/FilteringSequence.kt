/*
 * A lazy take-while sequence whose iterator reads one element ahead and caches it. Once the source
 * runs out or an element fails the predicate, the iterator stops for good.
 */
package unnamed

/** Yields elements of [sequence] until the first one that fails [predicate]. */
internal class FilteringSequence<T>(
    private val sequence: Sequence<T>,
    private val predicate: (T) -> Boolean
) : Sequence<T> {
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()
        // -1 means nothing is computed yet, 1 means nextItem holds a ready element, and 0 means
        // the iteration has ended.
        var nextState: Int = -1

        var nextItem: T? = null

        private fun calculateNext() {
            if (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item)) {
                    nextState = 1
                    nextItem = item
                    return
                }
            }
            // Reached both when the source is exhausted and when the predicate fails. For source
            // 1, 2, 5, 3 with predicate it < 4, the iterator yields 1 and 2, drops 5, and never
            // reads 3.
            nextState = 0
        }

        override fun next(): T {
            if (nextState == -1) {
                calculateNext()
            }
            if (nextState == 0) throw NoSuchElementException()
            // Cast instead of !!, because T may itself be a nullable type.
            val result = nextItem as T

            nextItem = null
            // Resetting to -1 makes the next hasNext or next call pull a new element.
            nextState = -1
            return result
        }

        override fun hasNext(): Boolean {
            if (nextState == -1) {
                calculateNext()
            }
            return nextState == 1
        }
    }
}
