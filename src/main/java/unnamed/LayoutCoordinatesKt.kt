/*
 * Returns a layout-aware node's coordinates by requiring them for the node kind mask built from
 * 16.
 */
package unnamed

fun LayoutAwareNode.layoutCoordinates(): NodeCoordinates {
	return requireCoordinates(NodeKindMask(16))
}
