package com.rendania.client.data;

import com.rendania.frame.model.DisplayableAsset;

/**
 * Listener bound to a single frame id; it only receives events for that frame.
 */
public abstract class FrameAssetListener extends ListenerRegistry.Listener
{
    /**
     * This is matched with equals against the repository's string keys, so pass the UUID's
     * toString form.
     */
    public String frameId;

    public FrameAssetListener(String frameId)
    {
        this.frameId = frameId;
    }

    /**
     * The getter is final so subclasses cannot change which frame they are matched against.
     */
    public final String getFrameId()
    {
        return frameId;
    }

    public void onFrameDataChanged(SelectionStore selectionStore)
    {
        // for subclasses
    }

    public void onAssetChanged(DisplayableAsset asset, SelectionStore.SelectionUpdate update)
    {
        // for subclasses
    }
}
