/*
 * Both extensions test whether an item's geometry is a closed Polygon.
 */
package unnamed

val ItemType.asConnectedNetwork get() = (geometry as? Polygon)?.takeIf { it.isClosed }
val ItemType.isConnectedNetwork get() = (geometry as? Polygon)?.isClosed ?: false
