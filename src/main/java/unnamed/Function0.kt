/*
 * Single-method interface that produces a V from no arguments.
 */
package unnamed

fun interface Function0<V> : Function<V> {
    fun invoke(): V
}
