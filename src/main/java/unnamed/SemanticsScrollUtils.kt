package unnamed

// Checks if node can be scrolled vertically, i.e. it has scrolling action and vertical axis range
internal val SemanticsNode.canScrollVertically: Boolean
    get() = scrollCaptureScrollByAction() != null &&
        this.w().getOrNull(
            SemanticsProperties.VerticalScrollAxisRange
        )?.let {
            val scrollRange = it.maxValue()
            // A maximum of 0 or below means nothing to scroll, so the node is not counted even
            // when it has a scroll action.
            scrollRange > 0
        } == true

internal val SemanticsNode.children get() = this.l(false, false, false)

// Scroll-by-offset action of the node, or null when it has none
internal fun SemanticsNode.scrollCaptureScrollByAction() =
    this.w().getOrNull(SemanticsActions.ScrollByOffset)

// Calls f() on every vertically scrollable descendant of the given SemanticsNode, one level deeper
// than startDepth, then on that node's own scrollable descendants; the children of visible nodes
// that don't scroll are searched in their place
internal fun SemanticsNode.forEachDescendant(
    startDepth: Int = 0,
    f: (DescendantInfo) -> Unit
) {
    var nextList = this.children
    // Work stack with initial capacity 16; nodes are popped from the end, so the last child is
    // visited first.
    val nodes = MutableVector(arrayOfNulls<SemanticsNode>(16), 0)

    loop@ while (true) {
        // Appending keeps nodes still pending from earlier rounds, so moving into a non-scrolling
        // node's children does not drop its siblings.
        nodes.addAll(nodes.size, nextList)
        while (nodes.isNotEmpty()) {
            val nextNode = nodes.removeAt(nodes.size - 1)

            if (nextNode.isVisible &&
                !nextNode.w().contains(SemanticsProperties.f())
            ) {
                val coordinator = nextNode.e()
                    ?: preconditionFailed("Expected semantics node to have a coordinator.")
                val coordinatesLookAhead = coordinator.coordinates
                val bounds = coordinatesLookAhead.boundsInRoot().roundToIntRect()
                // A zero-area node is skipped together with its whole subtree.
                if (bounds.isEmpty) continue
                if (!nextNode.canScrollVertically) {
                    nextList = nextNode.children
                    continue@loop
                }
                // Every scrollable found below this node gets the same depth, however many
                // non-scrolling levels were passed through.
                val depth = startDepth + 1
                f(DescendantInfo(nextNode, depth, bounds, coordinatesLookAhead))
                // The recursion reports nested scrollables one level deeper; this loop never
                // pushes a scrollable node's children itself.
                nextNode.forEachDescendant(depth, f)
            }
        }
        return
    }
}
