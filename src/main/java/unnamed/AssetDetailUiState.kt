package unnamed

/**
 * What the photo detail screen shows for the current asset. The derived values follow from the
 * asset's state: a read-only list offers no include switch and no removal, and showing an asset
 * now needs a frame with live updates (timeline).
 */
data class AssetDetailUiState(
    val frameName: String? = null,
    val assetLoaded: Boolean = false,
    val isAssetIncluded: Boolean? = null,
    val idle: Boolean = false,
    val crop: Boolean = false,
    val editVideo: Boolean = false,
    val timeline: Boolean = false,
    val readOnly: Boolean = true,
    val dateTaken: String? = null,
    val takenBy: String? = null,
    val location: String? = null,
) {
    val showIncludeExclude: Boolean get() = assetLoaded && !readOnly
    val canShare: Boolean get() = assetLoaded
    val canShowNow: Boolean get() = timeline
    val canRemove: Boolean get() = assetLoaded && !readOnly
    val infoText: String? get() = frameName
}
