package unnamed

/**
 * Measures its child, keeps the anchors of [state] in step with the measured size and
 * offsets the child along [orientation].
 */
class SwipeableNode<T>(
    var state: SwipeState<T>,
    var anchors: (PixelSize, LayoutConstraints) -> Pair<SwipeAnchors<T>, T>,
    var orientation: Orientation
) : UiModifier.Node(), MeasuringNode {

    private var measured = false

    /**
     * Clearing the flag makes the next lookahead pass recompute anchors after the node is reused.
     */
    override fun onReset() {
        measured = false
    }

    override fun measure(scope: MeasureContext, measurable: MeasurableChild, constraints: Long): MeasureOutcome {
        val placeable = measurable.measure(constraints)
        // Anchors are updated outside lookahead, and during lookahead only until one lookahead pass has run.
        if (!scope.isLookingAhead() || !measured) {
            val pair = anchors(pixelSize(placeable.width(), placeable.height()), LayoutConstraints(constraints))
            state.updateAnchors(pair.first, pair.second)
        }
        // Remember that a lookahead pass has run.
        measured = scope.isLookingAhead() || measured

        return scope.layout(placeable.width(), placeable.height()) {
            // Lookahead places the child at its target anchor, so it sees the settled position.
            // The main pass uses the live offset instead.
            val offset = if (scope.isLookingAhead()) {
                state.anchors().positionOf(state.targetValue())
            } else {
                state.requireOffset()
            }

            // Only the axis given by orientation moves, and the other offset stays 0.
            val xOffset = if (orientation == Orientation.Horizontal) offset else 0f
            val yOffset = if (orientation == Orientation.Vertical) offset else 0f
            placeable.place(roundToPixel(xOffset), roundToPixel(yOffset))
        }
    }
}
