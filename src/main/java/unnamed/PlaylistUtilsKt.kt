/*
 * Derives a string key for a playlist and decides whether the current user owns it. Keyed and
 * identified playlists supply their own key; other playlists choose between localIdentifier and
 * id.
 */
@file:JvmName("PlaylistUtilsKt")

package unnamed

import com.rendania.client.model.Folder
import com.rendania.frame.model.Playlist

fun Playlist.getPlaylistKey(): String {
    if (this !is KeyedPlaylist && this !is IdentifiedPlaylist) {
        // A blank or literal "null" local identifier falls back to id, or to an empty string; for
        // example localIdentifier "null" with id 42 gives "42".
        val value = if (localIdentifier.isNullOrEmpty() || "null" == localIdentifier) {
            id?.let { return it.toString() }
            ""
        } else {
            // Owned, googlephotos or id-less playlists keep localIdentifier.
            if (isManagedByUser() || isGooglePhotos() || id == null) {
                localIdentifier
            } else {
                id.toString()
            }
        }

        return value
    }

    if (this is KeyedPlaylist) {
        return playlistKey()
    }
    return (this as IdentifiedPlaylist).playlistIdentifier()
}

fun Playlist.isOwnedByCurrentUser(): Boolean {
    if (this is Folder) {
        return true
    }

    // Read before the source id check, as the original lookup always happens here.
    val currentUserId = UserAccountRepo.currentUserId
    // A null current user id never matches, since sourceId is non-null here.
    return sourceId != null
            && currentUserId?.toString().equals(sourceId)
}

fun Playlist.isGooglePhotos(): Boolean {
    return localIdentifier?.startsWith("googlephotos") ?: false
}

fun Playlist.isManagedByUser(): Boolean {
    return isOwnedByCurrentUser()
}
