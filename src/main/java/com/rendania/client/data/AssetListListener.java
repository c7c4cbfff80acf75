package com.rendania.client.data;

import com.rendania.frame.model.DisplayableAsset;

import java.util.List;

/**
 * Every callback is a no-op by default, so subclasses override only the events they handle.
 */
@SuppressWarnings("WeakerAccess")
public class AssetListListener extends ListenerRegistry.Listener
{
    /**
     * Assets have been added to the frame. The list cannot be null, but it might be empty. Only new assets
     * are in the list.
     */
    public void onAssetsAdded(String frameId, List<DisplayableAsset> newAssets, List<DisplayableAsset> remainingAssets)
    {
        // for subclasses
    }

    /**
     * All assets have been removed from the frame.
     */
    public void onAssetsCleared(String frameId)
    {
        // for subclasses
    }

    /**
     * Some assets have been removed and some have been added, e.g. a reload. Both lists are assumed to be null-free
     * and they can be empty.
     */
    public void onAssetsChanged(String frameId, List<DisplayableAsset> newAssets, List<DisplayableAsset> removedAssets)
    {
        // for subclasses
    }

    /**
     * The wildcard lets callers pass a list of any DisplayableAsset subtype.
     */
    public void onAssetsReplaced(String frameId, List<? extends DisplayableAsset> newAssets)
    {
        // for subclasses
    }

}
