/*
 * Base for frame-level callbacks covering names, descriptions, assets, playlist collections,
 * additions, removals and per-frame counts. Every hook is an empty method, so a subclass overrides
 * only what it needs and the other events pass silently. Instances are registered with a
 * ListenerRegistry, and callers iterate the copy that its getListeners returns.
 */
package com.rendania.client.data;

import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;

import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public abstract class FrameListener extends ListenerRegistry.Listener
{
    public void onFrameDescriptionChanged(UUID frameId, String description)
    {
        // for subclasses
    }

    public void onFrameNameChanged(UUID frameId, String name)
    {
        // for subclasses
    }

    public void onFrameAssetChanged(UUID frameId, DisplayableAsset asset)
    {
        // for subclasses
    }

    public void onFramesChanged(List<Frame> frames)
    {
        // for subclasses
    }

    public void onFrameUpdated(UUID proxyFrameId, Frame frame)
    {
        // for subclasses
    }

    public void onFrameChanged(Frame frame)
    {
        //for subclasses
    }

    public void onPlaylistCollectionChanged(UUID frameId, Playlist.Collection newCollection)
    {
        // for subclasses
    }

    public void onFrameAdded(Frame frame)
    {
        // for subclasses
    }

    public void onFrameRemoved(Frame frame)
    {
        // for subclasses
    }

    public void onFrameCountsChanged(Map<UUID, Integer> frameCounts, boolean recentlyUpdated)
    {
        // for subclasses
    }
}
