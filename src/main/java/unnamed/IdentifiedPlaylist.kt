package unnamed

/**
 * A playlist that names its own identifier; getPlaylistKey uses it when the playlist has no key.
 */
interface IdentifiedPlaylist {
    fun playlistIdentifier(): String
}
