package unnamed;

import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;

import java.util.List;

/**
 * The list of photo sources (device, frames, albums, playlists, Google Photos) a screen offers.
 */
public interface PhotoSourceList {
    /** What the screen does with the source the user picks. */
    interface Listener {
        void onGooglePhotosPlaylistsSelected(List<? extends Playlist> playlists, String categoryName);

        void onCollectionsSelected(List<? extends Playlist> playlists, String title);

        void onAlbumsSelected(List<? extends Playlist> playlists, String title);

        void onFramesSelected(List<? extends Frame> frames, String title);

        void onPhotoSourceSelected(MediaItem source);

        void onRefreshRequested();

        void onPlaylistSelected(Playlist playlist);

        void onLocalSelected();

        void onConnectGooglePhotos();

        void onOpenGooglePhotosPicker();
    }
}
