/*
 * Checks whether a descriptor that passes DescriptorFilters has its id's parent id among the
 * receiver's ids.
 */
package unnamed

internal fun Annotations.containsSupertype(classDescriptor: VideoNode): Boolean {
    if (!DescriptorFilters.accepts(classDescriptor)) {
        return false
    }
    val ids = this.ids()
    val id = DescriptorIds.idOf(classDescriptor)
    // A descriptor with no id passes null to contains here instead of returning early.
    if (CollectionUtils.contains(ids, id?.parentId())) {
        return true
    }

    return false
}
