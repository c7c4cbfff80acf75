/*
 * An entry-typed node map over the given node, starting with eight new slot objects.
 */
package unnamed

class NodeEntryMap<K, V>(
	node: Node<K, V>,
) : AbstractNodeMap<K, V, Map.Entry<K, V>>(
	node,
	Array(8) { NodeSlotImpl<K, V>() },
)
