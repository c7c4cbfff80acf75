/*
 * Caches lists of displayable assets per string key and tells registered AssetListListener
 * instances when a list changes. putAssets appends pages in the caller's thread and notifies at
 * once. mergeAssets and refreshAssets copy their input and hand a build step to
 * MainThreadUtils.runOn with the AsyncTask thread pool; under the map's lock that step makes a new
 * list with insertSortedAssets, prependNewAssets or excludeAssets, and notifyListeners swaps it
 * into the entry and posts the callbacks through MainThreadUtils.post. The static key builders
 * prefix a list type to an id, and the shared entries map and its lock tie all these paths
 * together.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.rendania.client.data.AssetListListener;
import com.rendania.client.data.ListenerRegistry;
import com.rendania.frame.model.DisplayableAsset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AssetCache extends ListenerRegistry<AssetListListener> {
    /**
     * Keys are plain string concatenations, so a null id gives "personnull".
     */
    public static String personKey(String personId) {
        return "person" + personId;
    }
    /**
     * Insertion-ordered map wrapped for single calls; multi-step changes such as putAssets and the
     * background builds lock on the map object itself.
     */
    public Map<String, Entry> entries = Collections.synchronizedMap(new LinkedHashMap<>());

    public List<DisplayableAsset> getAssets(String key) {
        Entry entry = entries.get(key);
        // A missing key yields a new empty list that is not stored, so adding to it changes no
        // entry; an existing key returns the live cached list.
        return entry == null ? new ArrayList<>() : entry.assets;
    }

    public String getCursor(String key) {
        Entry entry = entries.get(key);
        return entry == null ? null : entry.cursor;
    }

    public boolean isEndReached(String key) {
        Entry entry = entries.get(key);
        // A key with no entry counts as not ended, so paging may start for it.
        return entry != null && entry.endReached;
    }

    public boolean hasNoAssets(String key) {
        Entry entry = entries.get(key);
        return entry == null || entry.assets == null || entry.assets.isEmpty();
    }

    public static String selectedAssetsKey(UUID uuid) {
        StringBuilder sb = new StringBuilder();
        sb.append("selectedAssets");
        // A null uuid adds no suffix, so every call with null shares the key "selectedAssets".
        sb.append(uuid == null ? "" : uuid.toString());
        return sb.toString();
    }

    public static String userSelectedAssetsKey(String userId, UUID uuid) {
        StringBuilder s = new StringBuilder();
        s.append("userSelectedAssets");
        s.append(userId);
        s.append(uuid == null ? "" : uuid.toString());
        return s.toString();
    }

    public static String playlistKey(String playlistId) {
        return "playlist" + playlistId;
    }

    public static String activityKey(UUID uuid) {
        // Unlike the selected-asset keys, a null uuid here becomes the text "null" through
        // concatenation.
        return "activity" + uuid;
    }

    public void removeEntry(String key) {
        entries.remove(key);
    }

    public boolean clearAll(Context context) {
        // Drops every entry at once; the result is always true.
        entries.clear();
        return true;
    }

    public void putAssets(final String key, List<? extends DisplayableAsset> assets, String cursor) {
        Entry entry;
        // Under the map's lock, so a merge or refresh building from this list meanwhile sees the
        // appended page.
        synchronized (entries) {
            entry = entries.get(key);
            if (entry == null) {
                entry = new Entry();
                entries.put(key, entry);
            }
            if (entry.assets == null) {
                entry.assets = new ArrayList<>();
            }
            // A null cursor marks the last page; putAssets never sets endReached back to false,
            // even if a later call passes a cursor.
            if (cursor == null) {
                entry.endReached = true;
            }
            entry.cursor = cursor;
            entry.assets.addAll(assets);
        }
        // Listeners run outside the lock and get the live cached list, which holds every page
        // appended so far, not only this one.
        for (AssetListListener onAssetsReplaced : getListeners()) {
            onAssetsReplaced.onAssetsReplaced(key, entry.assets);
        }
    }

    /**
     * Replaces the asset with the same identifier in every entry's list, keeping its position.
     */
    public void replaceAsset(DisplayableAsset asset) {
        synchronized (entries) {
            for (Entry entry : entries.values()) {
                int i = -1;
                int i2 = 0;
                while (true) {
                    if (i2 >= entry.assets.size()) {
                        break;
                    }else if (entry.assets.get(i2).getIdentifier().equals(asset.getIdentifier())) {
                        // i keeps the last matching index, so if an identifier appears twice in
                        // one list only the later copy is replaced.
                        i = i2;
                    }
                    i2++;
                }
                if (i >= 0) {
                    entry.assets.set(i, asset);
                }
            }
        }
    }

    /**
     * Merges the given assets into the cached list for the key in the background.
     * With prepend, unknown assets go to the front; otherwise they are inserted by date taken.
     */
    public void mergeAssets(final String key, Collection<? extends DisplayableAsset> assets, final boolean prepend) {
        // A null or empty input does nothing and notifies no listener.
        if(assets != null && !assets.isEmpty()) {
            Entry entry = entries.get(key);
            // A key never filled by putAssets is reported to listeners as cleared instead of being
            // created.
            if(entry == null) {
                for (AssetListListener listener : getListeners()) {
                    listener.onAssetsCleared(key);
                }
                return;
            }

            // Snapshot of the input; insertSortedAssets sorts and drains its own copy of it.
            final List<DisplayableAsset> copy = new ArrayList<>(assets);
            MainThreadUtils.runOn(new Runnable() {
                @Override
                public void run() {
                    // Builds run one at a time, each from the list the previous one stored.
                    synchronized (entries) {
                        List<DisplayableAsset> result = prepend ?
                                prependNewAssets(key, copy) : insertSortedAssets(key, new ArrayList<>(copy));
                        if(result == null) {
                            return;
                        }
                        notifyListeners(key, result, copy, true);
                    }
                }
            }, AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds a new list with the new assets placed by date taken, expecting the cached list to be
     * newest first; returns null when nothing would change, and leaves the cached entry untouched.
     */
    public List<DisplayableAsset> insertSortedAssets(String key, List<DisplayableAsset> newAssets) {
        Entry entry = entries.get(key);
        if(entry == null || newAssets.isEmpty()) {
            return null;
        }

        List<DisplayableAsset> targetAssets = new ArrayList<>(entry.assets);
        Collections.sort(newAssets, new Comparator<DisplayableAsset>() {
            @Override
            public int compare(DisplayableAsset lhs, DisplayableAsset rhs) {
                // Sorts newest first from the sign of the difference: dates 5 and 9 give -4, so
                // the result is 1 and 9 goes ahead of 5.
                long dataTakenDiff = lhs.getDateTaken() - rhs.getDateTaken();
                return dataTakenDiff == 0 ? 0 : (dataTakenDiff < 0 ? 1 : -1);
            }
        });

        boolean foundInsertPoint = false;
        // Each pass compares one cached asset with the newest remaining new asset; an equal
        // identifier drops it as a duplicate, and an older cached asset gets it inserted in front.
        // Cached dates [9,5,1] with new [7,3]: 7 goes in at index 1, then 3 in front of 1, giving
        // [9,7,5,3,1].
        for(int i = 0; i < targetAssets.size() && !newAssets.isEmpty(); i++) {
            DisplayableAsset displayAsset = targetAssets.get(i);
            if(displayAsset.getIdentifier().equals(newAssets.get(0).getIdentifier())) {
                newAssets.remove(0);
            }else if(displayAsset.getDateTaken() < newAssets.get(0).getDateTaken()) {
                targetAssets.add(i, newAssets.remove(0));
                foundInsertPoint = true;
            }
        }

        // New assets older than every cached one go on the end; if all were dropped as duplicates,
        // null is returned so no listener is told.
        if(!newAssets.isEmpty()) {
            targetAssets.addAll(newAssets);
        }else if (!foundInsertPoint) {
            return null;
        }
        return targetAssets;
    }

    /**
     * Puts every asset whose identifier is not yet cached at the front of a copy of the cached
     * list, or returns null if none is new.
     */
    public List<DisplayableAsset> prependNewAssets(String key, List<DisplayableAsset> newAssets) {
        Entry entry = entries.get(key);
        if(entry == null || newAssets.isEmpty()) {
            return null;
        }

        List<DisplayableAsset> targetAssets = new ArrayList<>(entry.assets);
        boolean isAssetUpdated = false;
        Set<String> currentAssetIDSet = new HashSet<>();
        for(DisplayableAsset asset: targetAssets) {
            currentAssetIDSet.add(asset.getIdentifier());
        }

        for(DisplayableAsset newAsset: newAssets) {
            // The ID set is filled only from the cached list, so an identifier repeated within
            // newAssets is added each time.
            if(!currentAssetIDSet.contains(newAsset.getIdentifier())) {
                // Each new asset goes to index 0 in turn, so they end up in reverse input order:
                // cached [a] with new [b, c] gives [c, b, a].
                targetAssets.add(0, newAsset);
                isAssetUpdated = true;
            }
        }

        return isAssetUpdated ? targetAssets : null;
    }

    public void refreshAssets(final String key, Collection<? extends DisplayableAsset> assets) {
        Entry entry = entries.get(key);
        /*
         * A missing entry or a null asset list is reported to the listeners as cleared.
         */
        if(entry == null || assets == null) {
            for (AssetListListener listener : getListeners()) {
                listener.onAssetsCleared(key);
            }
            return;
        }
        // The copy is taken before the background step, so later changes to the caller's
        // collection do not affect the build.
        final List<DisplayableAsset> copy = new ArrayList<>(assets);
        MainThreadUtils.runOn(new Runnable() {
            @Override
            public void run() {
                synchronized (entries) {
                    List<DisplayableAsset> result = excludeAssets(key, copy);
                    if(result == null) {
                        return;
                    }
                    notifyListeners(key, result, copy, false);
                }
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns a copy of the cached list without the given assets, matched by identifier, or null
     * when nothing was removed.
     */
    public List<DisplayableAsset> excludeAssets(String key, Collection<DisplayableAsset> assets) {
        Entry entry = entries.get(key);
        // An empty cached list has nothing to remove, so no listener is notified.
        if(entry == null || entry.assets.isEmpty()) {
            return null;
        }
        List<DisplayableAsset> targetAssets = new ArrayList<>(entry.assets);
        /*
         * Create a list of asset uuids for assets to be excluded.
         */
        List<String> excludeAssetUUIDs = new ArrayList<>();
        for(DisplayableAsset asset: assets) {
            excludeAssetUUIDs.add(asset.getIdentifier());
        }
        /*
         * Loop through the targetAssets to see if this item should be excluded or not.
         */
        boolean isAssetUpdated = false;
        Iterator<DisplayableAsset> itemIterator = targetAssets.iterator();
        while(itemIterator.hasNext()) {
            String identifier = itemIterator.next().getIdentifier();
            // Removing the identifier as it matches lets each input asset delete at most one
            // cached item: excluding [x] from [x, y, x] leaves [y, x].
            if(excludeAssetUUIDs.remove(identifier)) {
                itemIterator.remove();
                isAssetUpdated = true;
            }
        }

        return isAssetUpdated ? targetAssets : null;
    }

    public final void notifyListeners(final String key, final List<DisplayableAsset> targetAssets, final List<DisplayableAsset> updateAssets, final boolean isAdding) {
        // Swaps in the new list at once, under the caller's lock, so the next build starts from it;
        // it replaces rather than edits the old list, so lists handed out earlier keep their
        // contents.
        Entry current = entries.get(key);
        if (current != null) {
            current.assets = targetAssets;
        }
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Read again when the posted task runs; if the entry was removed meanwhile,
                // listeners are not told.
                Entry entry = entries.get(key);
                if(entry == null) {
                    return;
                }
                /*
                 * Notify all the listeners with the result.
                 */
                for (AssetListListener listener : getListeners()) {
                    // mergeAssets passes true and refreshAssets false, so additions and removals
                    // reach different callbacks; both carry the full new list and the assets from
                    // the call.
                    if (isAdding) {
                        listener.onAssetsAdded(key, targetAssets, updateAssets);
                    } else {
                        listener.onAssetsChanged(key, targetAssets, updateAssets);
                    }
                }
            }
        });
    }

    /**
     * Per-key state: assets holds all pages appended so far, cursor the one passed with the latest
     * page, and endReached is set once a page arrives with a null cursor.
     */
    public class Entry {
        public String cursor;
        public boolean endReached = false;
        public List<DisplayableAsset> assets;

        public Entry() {
        }
    }
}
