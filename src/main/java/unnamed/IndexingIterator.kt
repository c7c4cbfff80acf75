package unnamed

class IndexingIterator<T>(private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {
    private var index = 0
    override fun hasNext(): Boolean = iterator.hasNext()
    override fun next(): IndexedValue<T> {
        // checkIndexOverflow throws once index++ wraps past Int.MAX_VALUE, instead of yielding a
        // negative index.
        return IndexedValue(checkIndexOverflow(index++), iterator.next())
    }
}
