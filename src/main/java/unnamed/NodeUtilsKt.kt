/*
 * An element counts as active only if it is a LayoutElementNode that has an owner and is not
 * detached.
 */
package unnamed

internal fun LayoutElement.isActiveNode(): Boolean =
	(this as? LayoutElementNode)?.let { it.owner() != null && !it.isDetached() } ?: false
