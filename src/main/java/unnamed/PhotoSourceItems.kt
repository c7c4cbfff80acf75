package unnamed

import com.rendania.client.model.GooglePhotosPlaylist
import com.rendania.frame.model.Frame
import com.rendania.frame.model.Playlist
import com.rendania.frame.model.Source

/** Shown alone when the photo sources could not be listed. */
object ErrorItem : AdapterItem(0, null, true)

/** The heading above every photo source section. */
object PhotoSourcesHeaderItem : AdapterItem(1, null, true)

/** A section's title. */
data class SectionHeader(val title: String) : AdapterItem(2, title, true)

/** A shared album, shown like a frame. */
data class FrameItem(val frame: Frame) : AdapterItem(3, frame)

/** One of the user's own playlists. */
data class PlaylistItem(val playlist: Playlist) : AdapterItem(4, playlist)

/** Offers the Google Photos picker. */
object GooglePhotosPromoItem : AdapterItem(6, null, true)

/** Stands for the Google Photos section until the sources have been listed. */
object LoadingPlaylistsItem : AdapterItem(8, null, true)

/** The connected Google Photos account, above its albums. */
data class GooglePhotosHeaderItem(val source: Source) : AdapterItem(9, source, true)

/** One Google Photos album. */
data class GooglePhotosPlaylistItem(val playlist: GooglePhotosPlaylist) : AdapterItem(11, playlist)

/** Offers to connect Google Photos when no account is connected. */
object EmptyGooglePhotosItem : AdapterItem(12, null, true)

/** The whole Google Photos library, first entry of the Google Photos "view all" list. */
data class GooglePhotosSourceItem(val source: Source, val title: String)

/**
 * Which Google Photos rows the photo source list may show: its section (isGooglePhotosEnabled),
 * the connect row when no account is connected (canShowAll), and the picker promotion.
 */
class GooglePhotosViewOptions(
    val isGooglePhotosEnabled: Boolean,
    private val showsEmptySource: Boolean,
    val showsGooglePhotos: Boolean,
) {
    fun canShowAll(): Boolean = showsEmptySource
}

/** Shared albums by name, ignoring case; albums without a name last. */
class SharedAlbumComparator : Comparator<Frame> {
    override fun compare(a: Frame, b: Frame): Int {
        val nameA = a.name
        val nameB = b.name
        return when {
            nameA == null && nameB == null -> 0
            nameA == null -> 1
            nameB == null -> -1
            else -> nameA.compareTo(nameB, ignoreCase = true)
        }
    }
}
