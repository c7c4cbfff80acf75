package unnamed

/** Modifier for layouts that require a size defined by a computation of the constraints */
abstract class LayoutSizeModifier : Modifier.Node(), LayoutModifierNode {
    /** Computes the constraints the contents are measured with from the incoming [constraints] */
    abstract fun MeasureScope.computeSize(measurable: Measurable, constraints: Long): Long

    /** Whether the computed size should be constrained by the incoming constraints */
    abstract fun isConstrained(): Boolean

    /**
     * Contents are measured once, with constraints taken from computeSize.
     */
    override fun MeasureScope.measure(measurable: Measurable, constraints: Long): MeasureResult {
        val size: Long = computeSize(measurable, constraints)
        // When unconstrained, the computed value is used as is and the incoming constraints are
        // ignored.
        val contentConstraints: Long = if (isConstrained()) {
            ConstraintsKt.g(constraints, size)
        } else {
            size
        }
        val p = measurable.measure(contentConstraints)
        return layout(p.G0(), p.B0()) {
            Placeable.PlacementScope.n(this, p, IntOffset.b.a())
        }
    }

    /**
     * Intrinsic queries go straight to the child, so computeSize never affects intrinsic
     * measurements.
     */
    override fun LayoutDirectionHost.s(measurable: IntrinsicSizer, height: Int): Int {
        return measurable.maxWidthForHeight(height)
    }

    override fun LayoutDirectionHost.G(measurable: IntrinsicSizer, width: Int): Int {
        return measurable.maxHeightForWidth(width)
    }

    override fun LayoutDirectionHost.B(measurable: IntrinsicSizer, height: Int): Int {
        return measurable.minWidthForHeight(height)
    }

    override fun LayoutDirectionHost.O(measurable: IntrinsicSizer, width: Int): Int {
        return measurable.minHeightForWidth(width)
    }
}
