/*
 * Coordinator for the root of the layout tree: it measures, places, draws and hit-tests the
 * children of its layoutNode. An optional RootLookaheadDelegate, created at construction when the
 * node has a lookaheadRoot or later through ensureLookaheadDelegate, runs a separate lookahead
 * measure using the same measure policy. Every placement ends in requestRemeasure. Hit testing
 * walks children from last to first in draw order, while drawing walks them from first to last.
 */
package unnamed

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class RootCoordinator(
    layoutNode: LayoutTreeNode
) : LayoutCoordinator(layoutNode) {

    override val tail: TailNode = TailNode().also { it.attachCoordinator(this) }

    /**
     * Present from construction only when layoutNode has a lookaheadRoot; otherwise it stays null
     * until ensureLookaheadDelegate or setMeasurePassDelegate provides one.
     */
    private var _measurePassDelegate: LookaheadDelegate? = if (layoutNode.lookaheadRoot != null) {
        RootLookaheadDelegate()
    } else {
        null
    }

    fun setMeasurePassDelegate(value: LookaheadDelegate?) {
        _measurePassDelegate = value
    }

    override val lookaheadDelegate: LookaheadDelegate? get() = _measurePassDelegate

    override fun hitTestChild(
        hitTestSource: LayoutCoordinator.HitTestSource<*, *>,
        pointerPosition: Long,
        hitTestResult: HitTestResults<*>,
        isTouchEvent: Boolean,
        isInLayer: Boolean
    ) {
        var inLayer = isInLayer
        var hitTestChildren = false
        // Children are tested only if the source allows it and the pointer is inside the bounds
        // or, for touch events, within the minimum touch target around them.
        if (hitTestSource.shouldHitTestChildren(layoutNode)) {
            if (isPointerInBounds(pointerPosition)) {
                hitTestChildren = true
            } else if (isTouchEvent) {
                val distance = distanceInTouchTarget(pointerPosition, minimumTouchTargetSize)
                // A finite distance means the pointer falls in the extended touch area, and the
                // children are then tested with inLayer cleared.
                if (!distance.isInfinite() && !distance.isNaN()) {
                    inLayer = false
                    hitTestChildren = true
                }
            }
        }
        if (hitTestChildren) {
            // The hit depth is restored once all children have been tested
            val depth = hitTestResult.hitDepth
            val children = layoutNode.drawOrderChildren
            val size = children.size
            if (size > 0) {
                val content = children.content
                // Starts from the last draw-order child, so the topmost child is tried first.
                var index = size - 1
                do {
                    val child = content[index] as LayoutTreeNode
                    if (child.isPlaced) {
                        hitTestSource.childHitTest(
                            child,
                            pointerPosition,
                            hitTestResult,
                            isTouchEvent,
                            inLayer
                        )
                        if (hitTestResult.hasHit()) {
                            // A hit that does not allow continuing ends the search; otherwise
                            // acceptHits is called and lower children are still tested.
                            if (!hitTestResult.canContinue()) {
                                break
                            }
                            hitTestResult.acceptHits()
                        }
                    }
                } while (--index >= 0)
            }
            hitTestResult.hitDepth = depth
        }
    }

    override fun placeAt(
        position: Long,
        zIndex: Float,
        layerBlock: ((GraphicsLayerScope.() -> Unit)?)
    ) {
        super.placeAt(position, zIndex, layerBlock)
        // Placement always ends in requestRemeasure, and placeWithLayer below does the same.
        requestRemeasure()
    }

    override fun placeWithLayer(
        position: Long,
        zIndex: Float,
        layer: DrawLayer
    ) {
        super.placeWithLayer(position, zIndex, layer)
        requestRemeasure()
    }

    /**
     * Intrinsic measurements are passed straight to layoutNode.
     */
    override fun minIntrinsicHeight(width: Int): Int = layoutNode.minIntrinsicHeight(width)
    override fun maxIntrinsicHeight(width: Int): Int = layoutNode.maxIntrinsicHeight(width)
    override fun minIntrinsicWidth(height: Int): Int = layoutNode.minIntrinsicWidth(height)
    override fun maxIntrinsicWidth(height: Int): Int = layoutNode.maxIntrinsicWidth(height)

    override fun measure(constraints: Long): MeasuredItem {
        var childConstraints = constraints
        // While lookahead is active, the constraints stored on the lookahead delegate replace the
        // argument; the !! throws if that delegate is null.
        if (isLookaheadActive) {
            childConstraints = lookaheadDelegate!!.constraints
        }
        applyConstraints(childConstraints)
        val children = layoutNode.children
        val size = children.size
        if (size > 0) {
            val content = children.content
            var index = 0
            // Resets every child's usage to NotUsed before the measure policy runs, so no usage
            // from an earlier pass carries over.
            do {
                (content[index] as LayoutTreeNode).measurePassDelegate
                    .setUsageByParent(LayoutTreeNode.UsageByParent.NotUsed)
            } while (++index < size)
        }
        // The measure policy gets this coordinator as its scope, and its result is stored before
        // onMeasured runs.
        setMeasureResult(
            layoutNode.measurePolicy.measure(
                this,
                layoutNode.childMeasurables,
                childConstraints
            )
        )
        onMeasured()
        return this
    }

    override fun performDraw(canvas: DrawCanvas, graphicsLayer: DrawLayer) {
        val owner = NodeOwners.requireOwner(layoutNode)
        val children = layoutNode.drawOrderChildren
        val size = children.size
        if (size > 0) {
            val content = children.content
            var index = 0
            // Children are drawn from first to last in draw order, so later ones paint over
            // earlier ones; unplaced children are skipped.
            do {
                val node = content[index] as LayoutTreeNode
                if (node.isPlaced) {
                    node.draw(canvas, graphicsLayer)
                }
            } while (++index < size)
        }
        // When the owner's showLayoutBounds is on, a border is drawn after all the children, using
        // LayoutBoundsPaint.
        if (owner.showLayoutBounds) {
            drawBorder(canvas, LayoutBoundsPaint)
        }
    }

    /**
     * When a lookahead delegate exists, its value is always used, even Int.MIN_VALUE; without one,
     * the result is the owner's recorded position, or Int.MIN_VALUE when the line is missing.
     */
    override fun get(alignmentLine: AlignmentKey): Int =
        lookaheadDelegate?.get(alignmentLine)
            ?: alignmentLinesOwner.alignmentLinePositions()[alignmentLine] ?: Int.MIN_VALUE

    override fun ensureLookaheadDelegate() {
        if (lookaheadDelegate == null) {
            setMeasurePassDelegate(RootLookaheadDelegate())
        }
    }

    fun requestRemeasure() {
        // Does nothing during shallow placement; otherwise it tells this coordinator and the
        // node's measure-pass delegate that the node was placed.
        if (isShallowPlacing) return
        onPlaced()
        layoutNode.measurePassDelegate.onNodePlaced()
    }

    /**
     * The lookahead version of the root measure: intrinsics go to the node's lookahead variants,
     * and children are measured through their lookahead measurables with the given constraints.
     */
    private inner class RootLookaheadDelegate : LookaheadDelegate(this@RootCoordinator) {
        override fun minIntrinsicHeight(width: Int): Int = layoutNode.minLookaheadIntrinsicHeight(width)
        override fun maxIntrinsicHeight(width: Int): Int = layoutNode.maxLookaheadIntrinsicHeight(width)
        override fun minIntrinsicWidth(height: Int): Int = layoutNode.minLookaheadIntrinsicWidth(height)
        override fun maxIntrinsicWidth(height: Int): Int = layoutNode.maxLookaheadIntrinsicWidth(height)

        override fun measure(constraints: Long): MeasuredItem {
            this.applyLookaheadConstraints(constraints)
            val children = this@RootCoordinator.layoutNode.children
            val size = children.size
            if (size > 0) {
                val content = children.content
                var index = 0
                do {
                    (content[index] as LayoutTreeNode).lookaheadPassDelegate!!
                        .setUsageByParent(LayoutTreeNode.UsageByParent.NotUsed)
                } while (++index < size)
            }
            val result = this@RootCoordinator.layoutNode.measurePolicy
                .measure(this, this@RootCoordinator.layoutNode.childLookaheadMeasurables, constraints)
            this.setLookaheadMeasureResult(result)
            return this
        }

        override fun placeChildren() {
            this@RootCoordinator.layoutNode.lookaheadPassDelegate!!.placeChildren()
        }

        override fun get(alignmentLine: AlignmentKey): Int {
            // Reads the owner's position, falls back to Integer.MIN_VALUE, and caches the result,
            // missing lines included.
            val value = alignmentLinesOwner.alignmentLinePositions()[alignmentLine]
                ?: Integer.MIN_VALUE
            cachedAlignmentLines[alignmentLine] = value
            return value
        }
    }

    companion object {
        /**
         * Shared paint for the layout-bounds border: highlight color, a 1.0 stroke width, and
         * stroke rather than fill.
         */
        private val LayoutBoundsPaint = Paints.create().apply {
            setColor(
                ColorValue.highlight()
            )
            setStrokeWidth(1.0f)
            setStyle(
                PaintStyle.stroke()
            )
        }
    }
}
