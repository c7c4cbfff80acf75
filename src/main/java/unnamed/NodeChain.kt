package unnamed

/**
 * A single shared instance; head() returns this same object on every call.
 */
internal val HEAD: Modifier.Node =
    object : Modifier.Node() {
        override fun toString() = "<Head>"
    }.also { it.l2(-1) }

internal fun head() = HEAD

internal fun collectLeafNodesChain(
    modifier: Modifier,
    result: MutableVector<Modifier.Element>
) = modifier.collectLeaves(result)

internal fun <T : Modifier.Node> updateNodeChain(link: NodeLink<T>, node: Modifier.Node) =
    updateNodeUnchecked(link, node)

/**
 * Returns 2 if [prev] equals [next], 1 if both are of the same type and 0 otherwise.
 */
internal fun compareNodes(
    prev: Modifier.Element,
    next: Modifier.Element
): Int =
    if (prev == next) {
        // Equal elements can be kept as they are, while the same class only allows an update in
        // place.
        2
    } else if (isSameClass(prev, next)) {
        1
    } else {
        0
    }

/**
 * Adds every [Modifier.Element] contained in this modifier to [result] and returns [result].
 */
internal fun Modifier.collectLeaves(
    result: MutableVector<Modifier.Element>
): MutableVector<Modifier.Element> {
    // The stack starts with at least 16 slots, whatever the result reports.
    val capacity = result.q().coerceAtLeast(16)
    val stack = MutableVector<Modifier>(arrayOfNulls(capacity), 0)
    stack.b(this)
    // Created once and shared for all modifiers that are neither combined nor elements.
    var predicate: ((Modifier.Element) -> Boolean)? = null
    // An explicit stack instead of recursion, so deeply nested combined modifiers cannot overflow
    // the call stack.
    while (stack.u()) {
        val next = stack.A(stack.q() - 1)
        if (next is CombinedModifier) {
            stack.b(next.e())
            stack.b(next.m())
            continue
        }
        if (next is Modifier.Element) {
            result.b(next)
            continue
        }
        // Created lazily, so the lambda is only allocated if a non-combined, non-element modifier
        // appears.
        if (predicate == null) {
            predicate = { element: Modifier.Element ->
                result.b(element)
                true
            }
        }
        next.a(predicate)
    }
    return result
}

/**
 * The cast to T is erased, so nothing is checked here; a wrong node type fails later, where T is
 * used.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Modifier.Node> updateNodeUnchecked(link: NodeLink<T>, node: Modifier.Node) {
    link.update(node as T)
}
