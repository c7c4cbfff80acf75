/*
 * Abstract playlist callbacks tied to a key string; every hook is a no-op for subclasses to
 * override.
 */
package com.rendania.client.data;

import com.rendania.client.model.results.PlaylistSubsetInfo;
import com.rendania.frame.model.Playlist;

import java.util.List;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public abstract class PlaylistSubsetListener extends ListenerRegistry.Listener
{
    public void onPlaylistsChanged(List<Playlist> fromApi, boolean hideAddFiles)
    {
    }

    public void onPlaylistRemoved(Playlist cpl, UUID otherFrameId)
    {
        // for subclasses
    }

    public void onPlaylistUpdated(Playlist cpl, UUID otherFrameId)
    {
        // for subclasses
    }

    public void onPlaylistSubsetChanged(String key, PlaylistSubsetInfo info)
    {
        // for subclasses
    }

    public final String key;

    public PlaylistSubsetListener()
    {
        // The no-argument form uses the literal text "null" as the key, not a null reference, so
        // the key is never null from this constructor.
        this("null");
    }

    public PlaylistSubsetListener(String key)
    {
        this.key = key;
    }
}
