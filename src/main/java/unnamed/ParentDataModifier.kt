package unnamed

interface ParentDataModifier : Modifier.Element {
    /**
     * Takes the current parent data, possibly null, and returns the value to use in its place.
     */
    fun Density.modifyParentData(parentData: Any?): Any?
}
