package unnamed;

import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;

import java.util.Collection;
import java.util.UUID;

public class PlaylistUpdater {

    public final FrameSelectionManager frameRepository;
    public final PlaylistRepository playlistRepository;
    public ActivityFeedManager syncClient;
    public ActivityModelRepository syncListener;

    public PlaylistUpdater(FrameSelectionManager frameRepository,
                           PlaylistRepository playlistRepository,
                           ActivityFeedManager syncClient,
                           ActivityModelRepository syncListener)
    {
        this.frameRepository = frameRepository;
        this.playlistRepository = playlistRepository;
        this.syncClient = syncClient;
        this.syncListener = syncListener;
    }

    /**
     * Will remove a single frame from a playlist, and save that change and sync it to the server.
     *
     * @param playlistId The id of the frame to be removed from the playlist.
     * @param playlist   The playlist to remove the frame from.
     */
    public void updatePlaylist(UUID playlistId, Playlist playlist)
    {
        playlist = playlistRepository.removeFrame(playlist, playlistId);

        // remove this playlist from this frame if it exists.
        frameRepository.removePlaylist(playlistId, PlaylistUtilsKt.getPlaylistKey(playlist));

        syncClient.syncPlaylist(playlistId, playlist, syncListener);

    }

    /**
     * This will remove the specified playlist from all frames for this user.
     * This change is only applied locally.
     *
     * @param playlist The playlist to remove.
     */
    public void updatePlaylistForAllFrames(Playlist playlist)
    {

        Collection<Frame> frames = frameRepository.getFrames();
        // for each frame that I need to update.
        for ( Frame framexxx : frames )
        {
            frameRepository.removePlaylist(framexxx.getId(), PlaylistUtilsKt.getPlaylistKey(playlist));
            playlistRepository.removeFrame(playlist, framexxx.getId());
        }
    }


    /**
     * This will add the single frame to the given playlist and save it locally.
     *
     * @param playlistId The id of the frame to add to the playlist.
     * @param playlist   The playlist to add the specified frame to.
     */
    public void updateLocalPlaylist(UUID playlistId, Playlist playlist)
    {
        playlist = playlistRepository.addFrame(playlist, playlistId);

        frameRepository.addPlaylist(playlistId, playlist);
    }
}
