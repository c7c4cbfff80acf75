/*
 * Wraps a set source in a SetView so it can be used as a Kotlin Set.
 */
package unnamed

fun <T> SetSource<T>.asSet() : Set<T> = SetView(source = this)
