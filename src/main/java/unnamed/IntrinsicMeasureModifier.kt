/*
 * Lets a modifier node supply all four intrinsic sizes by reusing its own measure function. Each
 * intrinsic method wraps that function in an anonymous MeasureBlock whose measure call forwards to
 * this node's MeasureScope.measure. It then hands the block, the current intrinsic scope, the
 * measurable and the fixed cross-axis size to the matching MeasureBlock helper. Implementers
 * therefore only have to provide measure and isLookaheadPending.
 */
package unnamed

// Modifier node whose intrinsic measurements are all derived from its measure block.
interface IntrinsicMeasureModifier : ModifierNode {

    // Measures the measurable under the given constraints
    fun MeasureScope.measure(measurable: Measurable, constraints: Long): MeasureResult

    // Whether measuring has not yet settled on the given lookahead size
    fun isLookaheadPending(lookaheadSize: Long): Boolean

    fun IntrinsicMeasureScope.minIntrinsicWidth(measurable: IntrinsicSizer, height: Int): Int =
        MeasureBlock.minIntrinsicWidth(
            object : MeasureBlock() {
                // with(this@IntrinsicMeasureModifier) is needed because measure is a member
                // extension on MeasureScope; bringing the interface into scope makes scope.measure
                // resolve to this node's measure rather than recursing into the block's own
                // measure override.
                override fun measure(
                    scope: MeasureScope,
                    measurable: Measurable,
                    constraints: Long
                ) = with(this@IntrinsicMeasureModifier) { scope.measure(measurable, constraints) }
            },
            this,
            measurable,
            height
        )

    fun IntrinsicMeasureScope.minIntrinsicHeight(measurable: IntrinsicSizer, width: Int): Int =
        MeasureBlock.minIntrinsicHeight(
            object : MeasureBlock() {
                override fun measure(
                    scope: MeasureScope,
                    measurable: Measurable,
                    constraints: Long
                ) = with(this@IntrinsicMeasureModifier) { scope.measure(measurable, constraints) }
            },
            this,
            measurable,
            width
        )

    fun IntrinsicMeasureScope.maxIntrinsicWidth(measurable: IntrinsicSizer, height: Int): Int =
        MeasureBlock.maxIntrinsicWidth(
            object : MeasureBlock() {
                override fun measure(
                    scope: MeasureScope,
                    measurable: Measurable,
                    constraints: Long
                ) = with(this@IntrinsicMeasureModifier) { scope.measure(measurable, constraints) }
            },
            this,
            measurable,
            height
        )

    fun IntrinsicMeasureScope.maxIntrinsicHeight(measurable: IntrinsicSizer, width: Int): Int =
        MeasureBlock.maxIntrinsicHeight(
            object : MeasureBlock() {
                override fun measure(
                    scope: MeasureScope,
                    measurable: Measurable,
                    constraints: Long
                ) = with(this@IntrinsicMeasureModifier) { scope.measure(measurable, constraints) }
            },
            this,
            measurable,
            width
        )

    /**
     * Returns false unless an implementer overrides it, so overlap with the lookahead coordinates
     * is refused by default.
     */
    fun PlacementScope.isOverlapAllowed(
        lookaheadCoordinates: LookaheadCoordinates
    ): Boolean = false
}
