/*
 * Holds a playlist with its display name, representative asset and item count, with value equality
 * over all four fields.
 */
package unnamed

import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Playlist

class PlaylistUiModel(
    val playlist: Playlist,
    val displayName: String?,
    val representativeAsset: DisplayableAsset?,
    val numItems: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaylistUiModel) return false
        if (playlist != other.playlist) return false
        if (displayName != other.displayName) return false
        if (representativeAsset != other.representativeAsset) return false
        if (numItems != other.numItems) return false

        return true
    }

    /**
     * A null name or asset adds 0, so with both null and numItems 3 the result is 31*31*31*h + 3,
     * where h is the playlist hash.
     */
    override fun hashCode(): Int {
        var result = playlist.hashCode()
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (representativeAsset?.hashCode() ?: 0)
        result = 31 * result + numItems
        return result
    }

    override fun toString(): String {
        return "PlaylistUIModel(playlist=$playlist, displayName=$displayName, representativeAsset=$representativeAsset, numItems=$numItems)"
    }
}
