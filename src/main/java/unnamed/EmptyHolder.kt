/*
 * getEmpty always returns the one shared Marker object instance.
 */
package unnamed

object EmptyHolder {
    object Marker

    private val EMPTY = Marker

    fun getEmpty() = EMPTY
}
