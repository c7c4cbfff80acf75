package unnamed

/**
 * What the add-photos screen leaves behind for its next opening: the photo source last shown and
 * the scroll state of its grid.
 */
class GlobalAddActivityState {
    private var photoSource: MediaItem? = null
    private var savedState: ViewUtil.ScrollInfo? = null

    fun getPhotoSource(): MediaItem? = photoSource

    fun setSource(source: MediaItem?) {
        photoSource = source
    }

    fun getSavedState(): ViewUtil.ScrollInfo? = savedState

    fun saveState(state: ViewUtil.ScrollInfo?) {
        savedState = state
    }
}
