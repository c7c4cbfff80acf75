package unnamed;

import com.rendania.frame.model.Playlist;

public final class PhotoSourceUtil {
    private PhotoSourceUtil() {
    }

    /**
     * A source contains a playlist when it is that playlist's source: same remote id, or same
     * local identifier for a folder that has no remote id.
     */
    public static boolean containsPlaylist(MediaItem source, Playlist playlist) {
        if (source == null || playlist == null) {
            return false;
        }
        Playlist own = source.getPlaylist();
        if (own == null) {
            return false;
        }
        if (own.getId() != null && own.getId().equals(playlist.getId())) {
            return true;
        }
        return own.getLocalIdentifier() != null && own.getLocalIdentifier().equals(playlist.getLocalIdentifier());
    }
}
