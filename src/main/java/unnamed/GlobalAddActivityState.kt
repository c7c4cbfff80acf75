package unnamed

import android.os.Parcelable

/**
 * What the add-photos screen leaves behind for its next opening: the photo source last shown and
 * the scroll state of its grid.
 */
class GlobalAddActivityState {
    private var photoSource: MediaItem? = null
    private var savedState: Parcelable? = null

    fun getPhotoSource(): MediaItem? = photoSource

    fun setSource(source: MediaItem?) {
        photoSource = source
    }

    fun getSavedState(): Parcelable? = savedState

    fun saveState(state: Parcelable?) {
        savedState = state
    }
}
