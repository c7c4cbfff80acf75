/*
 * Keeps one SelectionStore per frame id string in a synchronized map and notifies
 * FrameAssetListeners registered for that frame. setAssets and setError create the store on
 * demand, update it, and then call onFrameDataChanged on listeners whose frame id matches.
 * notifyAssetChanged instead calls onAssetChanged, and only when the store reports that the
 * selection changed. Owner and order updates, keyed by UUID, act only on existing stores and
 * notify only when the store reports a change. Readers get the stored SelectionStore, a throwaway
 * empty one, or copied asset lists.
 */
package com.rendania.client.data;

import android.content.Context;

import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.FrameAssetSetting;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FrameAssetRepository extends ListenerRegistry<FrameAssetListener>
{
    public static final String TAG = "o";

    /**
     * Keys are UUID strings: the UUID methods use toString and findFramesContaining parses keys
     * back with UUID.fromString, so a non-UUID key would make that parse throw.
     */
    public final Map<String, SelectionStore> frameAssets = Collections.synchronizedMap(new HashMap<String, SelectionStore>());

    public boolean clear(Context context)
    {
        // Drops every frame's store without notifying any listener.
        frameAssets.clear();
        return true;
    }

    public void updateFrameUser(UUID frameId, User user)
    {
        SelectionStore observableArrayList = frameAssets.get(frameId.toString());
        // A frame with no store has nothing to update or announce.
        if(observableArrayList == null)
        {
            return;
        }

        // Listeners hear about it only when removeByOwner returns true.
        if(observableArrayList.removeByOwner(user))
        {
            notifyFrameListeners(frameId.toString());
        }
    }

    public void updateAssetOrder(UUID frameId, List<UUID> assetOrder)
    {
        SelectionStore observableArrayList = frameAssets.get(frameId.toString());
        if(observableArrayList == null)
        {
            return;
        }

        // Listeners are notified only when removeByAssetIds returns true.
        if(observableArrayList.removeByAssetIds(assetOrder))
        {
            notifyFrameListeners(frameId.toString());
        }
    }

    public void removeFrame(UUID frameId)
    {
        // Removes the store without notifying listeners.
        frameAssets.remove(frameId.toString());
    }

    public SelectionStore getForFrame(String frameId)
    {
        SelectionStore result;
        // An unknown frame gets a new empty store that is not put in the map; getOrCreateForFrame
        // is the variant that keeps it.
        if((result = frameAssets.get(frameId)) == null)
        {
            AppLog.warn(TAG, "getAllForFrame returning dummy object, no data loaded yet");
            result = new SelectionStore();
        }

        return result;
    }

    public List<DisplayableAsset> getAssetsForFrame(String frameId, int maxAssetCount)
    {
        final SelectionStore store = frameAssets.get(frameId);
        if(store == null)
        {
            return new ArrayList<>();
        }
        else
        {
            final List<DisplayableAsset> assets = store.getAssets();
            // Copies at most maxAssetCount leading assets, e.g. 10 assets with a max of 4 gives 4,
            // and 3 assets with a max of 4 gives 3; a negative max makes subList throw.
            return new ArrayList<>(assets.subList(0, Math.min(assets.size(), maxAssetCount)));
        }
    }

    public List<UUID> findFramesContaining(DisplayableAsset asset)
    {
        List<UUID> frames = new ArrayList<>();

        // Iterating the synchronized map needs its lock held; single get and put calls lock
        // internally.
        synchronized(frameAssets)
        {
            for(Map.Entry<String, SelectionStore> nextEntry : frameAssets.entrySet())
            {
                // Only frames for which isOnlyUserSelected returns true are collected.
                if(nextEntry.getValue().isOnlyUserSelected(asset))
                {
                    frames.add(UUID.fromString(nextEntry.getKey()));
                }
            }
        }

        return frames;
    }

    public boolean hasFrame(String frameId)
    {
        return frameAssets.get(frameId) != null;
    }


    /**
     * The method lock makes get-then-put atomic among its callers, so one store per frame is
     * created.
     */
    public synchronized SelectionStore getOrCreateForFrame(String frameId)
    {
        SelectionStore result;
        if((result = frameAssets.get(frameId)) == null)
        {
            result = new SelectionStore();
            frameAssets.put(frameId, result);
        }

        return result;
    }

    public void notifyFrameListeners(String frameId)
    {
        // The store may be null if the frame was removed, and listeners then receive null.
        final SelectionStore selectionStore = frameAssets.get(frameId);
        for(FrameAssetListener l : getListeners())
        {
            // getListeners returns a copy, so listeners can register or unregister during this
            // loop.
            if(l.getFrameId().equals(frameId))
            {
                l.onFrameDataChanged(selectionStore);
            }
        }
    }

    public void setError(String frameId, APIClient.APIException exception)
    {
        // Creates the store if absent, so the error is kept even before any assets have loaded.
        final SelectionStore selectionStore = getOrCreateForFrame(frameId);
        selectionStore.setLastException(exception);

        for(FrameAssetListener l : getListeners())
        {
            if(l.getFrameId().equals(frameId))
            {
                l.onFrameDataChanged(selectionStore);
            }
        }
    }

    public void setAssets(String frameId,
                          List<FrameAssetSetting> settings,
                          List<? extends DisplayableAsset> allAssetsForFrame,
                          long apiTimestamp)
    {
        final SelectionStore selectionStore = getOrCreateForFrame(frameId);
        // Clears any earlier error before reconciling with the new data.
        selectionStore.setLastException(null);
        selectionStore.reconcile(settings, allAssetsForFrame, apiTimestamp);

        for(FrameAssetListener l : getListeners())
        {
            if(l.getFrameId().equals(frameId))
            {
                l.onFrameDataChanged(selectionStore);
            }
        }
    }

    public void notifyAssetChanged(SelectionStore selectionStore, String frameId,
                                   DisplayableAsset asset, SelectionStore.SelectionUpdate update)
    {
        // Listeners are called only when updateSelection returns true.
        if(selectionStore.updateSelection(asset, update, frameId))
        {
            for(FrameAssetListener l : getListeners())
            {
                if(l.getFrameId().equals(frameId))
                {
                    l.onAssetChanged(asset, update);
                }
            }
        }
    }
}
