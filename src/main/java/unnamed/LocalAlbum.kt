/*
 * Wraps a Playlist as an AdapterItem, passing 10 and the playlist.
 */
package unnamed

import com.rendania.frame.model.Playlist

data class LocalAlbum(val playlist: Playlist): AdapterItem(10, playlist)
