/*
 * Keeps the app's frames in a FrameStore and tracks which one is selected, a separate list of
 * chosen frame ids, per-frame badge counts and a promo, and reports changes to registered
 * FrameListener objects. Most edits go through frameStore.edit, and listeners hear only when that
 * call returns a frame, through a specific callback or through notifyFrameUpdated, which always
 * delivers on the main thread. The selected frame is cached in currentFrame, filled lazily by the
 * selectedFrame getter, and saved as a preference only by setSelectedFrame. loadFrames seeds the
 * store and selection, and replaceBadgeCounts keeps whichever badge count carries the newer
 * timestamp.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import com.rendania.client.data.FrameAssetRepository
import com.rendania.client.data.FrameListener
import com.rendania.client.data.ListenerRegistry
import com.rendania.client.model.results.Promo
import com.rendania.frame.model.ContributorToken
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Frame
import com.rendania.frame.model.Playlist
import com.rendania.frame.model.SmartAdd
import com.rendania.frame.model.User
import com.rendania.frame.util.AppLog
import java.util.Collections
import java.util.Date
import java.util.UUID

/**
 * Listener bookkeeping comes from ListenerRegistry; every loop over getListeners() calls through
 * ?., so a null entry is skipped.
 */
class FrameSelectionManager(
    private val frameStore: FrameStore,
    private val context: Context,
    private val userAccountRepo: UserAccountRepo,
    private val selectedAssetData: FrameAssetRepository
) : ListenerRegistry<FrameListener>() {

    /**
     * Cached selection; null means not yet resolved, and the selectedFrame getter then fills it
     * from the store. Several methods assign it directly, bypassing setSelectedFrame's preference
     * write and onFrameChanged callback.
     */
    private var currentFrame: Frame? = null
    private var promo: Promo? = null
    /**
     * Ids chosen through selectFrame or selectFrames, in order; independent of currentFrame.
     */
    private val frameIds = ArrayList<UUID>()

    /**
     * Holds the value passed to setCount; countData exposes it to observers as read-only LiveData.
     */
    private val countState = MutableLiveValue<Int>()
    val countData: LiveData<Int> = countState

    // Per frame: time the count was recorded and the badge count
    private val frameBadgeCounts: MutableMap<UUID, Pair<Long, Int?>> = Collections.synchronizedMap(HashMap())

    /**
     * Builds a new map on every read from a copy of the entries, dropping timestamps and turning a
     * null count into 0, so callers get a snapshot that later updates don't change.
     */
    val frameBadgeCntMap: Map<UUID, Int>
        get() {
            val frameBadgeCntMap = mutableMapOf<UUID, Int>()
            for ((key, value) in HashSet(frameBadgeCounts.entries)) {
                frameBadgeCntMap[key] = value.second ?: 0
            }
            return frameBadgeCntMap
        }

    /**
     * Resolves frameIds against the store in selection order; an id with no stored frame is logged
     * and skipped, so the result can be shorter than frameIds.
     */
    fun getSelectedFrames(): List<Frame> {
        return frameIds.mapNotNull { id ->
            frameStore.getFrame(id) ?: run {
                AppLog.warn("FrameSelectionManager", "frameDrawerSelectedFrames contains a frame that isn't included in frame map")
                null
            }
        }
    }

    fun getFrames(): List<Frame> = frameStore.getFrames()

    fun getSharedAlbums() = getFrames().filter { it.isSharedAlbum }

    fun hasSharedAlbums(): Boolean = getFrames().filter { it.isSharedAlbum }.isNotEmpty()

    fun setCount(count: Int) {
        countState.setValue(count)
    }

    fun removePendingContributor(contributorToken: ContributorToken) {
        frameStore.edit(contributorToken.frameId) {
            removePendingContributor(contributorToken)
        }?.let { notifyFrameUpdated(it) }
    }

    fun removeFrame(frameId: UUID) {
        frameStore.remove(frameId)
        frameIds.remove(frameId)

        // If the removed frame was selected, the first remaining frame by FrameComparator takes
        // its place, or null when none remain; currentFrame is set directly, so neither the saved
        // preference nor frameStore's current frame changes here.
        if (selectedFrame?.id == frameId) {
            val remainingFrames = frameStore.getFrames().toMutableList()
            remainingFrames.sortWith(FrameComparator())
            currentFrame = remainingFrames.firstOrNull()
            getListeners().forEach { it?.onFrameChanged(selectedFrame) }
        }
        // Sent in every case, after any onFrameChanged, with the store's frames as they are after
        // the removal.
        notifyFramesChanged()
    }

    fun removePlaylist(frameId: UUID, playlistToRemove: String) {
        frameStore.edit(frameId) {
            playlists.removeIf { it.getPlaylistKey() == playlistToRemove }
        }?.let {
            getListeners().forEach { curr ->
                curr?.onPlaylistCollectionChanged(frameId, it.playlists)
            }
        }
    }

    fun removeContributor(frameId: UUID, user: User) {
        // When the contributor being removed is the current user, the whole frame leaves the local
        // store and selection through removeFrame instead of being edited.
        if (userAccountRepo.isCurrentUser(user.id)) {
            // We are bailing out on the Frame
            removeFrame(frameId)
        } else {
            frameStore.edit(frameId) {
                removeContributor(user)
            }?.let { notifyFrameUpdated(it) }
        }
    }

    fun replaceFrame(oldFrameId: UUID, newFrame: Frame) {
        // Checked before the store changes, so it reflects the selection as it was.
        val selected = selectedFrame?.id == oldFrameId
        if (oldFrameId != newFrame.id) {
            frameStore.remove(oldFrameId)
        }
        frameStore.put(newFrame)
        if (selected) {
            // Reads the frame back after put; setSelectedFrame does nothing when the id equals the
            // current selection, so the selection only moves when the id changed.
            setSelectedFrame(frameStore.getFrame(newFrame.id))
        }

        getListeners()?.forEach { it?.onFrameUpdated(oldFrameId, newFrame) }
        notifyFramesChanged()
    }

    /**
     * Null and re-selecting the current id are no-ops. Otherwise the id is saved under
     * selected_frame_id, which loadFrames reads back, then cached, passed to the store and
     * announced with onFrameChanged.
     */
    fun setSelectedFrame(frame: Frame?) {
        frame?.let { newFrame ->
            val curr = selectedFrame
            if (curr?.id != newFrame.id) {
                AppPrefs.getPrefs(context).edit()?.putString("selected_frame_id", newFrame.id.toString())?.apply()
                currentFrame = newFrame
                frameStore.setCurrentFrame(newFrame)
                getListeners()?.forEach { it?.onFrameChanged(newFrame) }
            }
        }
    }

    fun updateBadgeCount(frameId: UUID, count: Int) {
        // Stamped with the current time, so a later replaceBadgeCounts batch whose timestamp is
        // not newer keeps this count.
        frameBadgeCounts[frameId] = Pair(System.currentTimeMillis(), count)
        val counts = frameBadgeCntMap
        val badges = hasBadges()
        getListeners().forEach { it?.onFrameCountsChanged(counts, badges) }
    }

    fun getFrame(id: UUID?): Frame? = frameStore.getFrame(id)

    fun setFrameDescription(frameId: UUID, desc: String?) {
        frameStore.edit(frameId) {
            description = desc
        }?.let {
            getListeners().forEach { curr ->
                curr?.onFrameDescriptionChanged(frameId, desc)
            }
        }
    }

    fun setFrameName(frameId: UUID, name: String?) {
        frameStore.edit(frameId) {
            this.name = name
        }?.let {
            getListeners().forEach { curr ->
                curr?.onFrameNameChanged(frameId, name)
            }
        }
    }

    fun setRepresentativeAsset(frameId: UUID, asset: DisplayableAsset?) {
        frameStore.edit(frameId) {
            representativeAsset = asset
        }?.let {
            getListeners().forEach { curr ->
                curr?.onFrameAssetChanged(frameId, asset)
            }
        }
    }

    /**
     * Unlike the other edits here, no listener is told of this change.
     */
    fun setGestureControlEnabled(frameId: UUID, enabled: Boolean) {
        frameStore.edit(frameId) {
            isGestureControlEnabled = enabled
        }
    }

    fun setFrameLocale(frameId: UUID, locale: String?) {
        frameStore.edit(frameId) {
            this.locale = locale
        }?.let { notifyFrameUpdated(it) }
    }

    fun setTopAssets(frameId: UUID, partial: Boolean, assets: Collection<DisplayableAsset>) {
        frameStore.edit(frameId) {
            val r = recentAssets.toMutableList()
            val s = assets.toMutableList()
            // Partial: the given assets come first and are topped up from the recent assets in
            // order, skipping identifiers already present, until there are five or the recents run
            // out. Example: assets [A, B] and recent [B, C, D, E, F] give [A, B, C, D, E]; five or
            // more given assets get nothing added.
            if (partial) {
                while (s.size < 5) {
                    if (r.isEmpty()) {
                        break
                    }
                    val asset = r.removeAt(0)
                    if (!s.any { it.identifier == asset.identifier }) {
                        s.add(asset)
                    }
                }
                setTopAssets(s)
            } else {
                // Full: recent assets whose identifier appears among the given assets are removed,
                // and the given assets themselves are not added. Example: recent [A, B, C] with
                // assets [B] leaves [A, C].
                val iter = r.iterator()
                while (iter.hasNext()) {
                    val asset = iter.next()
                    s.forEach {
                        if (it.identifier == asset.identifier) {
                            iter.remove()
                        }
                    }
                }
                // Below five, the repository is asked for five minus the remaining count more
                // assets for this frame, three for [A, C], and they are appended as returned.
                if (r.size < 5) {
                    val moreRecentAssets = selectedAssetData.getAssetsForFrame(frameId.toString(), 5 - r.size)
                    r.addAll(moreRecentAssets)
                }
                setTopAssets(r)
            }
        }?.let { notifyFrameUpdated(it) }
    }

    fun setSlideshow(frameId: UUID, auto: Boolean, interval: Int) {
        frameStore.edit(frameId) {
            isSlideshowAuto = auto
            slideshowInterval = interval
        }?.let { notifyFrameUpdated(it) }
    }

    fun setVolume(frameId: UUID, volume: Int) {
        frameStore.edit(frameId) {
            setVolume(volume)
        }?.let { notifyFrameUpdated(it) }
    }

    fun handleSmartAdd(smartAdd: SmartAdd) {
        // With no current user there is no one to attach the smart add to, so nothing is edited or
        // sent.
        val user = userAccountRepo.getCurrentUser() ?: return

        frameStore.edit(smartAdd.frameId) {
            setSmartAddForUser(user.id, smartAdd)
        }?.let { notifyFrameUpdated(it) }
    }

    fun updateFrame(frame: Frame) {
        // Preserve the top assets we loaded if the frame didn't already have any
        val curr = frameStore.getFrame(frame.id)
        // Only an empty incoming list is filled from the stored frame; a non-empty one replaces
        // what was stored.
        if (curr?.recentAssets?.isNotEmpty() == true && frame.recentAssets.isEmpty()) {
            frame.setTopAssets(curr.recentAssets)
        }

        // Keeps the cached selection pointing at the newest object for this id without treating it
        // as a new selection, so no onFrameChanged is sent.
        if (frame.id == selectedFrame?.id) {
            currentFrame = frame
        }
        frameStore.put(frame)
        notifyFrameUpdated(frame)
    }

    private fun notifyFrameUpdated(frame: Frame) {
        // Listeners update views: an update made on another thread (a gift message saved on the
        // store's executor) is reported on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The repost re-enters this method, which then passes the looper check; the captured
            // frame is delivered as passed in.
            Handler(Looper.getMainLooper()).post { notifyFrameUpdated(frame) }
            return
        }
        getListeners()?.forEach { it?.onFrameRemoved(frame) }
    }

    fun adjustAssetCount(frameId: UUID, adjustBy: Int) {
        frameStore.edit(frameId) {
            adjustNumAssetsBy(adjustBy)
        }?.let { notifyFrameUpdated(it) }
    }

    fun notifyFramesChanged() {
        val allFrames = frameStore.getFrames()
        getListeners().forEach { it?.onFramesChanged(allFrames) }
    }

    /**
     * Synchronized on this manager, as clear is, so the two don't interleave; no other method here
     * locks the manager.
     */
    @Synchronized
    fun loadFrames(frameList: List<Frame>) {
        val frameMap = HashMap<UUID, Frame>()
        frameList.forEach {
            val id = it.id
            frameMap[id] = it
        }

        // Prefers the frame whose id setSelectedFrame saved, else the first incoming frame; the
        // choice is assigned directly, so no onFrameChanged is sent and the preference is not
        // rewritten.
        val currentFrameId = AppPrefs.getPrefs(context).getString("selected_frame_id", null)?.let { UUID.fromString(it) }
        val savedFrame = currentFrameId?.let { id -> frameList.firstOrNull { it.id == id } }
        currentFrame = savedFrame ?: frameList.firstOrNull()

        if (selectedFrame == null && frameList.isNotEmpty()) {
            // If still unset, just pick one
            val listToSort = ArrayList(frameList)
            listToSort.sortWith(FrameComparator())
            setSelectedFrame(listToSort.firstOrNull())
            currentFrame = listToSort.firstOrNull()
        }
        // The store is replaced only after the selection is chosen, and listeners then get the new
        // list.
        frameStore.replaceAll(frameList)
        notifyFramesChanged()
    }

    fun setPromo(promo: Promo?) {
        this.promo = promo
    }

    fun getPromo() = promo

    fun replaceBadgeCounts(newCounts: Map<UUID, Int>, timestamp: Long) {
        val updatedBadgeCounts = mutableMapOf<UUID, Pair<Long, Int?>>()

        newCounts.keys.forEach { id ->
            val prior = frameBadgeCounts.getOrElse(id, { null })
            // Keeps whichever of the stored and incoming counts has the newer timestamp, a tie
            // keeping the stored one. Example: stored (100, 3) with incoming 5 at timestamp 90 or
            // 100 stays (100, 3); at 120 it becomes (120, 5).
            val updatedValue = if (prior == null || prior.first!! < timestamp) {
                // If prior timestamp is null or older, replace with new count
                Pair(timestamp, newCounts[id])
            } else {
                // The existing count is at least as new as the incoming one
                prior
            }
            updatedBadgeCounts[id] = updatedValue
        }
        // Replace entire badge counts map with new values
        frameBadgeCounts.clear()
        frameBadgeCounts.putAll(updatedBadgeCounts)
        val counts = frameBadgeCntMap
        val badges = hasBadges()
        getListeners().forEach { it?.onFrameCountsChanged(counts, badges) }

    }

    fun hasBadges(): Boolean {
        // Iterates a copy of the values; a null count counts as no badge.
        return ArrayList(frameBadgeCounts.values).any { (it.second ?: 0) > 0 }
    }

    fun selectFrame(id: UUID) {
        frameIds.clear()
        frameIds.add(id)
    }

    /**
     * Replaces the list with the given ids in iteration order; duplicates are kept and nothing is
     * checked against the store here.
     */
    fun selectFrames(ids: Collection<UUID>) {
        frameIds.clear()
        frameIds.addAll(ids)
    }

    /**
     * Records when the frame's suggested photos were last opened, so its suggestion is no longer new.
     */
    fun markSuggestionViewed(frameId: UUID) {
        // One timestamp per frame, keyed by its id and overwritten on each call.
        AppPrefs.getPrefs(context).edit().putLong("suggestion_viewed_at_$frameId", System.currentTimeMillis()).apply()
    }

    /**
     * Whether "all frames" can be said plainly: every frame also shows videos. Otherwise the bulk
     * picker names the frames that show videos.
     */
    fun usePhotosTitle(): Boolean = getFrames().all { it.supportsVideoAutoPlay() }

    /**
     * Goes through the selectedFrame getter, so it may resolve and cache a frame from the store.
     */
    fun currentFrame(): Frame? = selectedFrame

    val selectedFrame: Frame?
        get() {
            // Resolves once: the store's frame whose id string equals frameStore.currentFrameId,
            // otherwise the store's first frame. With an empty store the cache stays null and the
            // lookup repeats on the next read.
            if (currentFrame == null) {
                val frameList = frameStore.getFrames()
                val selectedFrameId = frameStore.currentFrameId
                var possibleFrame: Frame? = null
                for (frame in frameList) {
                    if (frame.id.toString() == selectedFrameId) {
                        possibleFrame = frame
                        break
                    }
                }

                possibleFrame = possibleFrame ?: frameList.firstOrNull()
                currentFrame = possibleFrame
            }
            return currentFrame
        }

    fun saveFrame(frameModel: Frame, selectAfterSave: Boolean) {
        // Checked before put, because afterwards the frame would be found in every case.
        val frameExisted = frameStore.getFrame(frameModel.id) != null
        frameStore.put(frameModel)

        val prefs = AppPrefs.getPrefs(context)
        // Only frames that are neither gifts nor shared albums set the add-photos reminder flag;
        // nothing here clears it.
        if (frameModel.frameGift == null && !frameModel.isSharedAlbum) {
            prefs.edit().putBoolean("ELIGIBLE_FOR_ADD_PHOTOS_REMINDER", true).apply()
        }
        notifyFramesChanged()

        // Listeners get onFrameRemoved only for a frame that was already stored; a new frame is
        // announced just through onFramesChanged.
        if (frameExisted) {
            getListeners().forEach {
                it?.onFrameRemoved(frameModel)
            }
        }
        if (selectAfterSave) {
            setSelectedFrame(frameModel)
        }
    }

    @Synchronized
    fun clear(context: Context): Boolean {
        frameStore.clear()
        frameBadgeCounts.clear()
        return true
    }

    fun addPlaylist(frameId: UUID, playlist: Playlist?) {
        val myPlaylist = playlist ?: return
        frameStore.edit(frameId) {
            val myPlaylists = ArrayList(playlists)
            // A playlist with the same key is reused: the frame id is added to its frameIds if
            // missing, and return@edit leaves the lambda, so the copied list is dropped and
            // nothing is appended.
            for (itPlaylist in myPlaylists) {
                if (myPlaylist.getPlaylistKey() == itPlaylist.getPlaylistKey()) {
                    if (!itPlaylist.frameIds.contains(frameId)) {
                        itPlaylist.frameIds.add(frameId)
                    }
                    return@edit
                }
            }
            // No key matched, so the new playlist is appended and the frame's list replaced with
            // the copy.
            myPlaylists.add(myPlaylist)
            setPlaylists(myPlaylists)
        }?.let {
            getListeners().forEach {curr ->
                curr?.onPlaylistCollectionChanged(frameId, it.playlists)
            }
        }
    }

    companion object {
        /**
         * Frames where the current user is owner or member sort first. Ties are broken by larger
         * used first; a frame whose used is null sorts after those with one, and equal used
         * compare as equal.
         */
        internal class FrameComparator : Comparator<Frame> {
            override fun compare(o1: Frame, o2: Frame): Int {
                val o1IsAdmin = o1.isCurrentOwner || o1.isCurrentMember
                val o2IsAdmin = o2.isCurrentOwner || o2.isCurrentMember
                return if (o1IsAdmin != o2IsAdmin) {
                    if (o1IsAdmin) -1 else 1
                } else {
                    // compareValues ranks null lowest; passing o2 first reverses that, so later
                    // createdAt sorts first and null sorts last. Example: frames created on days 5
                    // and 9 put the day-9 frame first.
                    compareValues(o2.used, o1.used)
                }
            }
        }
    }
}

/**
 * How long a frame has been in use is counted from its creation.
 */
private val Frame.used: Date?
    get() = createdAt

/**
 * Passes the owner's id, or null when there is no owner, to the current-user check.
 */
private val Frame.isCurrentOwner: Boolean
    get() = UserAccountRepo.isCurrentUser(owner?.id)

/**
 * False when contributors is null; otherwise true if any contributor's id belongs to the current
 * user.
 */
private val Frame.isCurrentMember: Boolean
    get() = contributors?.any { UserAccountRepo.isCurrentUser(it.id) } ?: false
