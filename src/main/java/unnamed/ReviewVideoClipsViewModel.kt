package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rendania.client.model.AssetWrapper
import com.rendania.client.model.LocalAsset
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Frame
import com.rendania.frame.model.Playlist

/**
 * The clip review session: the videos picked for upload, which one the review pager shows, and
 * the ones taken out during the review. The session is shared by every screen of one review (the
 * picker that prepares it, ReviewVideoActivity, its pager and each clip page), so each view model
 * reads and writes the same process-wide values.
 */
class ReviewVideoClipsViewModel : ViewModel() {

    private object Session {
        val clips = MutableLiveData<List<AssetWrapper>>()
        val selectedIndex = MutableLiveData<Int>()
        val currentAsset = MutableLiveData<AssetWrapper?>()
        val selectedAsset = MutableLiveData<AssetWrapper?>()
        val updatedAsset = MutableLiveData<AssetWrapper>()
        val isScrolling = MutableLiveData<Boolean>()
        val editing = MutableLiveData(false)
        val editingClip = MutableLiveData(false)
        val label = MutableLiveData<String?>()
        val frames = MutableLiveData<List<Frame>>()
        val playlists = MutableLiveData<Collection<Playlist>>()
        val assetAdded = MutableLiveData<AssetWrapper>()
        val assetRemoved = MutableLiveData<DisplayableAsset>()
    }

    val clips: LiveData<List<AssetWrapper>> = Session.clips
    val currentAsset: LiveData<AssetWrapper?> = Session.currentAsset

    /** Set to the clip whose playback ended, so the pager moves on to the next clip. */
    val selectedAsset: LiveData<AssetWrapper?> = Session.selectedAsset

    /** The clip last taken out of the review. */
    val updatedAsset: LiveData<AssetWrapper> = Session.updatedAsset
    val isScrolling: LiveData<Boolean> = Session.isScrolling

    /** Clips can be taken out while the picked selection is being edited. */
    val canRemove: LiveData<Boolean> = Session.editing

    /** Pages stop playing while a clip is open in the clip editor. */
    val shouldStopPlayback: LiveData<Boolean> = Session.editingClip
    val label: LiveData<String?> = Session.label

    /** The frames and playlists the reviewed clips are being added to. */
    val frames: LiveData<List<Frame>> = Session.frames
    val playlists: LiveData<Collection<Playlist>> = Session.playlists

    /** Clips put back into the picker's selection, and assets taken out of it, during the review. */
    val assetAdded: LiveData<AssetWrapper> = Session.assetAdded
    val assetRemoved: LiveData<DisplayableAsset> = Session.assetRemoved

    fun getReviewClips(): LiveData<List<AssetWrapper>> = clips

    fun setCurrentClip(clip: AssetWrapper?) {
        Session.currentAsset.value = clip
    }

    fun setFrames(frames: List<Frame>) {
        Session.frames.value = frames
    }

    fun setPlaylists(playlists: Collection<Playlist>) {
        Session.playlists.value = playlists
    }

    fun setClips(clips: List<AssetWrapper>) {
        Session.clips.value = clips
    }

    fun setSelectedIndex(index: Int) {
        Session.selectedIndex.value = index
        Session.currentAsset.value = Session.clips.value?.getOrNull(index)
    }

    fun setScrolling(scrolling: Boolean) {
        Session.isScrolling.value = scrolling
    }

    fun setEditing(editing: Boolean) {
        Session.editing.value = editing
    }

    fun setEditingClip(editing: Boolean) {
        Session.editingClip.value = editing
    }

    fun onPlaybackEnded(asset: AssetWrapper?) {
        Session.selectedAsset.value = asset
    }

    /**
     * Takes the clip out of the review. Observers of [updatedAsset] hear of it before the clip list
     * changes.
     */
    fun removeAsset(asset: AssetWrapper) {
        Session.updatedAsset.value = asset
        asset.representativeAsset?.let { Session.assetRemoved.value = it }
        val remaining = Session.clips.value.orEmpty().filter {
            it.representativeAsset?.identifier != asset.representativeAsset?.identifier
        }
        Session.clips.value = remaining
        val index = (Session.selectedIndex.value ?: 0).coerceAtMost(remaining.size - 1)
        Session.currentAsset.value = remaining.getOrNull(index)
    }

    /** Puts the trimmed clip in place of the one it was made from and closes the clip editor. */
    fun saveClip(asset: LocalAsset) {
        Session.clips.value = Session.clips.value?.map {
            if (it.representativeAsset?.identifier == asset.identifier) AssetWrapper(asset) else it
        }
        Session.editingClip.value = false
    }
}
