package unnamed

/**
 * A playlist that names its own key; getPlaylistKey uses it instead of the local identifier or id.
 */
interface KeyedPlaylist {
    fun playlistKey(): String
}
