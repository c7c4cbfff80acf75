package unnamed

internal interface LimitableFlow<out T> : TypedIterable<T> {
    /**
     * The result is a plain TypedIterable, so take cannot be chained again.
     */
    fun take(n: Int): TypedIterable<T>
}
