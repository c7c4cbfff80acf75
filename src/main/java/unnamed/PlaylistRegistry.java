/*
 * Keeps playlists in a synchronized map keyed by the playlist key joined with the source id, and
 * tells listeners about additions, removals and bulk loads. Adding a playlist marks it blocked,
 * and removing it unblocks it.
 */
package unnamed;

import android.content.Context;

import com.rendania.client.data.ListenerRegistry;
import com.rendania.client.data.PlaylistListener;
import com.rendania.frame.model.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaylistRegistry extends ListenerRegistry<PlaylistListener> {
    public Map<String, Playlist> playlists = Collections.synchronizedMap(new HashMap());

    public void addPlaylist(Playlist playlist) {
        playlist.setIsBlocked(true);
        // A playlist with the same key and source id replaces the earlier entry, yet listeners
        // still get onPlaylistAdded.
        this.playlists.put(PlaylistUtilsKt.getPlaylistKey(playlist) + playlist.getSourceId(), playlist);
        for (PlaylistListener listener : getListeners()) {
            listener.onPlaylistAdded(playlist);
        }
    }

    /**
     * Empties the map without notifying listeners; the context is unused and the result is always
     * true.
     */
    public boolean clearPlaylists(Context context) {
        this.playlists.clear();
        return true;
    }

    public List<Playlist> getPlaylists() {
        return new ArrayList(this.playlists.values());
    }

    public void removePlaylist(Playlist playlist) {
        // The flag is cleared even when the playlist is not stored; listeners hear only of an
        // actual removal.
        playlist.setIsBlocked(false);
        if (this.playlists.remove(PlaylistUtilsKt.getPlaylistKey(playlist) + playlist.getSourceId()) == null) {
            return;
        }
        for (PlaylistListener listener : getListeners()) {
            listener.onPlaylistChanged(playlist);
        }
    }

    public void replacePlaylists(List<Playlist> playlistList) {
        Map<String, Playlist> playlistMap = new HashMap<>();
        for (Playlist playlist : playlistList) {
            playlistMap.put(PlaylistUtilsKt.getPlaylistKey(playlist) + playlist.getSourceId(), playlist);
        }
        // Clear and putAll run under the map's own lock, so other map calls never see the emptied
        // state between them. Duplicate keys keep the last playlist, while listeners receive the
        // whole list.
        synchronized (this.playlists) {
            this.playlists.clear();
            this.playlists.putAll(playlistMap);
        }
        for (PlaylistListener listener : getListeners()) {
            listener.onPlaylistsLoaded(playlistList);
        }
    }

    public static class PlaylistNameComparator implements Comparator<Playlist> {
        @Override
        public int compare(Playlist playlist, Playlist playlist2) {
            // The arguments are swapped, so names sort in descending order: "B" comes before "A".
            return playlist2.getName().compareTo(playlist.getName());
        }
    }
}
