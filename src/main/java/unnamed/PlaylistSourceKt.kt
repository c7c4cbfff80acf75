/*
 * Adds helpers on MediaItem that classify its source and swap its playlist.
 */
package unnamed


import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.Playlist

fun MediaItem.isGooglePhotosSource(): Boolean {
  return analyticType == ClientAnalytics.VALUE_ALL_GOOGLE_PHOTOS || analyticType == ClientAnalytics.VALUE_GOOGLE_PHOTOS_PLAYLIST
}

/**
 * Replaces the playlist only when its key differs from the current one, with a null current
 * playlist giving a null key. It returns whether a replacement happened.
 */
fun MediaItem.setPlaylistIfChanged(playlist: Playlist): Boolean {
  val currentKey = this.playlist?.getPlaylistKey()
  val newKey = playlist.getPlaylistKey()
  return if (currentKey != newKey) {
    this.playlist = playlist
    true
  } else {
    false
  }
}
