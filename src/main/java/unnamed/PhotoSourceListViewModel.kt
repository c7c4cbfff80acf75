/*
 * Holds the state of a photo source picker and flattens it into the list of adapter items that a
 * grid shows. Each mutator updates the album, playlist or source data, reapplies the
 * hidden-playlist filter and publishes a newly built list into sectionsLiveData. Observers receive
 * that list, and getItem, getItemCount and getSpanSize read it back. As the grid's span lookup, it
 * gives full-width items fullWidthSpanSize columns and all other items one. Construction sorts the
 * inputs, picks the Google Photos source and publishes before any reader can run.
 */
package unnamed

import android.content.res.Resources
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.rendania.client.R
import com.rendania.client.model.Folder
import com.rendania.client.model.GooglePhotosPlaylist
import com.rendania.frame.model.Frame
import com.rendania.frame.model.Playlist
import com.rendania.frame.model.Source

class PhotoSourceListViewModel(
    frames: List<Frame>,
    localAlbums: List<Folder>,
    auraPlaylists: List<Playlist>,
    googlePhotosPlaylists: List<GooglePhotosPlaylist>,
    sources: List<Source>,
    private val showAuraScans: Boolean,
    private val googlePhotosViewOptions: GooglePhotosViewOptions,
    private val resources: Resources,
    private val fullWidthSpanSize: Int
) : GridLayoutManager.SpanSizeLookup() {

    /**
     * Stays true until onSourcesChanged first runs; while it is true, the Google Photos area shows
     * only a loading row.
     */
    private var loading = true
    /**
     * Once showError sets this, nothing here clears it, and the whole list is reduced to one error
     * item.
     */
    private var errorShown = false
    /**
     * Keys of playlists the user has hidden; pruneHiddenPlaylists filters all three playlist lists
     * against this set.
     */
    private val hiddenPlaylistIds = mutableSetOf<String>()
    /**
     * The last list that was built; it is only null before the first publish.
     */
    private val sectionsLiveData = MutableLiveValue<List<AdapterItem>>()

    /**
     * Inputs are copied and sorted with the repository comparators, while Google Photos playlists
     * keep the order they were given in.
     */
    private var localAlbums = localAlbums.toList().sortedWith(PlaylistRepository.FolderComparator())
    private var auraPlaylists = auraPlaylists.toList().sortedWith(PlaylistRepository.PlaylistComparator())
    private var googlePhotosPlaylists = googlePhotosPlaylists.toList()
    /**
     * Shared albums are taken from frames once, at construction; nothing here reassigns them, and
     * the hidden-key filter never applies to them.
     */
    private var sharedAlbums =
        frames.filter { it.isSharedAlbum() }.sortedWith(SharedAlbumComparator())

    private var selectedSource: Source? = null

    init {
        setSources(sources)
        publish()
    }

    /**
     * Reads the published list, so a position outside it throws.
     */
    override fun getSpanSize(position: Int): Int {
        return if (currentItems()[position].fullWidthSpan) fullWidthSpanSize else 1
    }

    /**
     * The built order is: a header, an optional scans entry, then shared albums, device albums and
     * uploaded playlists. Each of those three groups has a section header, up to six items and,
     * when there are more than six, a View All carrying the full list. The Google Photos promo and
     * section come last. For example, eight device albums give a header, six LocalAlbum rows and a
     * ViewAll holding all eight.
     */
    private fun buildItems(): List<AdapterItem> {
        val items = mutableListOf<AdapterItem>()
        // An error replaces the entire list with a single error item.
        if (errorShown) {
            items.add(ErrorItem)
        } else {
            items.add(PhotoSourcesHeaderItem)

            if (showAuraScans) {
                items.add(DefaultSettings.DEFAULT)
            }

            if (sharedAlbums.isNotEmpty()) {
                val title = resources.getString(R.string.shared_albums)
                items.add(SectionHeader(title))
                items.addAll(sharedAlbums.take(6).map {
                    FrameItem(
                        it
                    )
                })
                if (sharedAlbums.size > 6) {
                    items.add(
                        ViewAll(
                            ViewAllData(
                                title,
                                FrameItem::class,
                                frames = sharedAlbums
                            )
                        )
                    )
                }
            }

            if (localAlbums.isNotEmpty()) {
                val title = resources.getString(R.string.playlist_creation_option_device)
                items.add(
                    SectionHeader(
                        title
                    )
                )
                items.addAll(
                    localAlbums.take(6).map { LocalAlbum(it) })
                if (localAlbums.size > 6) {
                    items.add(
                        ViewAll(
                            ViewAllData(
                                title,
                                LocalAlbum::class,
                                localAlbums
                            )
                        )
                    )
                }
            }

            if (auraPlaylists.isNotEmpty()) {
                val title = resources.getString(R.string.playlist_creation_option_upload)
                items.add(
                    SectionHeader(
                        title
                    )
                )
                items.addAll(auraPlaylists.take(6).map {
                    PlaylistItem(
                        it
                    )
                })
                if (auraPlaylists.size > 6) {
                    items.add(
                        ViewAll(
                            ViewAllData(
                                title,
                                PlaylistItem::class,
                                auraPlaylists
                            )
                        )
                    )
                }
            }

            if (googlePhotosViewOptions.showsGooglePhotos) {
                items.add(GooglePhotosPromoItem)
            }

            // Google Photos content falls into three exclusive cases: still loading; a selected
            // Google Photos source with its playlists; or, with Google Photos enabled but no
            // source selected, an empty item when canShowAll allows it.
            if (loading) {
                items.add(LoadingPlaylistsItem)
            } else if (googlePhotosViewOptions.isGooglePhotosEnabled && selectedSource != null) {
                val title = resources.getString(R.string.google_photos)
                items.add(
                    SectionHeader(
                        title
                    )
                )
                items.add(
                    GooglePhotosHeaderItem(
                        getSourceOrDefault()
                    )
                )
                // This section shows five playlists, not six, and its View All appears once there
                // are six or more.
                items.addAll(googlePhotosPlaylists.take(5).map {
                    GooglePhotosPlaylistItem(
                        it
                    )
                })
                if (googlePhotosPlaylists.size > 5) {
                    items.add(buildGooglePhotosSection(title))
                }
            } else if (googlePhotosViewOptions.isGooglePhotosEnabled && googlePhotosViewOptions.canShowAll()) {
                items.add(EmptyGooglePhotosItem)
            }
        }
        return items
    }

    fun getItem(position: Int): AdapterItem = currentItems()[position]

    fun getItemCount() = currentItems().size

    private fun currentItems(): List<AdapterItem> {
        // A null value is logged and treated as an empty list instead of throwing.
        val items = sectionsLiveData.value
        if (items == null) {
            Log.w(TAG, "null list")
            return listOf()
        }
        return items
    }

    private fun getSourceOrDefault(): Source {
        // Falls back to a new Source() when none is selected; buildItems only calls this after
        // checking selectedSource.
        return selectedSource ?: Source()
    }

    fun hidePlaylist(playlist: Playlist) {
        // A playlist with no key is not recorded, but the lists are still pruned and republished.
        playlist.getPlaylistKey()?.let(hiddenPlaylistIds::add)
        pruneHiddenPlaylists()
        publish()
    }

    fun setSources(sources: List<Source>) {
        // Only the first Google Photos source is kept, and any other sources are ignored.
        selectGooglePhotosSource(sources)
    }

    fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<Any>) {
        sectionsLiveData.observe(lifecycleOwner, observer)
    }

    private fun publish() {
        // Every change rebuilds the whole list rather than patching the previous one.
        sectionsLiveData.setValue(buildItems())
    }

    fun showError() {
        Log.d(TAG, "showError")
        errorShown = true
        publish()
    }

    /**
     * Rebuilds each list without hidden keys and re-sorts the device and uploaded lists. That
     * re-sort also restores the order after updatePlaylist appends a replacement at the end.
     */
    private fun pruneHiddenPlaylists() {
        localAlbums = localAlbums
            .filter { !hiddenPlaylistIds.contains(it.getPlaylistKey()) }
            .sortedWith(PlaylistRepository.FolderComparator())
        auraPlaylists = auraPlaylists
            .filter { !hiddenPlaylistIds.contains(it.getPlaylistKey()) }
            .sortedWith(PlaylistRepository.PlaylistComparator())
        googlePhotosPlaylists = googlePhotosPlaylists
            .filter { !hiddenPlaylistIds.contains(it.getPlaylistKey()) }
    }

    fun unhidePlaylist(playlist: Playlist) {
        // Unhiding only stops future filtering. Playlists already pruned out stay gone until a
        // setter supplies them again, and device albums have no setter here.
        hiddenPlaylistIds.remove(playlist.getPlaylistKey())
        pruneHiddenPlaylists()
        publish()
    }

    fun setAuraPlaylists(playlists: List<Playlist>) {
        // Equal contents skip the rebuild; otherwise the hidden filter is applied to the new list
        // before it is published.
        if (auraPlaylists != playlists) {
            auraPlaylists = playlists.toList()
            pruneHiddenPlaylists()
            publish()
        }
    }

    fun setGooglePhotosPlaylists(playlists: List<GooglePhotosPlaylist>) {
        if (googlePhotosPlaylists != playlists) {
            googlePhotosPlaylists = playlists.toList()
            pruneHiddenPlaylists()
            publish()
        }
    }

    private fun selectGooglePhotosSource(list: List<Source>) {
        selectedSource = list.firstOrNull { it.isGooglePhotos }
        pruneHiddenPlaylists()
        publish()
    }

    fun updatePlaylist(playlist: Playlist) {
        // A Google Photos playlist replaces the entry with the same key; because this list is
        // never re-sorted, the replacement moves to the end. An unknown key changes nothing but
        // still republishes.
        if (playlist is GooglePhotosPlaylist) {
            val oldPlaylist =
                googlePhotosPlaylists.firstOrNull { it.getPlaylistKey() == playlist.getPlaylistKey() }
            if (oldPlaylist != null) {
                googlePhotosPlaylists = googlePhotosPlaylists.toMutableList().apply {
                    remove(oldPlaylist)
                    add(playlist)
                }
            }
        } else {
            // A device album with the same key is merged in place, and an uploaded playlist with
            // the same key is replaced and then re-sorted by pruning.
            localAlbums.firstOrNull { it.getPlaylistKey() == playlist.getPlaylistKey() }
                ?.merge(playlist)
            val oldPlaylist =
                auraPlaylists.firstOrNull { it.getPlaylistKey() == playlist.getPlaylistKey() }
            if (oldPlaylist != null) {
                auraPlaylists = auraPlaylists.toMutableList().apply {
                    remove(oldPlaylist)
                    add(playlist)
                }
            }
        }
        pruneHiddenPlaylists()
        publish()
    }

    fun onSourcesChanged(sources: List<Source>) {
        // The first call ends the loading state; later calls only reselect the source.
        loading = false
        setSources(sources)
    }

    private fun buildGooglePhotosSection(title: String): ViewAll {
        // The View All list starts with the selected source, when one exists, followed by every
        // Google Photos playlist, so its elements have mixed types.
        val viewAllList = mutableListOf<Any>()
        selectedSource?.let {
            viewAllList.add(GooglePhotosSourceItem(it, title))
        }
        viewAllList.addAll(googlePhotosPlaylists)
        return ViewAll(
            ViewAllData(
                title,
                GooglePhotosPlaylistItem::class,
                viewAllList
            )
        )
    }

    companion object {
        private const val TAG = "PhotoSourceListVM"
    }
}
