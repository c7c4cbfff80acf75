/*
 * Contract for a layout tree node: children and parent of the same type, its index, state flags,
 * and withMeasure returning a node for measurement inputs.
 */
package unnamed

interface LayoutNodeItem : LayoutElement, BlurTransformation {
    override fun getChildren(): Collection<LayoutNodeItem>

    fun isAttached(): Boolean
    fun isDirty(): Boolean
    fun isPlaced(): Boolean

    fun getModifierState(): LayoutItem
    fun getMeasurePolicy(): ItemType

    fun getParent(): LayoutNodeItem

    fun getIndex(): Int

    fun withMeasure(layoutItem: LayoutItem, blurAreaDetector: BlurAreaDetector, index: Int): LayoutNodeItem
}
