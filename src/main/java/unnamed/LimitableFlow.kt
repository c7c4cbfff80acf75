/*
 * A TypedIterable of T whose take(n) returns another TypedIterable of T.
 */
package unnamed

internal interface LimitableFlow<T> : TypedIterable<T> {
    fun take(n: Int): TypedIterable<T>
}
