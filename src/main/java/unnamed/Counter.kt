/*
 * Defines something that exposes a current integer count and can reset it.
 */
package unnamed

interface Counter {
    val count: Int
    fun reset()
}
