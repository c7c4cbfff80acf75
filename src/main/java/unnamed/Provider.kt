/*
 * Supplies a value of type T on each get() call.
 */
package unnamed

interface Provider<T>
{
	fun get() : T
}
