package unnamed

/**
 * Something whose elements of type [T] can be iterated.
 */
interface TypedIterable<T> {
    /**
     * The operator modifier lets instances be used directly in for loops.
     */
    operator fun iterator(): Iterator<T>
}
