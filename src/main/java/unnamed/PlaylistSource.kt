/*
 * Wraps a playlist as a live, non-playable MediaItem. fromPlaylist chooses a title and an asset
 * fetcher from the playlist and the Context. Only title, fetcher and playlist are written to the
 * Parcel. analyticType is worked out again from the current playlist on every read, so it follows
 * any later change to the mutable playlist property. PlaylistCreator reads the three fields back
 * in the order writeToParcel wrote them.
 */
package unnamed

import com.rendania.client.R


import android.content.Context
import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.Playlist

class PlaylistSource(override val title: String?, override val assetFetcher: AssetLoader?, playlist: Playlist?) : MediaItem() {

    override var playlist: Playlist? = playlist

    /**
     * Smart albums come first, so a smart album that is also user-managed still reports
     * VALUE_COLLECTION. Any other playlist not managed by the user counts as a Google Photos
     * playlist. A null playlist yields an empty string.
     */
    override val analyticType: String
    get() {
        val currentPlaylist = playlist
        if (currentPlaylist == null) { return "" }

        return when {
            currentPlaylist.isSmartAlbum -> ClientAnalytics.VALUE_COLLECTION
            currentPlaylist.isManagedByUser() -> ClientAnalytics.VALUE_ALBUM
            else -> ClientAnalytics.VALUE_GOOGLE_PHOTOS_PLAYLIST
        }
    }

    override val isPlayable: Boolean = false

    override val isLive: Boolean = true

    override fun describeContents(): Int = 0

    /**
     * analyticType is not written, because it is derived from playlist when it is read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeParcelable(assetFetcher, flags)
        out.writeSerializable(playlist)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PlaylistSource> = PlaylistCreator()

        fun fromPlaylist(context: Context, playlist: Playlist): PlaylistSource {
            val resources = context.resources
            val title = resolveTitle(resources, playlist)
            val details = createAssetFetcher(context, playlist)
            return PlaylistSource(title, details, playlist)
        }

        /**
         * A linked source takes priority and gives a LinkedSourceFetcher. Without one, a playlist
         * with an id gets a PlaylistFetcher whose last flag is true only when the playlist is not
         * cached. A playlist without an id gets no fetcher.
         */
        private fun createAssetFetcher(context: Context, playlist: Playlist): AssetLoader? {
            val nonRemovable = PlaylistSourceUtil.getLinkedSource(playlist, context)
            val returnedCached = PlaylistSourceUtil.isCached(playlist, context)

            return when {
                nonRemovable != null -> LinkedSourceFetcher(playlist, nonRemovable, true, true)
                playlist.id != null -> PlaylistFetcher(playlist, true, !returnedCached)
                else -> null
            }
        }

        /**
         * A smart album always uses the collection title string, even if it has a name. Other
         * playlists use their name, or the untitled string when the name is null.
         */
        private fun resolveTitle(resources: Resources, playlist: Playlist): String {
            return when {
                playlist.isSmartAlbum -> resources.getString(R.string.collection_title_template)
                else -> playlist.name ?: resources.getString(R.string.untitled_playlist_title_template)
            }
        }
    }

    class PlaylistCreator : Parcelable.Creator<PlaylistSource> {
        override fun createFromParcel(parcel: Parcel): PlaylistSource {
            return PlaylistSource(parcel.readString(), parcel.readParcelable(PlaylistSource::class.java.classLoader),
                parcel.readSerializable() as Playlist?)
        }

        override fun newArray(size: Int): Array<PlaylistSource?> {
            return arrayOfNulls<PlaylistSource>(size)
        }
    }
}
