package unnamed

object BoundsCheck {

    @JvmStatic
    fun isMismatched(item: ItemType): Boolean {
        return hasMismatchedEnds(item)
    }

    // True only when the payload is a SplitValue whose start and end offsets differ.
    @JvmStatic
    fun hasMismatchedEnds(item: ItemType): Boolean {
        // A null payload or any payload that is not a SplitValue counts as not mismatched.
        val split = item.payload as? SplitValue ?: return false
        return split.start().offset() != split.end().offset()
    }
}
