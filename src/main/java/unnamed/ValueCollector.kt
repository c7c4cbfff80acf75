/*
 * Receives values one by one through a suspending emit.
 */
package unnamed

interface ValueCollector<T> {

    suspend fun emit(value: T)
}
