package unnamed

class IndexingIterator<T>(private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {
    private var index = 0
    override fun hasNext(): Boolean = iterator.hasNext()
    override fun next(): IndexedValue<T> {
        // Throws once index++ wraps past Int.MAX_VALUE, instead of yielding a negative index.
        val i = index++
        if (i < 0) throw ArithmeticException("Index overflow has happened.")
        return IndexedValue(i, iterator.next())
    }
}
