/*
 * No-op hooks for playlists loaded as a list, or for a single playlist added or changed;
 * subclasses override what they need.
 */
package com.rendania.client.data;

import com.rendania.frame.model.Playlist;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class PlaylistListener extends ListenerRegistry.Listener
{
    public void onPlaylistsLoaded(List<Playlist> playlists)
    {
        // for subclasses
    }

    public void onPlaylistAdded(Playlist cpl)
    {
        // for subclasses
    }

    public void onPlaylistChanged(Playlist cpl)
    {
        // for subclasses
    }
}
