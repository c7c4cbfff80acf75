/*
 * Keeps an in-memory store of playlists grouped first by normalized source id and then by playlist
 * key, and tells registered PlaylistSubsetListener objects about changes. A listener whose key is
 * null hears about every source, otherwise only the source matching its key; subset-info updates
 * are the exception and reach all listeners. setPlaylists and replaceAll load whole sets, addFrame
 * and removeFrame edit the frame ids of the stored copy of a playlist, and getPlaylists returns
 * filtered copies based on type and the smart-albums setting. The outer maps are synchronized
 * wrappers, but the per-source maps inside them are plain maps.
 */
package unnamed;

import android.content.Context;

import com.rendania.client.data.ListenerRegistry;
import com.rendania.client.data.PlaylistSubsetListener;
import com.rendania.client.model.Folder;
import com.rendania.client.model.results.PlaylistSubsetInfo;
import com.rendania.frame.model.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlaylistRepository extends ListenerRegistry<PlaylistSubsetListener> {
    /**
     * Normalized source id, then playlist key, to the stored Playlist instance.
     */
    public Map<String, Map<String, Playlist>> playlistsBySource = Collections.synchronizedMap(new HashMap<>());
    public Map<String, PlaylistSubsetInfo> subsetInfoBySource = Collections.synchronizedMap(new HashMap<>());
    /**
     * Set by setPlaylists and passed to listeners by every notifyChanged call.
     */
    public boolean partialLoad;

    public static String resolveDisplayName(Playlist playlist) {
        return playlist.getName() == null ? PlaylistUtilsKt.getPlaylistKey(playlist) : playlist.getName();
    }

    public static String getDisplayName(Playlist p) { return resolveDisplayName(p);}
    /**
     * Turns null into the literal string "null" and "current" into the current user's id string
     * when one is known, so lookups for the same source land on one key; with no current user,
     * "current" is kept unchanged.
     */
    public static String normalizeSourceId(String sourceId) {
        if (sourceId == null) {
            sourceId = "null";
        } else if (sourceId.equals("current")) {
            UUID currentId = UserAccountRepo.Companion.getCurrentUserId();
            if(currentId != null) {
                sourceId = currentId.toString();
            }
        }
        return sourceId;
    }

    /**
     * Keeps only playlists whose type equals the given one, so type must not be null and playlists
     * with a null type are dropped; the input list is left unchanged.
     */
    public static List<Playlist> filterByType(Playlist.Type type, List<Playlist> playlists) {
        List<Playlist> pl = new ArrayList<>();
        for(Playlist p : playlists) {
            if(type.equals(p.getType())) {
                pl.add(p);
            }
        }
        return pl;
    }

    public static List<Playlist> getSortedDynamic(List<Playlist> playlists) {
        List<Playlist> pl = filterByType(Playlist.Type.DYNAMIC, playlists);
        Collections.sort(pl, new PlaylistComparator());
        return pl;
    }

    // Sorts by asset count, largest first, then by display name
    public static class PlaylistComparator implements Comparator<Playlist> {
        @Override
        public int compare(final Playlist chip1, final Playlist chip2) {
            Integer i1 = chip1.getNumAssets();
            Integer i2 = chip2.getNumAssets();

            // Example: asset counts 12, 5 and null sort as 12, 5, null; equal counts, or two
            // nulls, fall back to display-name order.
            if (i1 == null && i2 == null) {
                return getDisplayName(chip1).compareTo(getDisplayName(chip2));
            } else if (i2 == null) {
                return -1;
            } else if(i1 == null) {
                return 1;
            } else {
                if(i1.equals(i2)) {
                    return getDisplayName(chip1).compareTo(getDisplayName(chip2));
                } else {
                    return i2.compareTo(i1);
                }
            }
        }
    }

    public static List<Playlist> getSortedFace(List<Playlist> playlists) {
        List<Playlist> pl = filterByType(Playlist.Type.FACE, playlists);
        Collections.sort(pl, new PlaylistComparator());
        return pl;
    }

    /**
     * Orders folders by most recent photo date first, folders without a date last, and ties or two
     * missing dates by display name.
     */
    public static class FolderComparator implements Comparator<Folder> {
        @Override
        public int compare(final Folder chip1, final Folder chip2) {
            Date d1 = chip1.getLastPhotoAddedAt();
            Date d2 = chip2.getLastPhotoAddedAt();

            if (d1 == null && d2 == null) {
                return getDisplayName(chip1).compareTo(getDisplayName(chip2));
            } else if (d2 == null) {
                return -1;
            } else if(d1 == null) {
                return 1;
            } else {
                if(d1.equals(d2)) {
                    return getDisplayName(chip1).compareTo(getDisplayName(chip2));
                } else {
                    return d2.compareTo(d1);
                }
            }
        }
    }
    public static String getSourceKey(Playlist playlist) {
        return normalizeSourceId(playlist.getSourceId());
    }

    /**
     * Finds or creates the stored copy of this playlist under its source and adds the frame id to
     * it; when no copy is stored, the passed playlist itself becomes the stored one.
     */
    public Playlist addFrame(Playlist playlist, UUID frameId) {
        String key = getSourceKey(playlist);
        Map<String, Playlist> lists = playlistsBySource.get(key);

        if(lists == null) {
            lists = new HashMap<>();
            playlistsBySource.put(key, lists);
        }
        Playlist list = lists.get(PlaylistUtilsKt.getPlaylistKey(playlist));

        if(list == null) {
            list = playlist;
            lists.put(PlaylistUtilsKt.getPlaylistKey(playlist), playlist);
        }
        boolean added = false;

        // Only a change to the stored copy triggers listeners; the passed playlist is updated as
        // well so the caller's object also holds the id. Example: adding frame F to a stored copy
        // that lacks it notifies matching listeners once, while adding F again changes nothing and
        // notifies no one.
        if(!list.getFrameIds().contains(frameId)) {
            list.getFrameIds().add(frameId);
            added = true;
        }
        if(!playlist.getFrameIds().contains(frameId)) {
            playlist.getFrameIds().add(frameId);
        }

        if(added) {
            for(PlaylistSubsetListener l: getListeners()) {
                String k = l.key;
                if(k == null || k.equals(key)) {
                    l.onPlaylistUpdated(list, frameId);
                }
            }
        }
        return list;
    }

    /**
     * Empties both maps and resets partialLoad without notifying any listener, and always returns
     * true.
     */
    public boolean clearAll(Context context) {
        playlistsBySource.clear();
        subsetInfoBySource.clear();
        partialLoad = false;
        return true;
    }

    /**
     * A null sourceId regroups the list by each playlist's own source through replaceAll;
     * otherwise the list replaces that source's map as a whole, in list order, and when two
     * playlists share a key the later one wins but keeps the earlier one's position.
     */
    public void setPlaylists(String sourceId, List<Playlist> plaulistList, boolean partialLoad) {
        this.partialLoad = partialLoad;
        if(sourceId == null) {
            replaceAll(plaulistList);
        } else {
            sourceId = normalizeSourceId(sourceId);
            Map<String, Playlist> lists = new LinkedHashMap<>();
            for(Playlist playlist: plaulistList) {
                lists.put(PlaylistUtilsKt.getPlaylistKey(playlist), playlist);
            }
            playlistsBySource.put(sourceId, lists);
            notifyChanged(sourceId);
        }
    }

    /**
     * Always returns a new list. For a given type, DYNAMIC playlists are returned only while smart
     * albums are on and FACE playlists never; with no type, everything is returned while smart
     * albums are on, otherwise only typed playlists that are not smart albums. An unknown source
     * gives an empty list.
     */
    public List<Playlist> getPlaylists(Playlist.Type type, String sourceId) {
        sourceId = normalizeSourceId(sourceId);
        Map<String, Playlist> lists = playlistsBySource.get(sourceId);
        if(lists == null) {
            return new ArrayList<>();
        } else {
            boolean areSmartAlbumsOn = UserAccountRepo.Companion.isSmartAlbumsOn();
            if(type != null) {
                if((areSmartAlbumsOn || !type.equals(Playlist.Type.DYNAMIC)) && !type.equals(Playlist.Type.FACE)) {
                    return filterByType(type, new ArrayList<>(lists.values()));
                } else {
                    return new ArrayList<>();
                }
            } else {
                if(areSmartAlbumsOn) {
                    return new ArrayList<>(lists.values());
                } else {
                    List<Playlist> pl = new ArrayList<>();
                    for(Playlist p: lists.values()) {
                        if(p.getType() != null && !p.isSmartAlbum()) {
                            pl.add(p);
                        }
                    }
                    return pl;
                }
            }
        }
    }
    /**
     * Builds the untyped, setting-filtered list once and hands that same list to every matching
     * listener, together with the last partialLoad flag.
     */
    public void notifyChanged(String sourceId) {
        sourceId = normalizeSourceId(sourceId);
        List<Playlist> plists = getPlaylists(null, sourceId);
        for(PlaylistSubsetListener l: getListeners()) {
            String k = l.key;
            if(k == null || k.equals(sourceId)) {
                l.onPlaylistsChanged(plists, partialLoad);
            }
        }
    }

    /**
     * Removes the frame id from the stored copy when one exists, or else from the passed playlist,
     * and from the passed playlist in every case; listeners are told only when that stored copy or
     * fallback actually held the id.
     */
    public Playlist removeFrame(Playlist playlist, UUID frameId) {
        boolean changed = false;
        Playlist p = playlist;
        String key = getSourceKey(playlist);
        Map<String, Playlist> lists = playlistsBySource.get(key);
        if(lists != null) {
            p = lists.get(PlaylistUtilsKt.getPlaylistKey(playlist));
        }

        if(p == null) {
            p = playlist;
        }
        if(p.getFrameIds().remove(frameId)) {
            changed = true;
        }
        playlist.getFrameIds().remove(frameId);
        if(changed) {
            for(PlaylistSubsetListener l: getListeners()) {
                String k = l.key;
                if(k == null || k.equals(key)) {
                    l.onPlaylistRemoved(p, frameId);
                }
            }
        }
        return p;
    }

    public void updateSubsetInfo(String sourceId, PlaylistSubsetInfo subsetInfo) {
        // Keyed by sourceId exactly as passed. The new object is stored even when its content
        // matches the old one, but listeners, all of them regardless of key, are told only when
        // the content differs or nothing was stored before.
        PlaylistSubsetInfo old = subsetInfoBySource.get(sourceId);
        if(old == null || !old.contentEquals(subsetInfo)) {
            subsetInfoBySource.put(sourceId, subsetInfo);
            for(PlaylistSubsetListener l: getListeners()) {
                l.onPlaylistSubsetChanged(sourceId, subsetInfo);
            }
        } else {
            subsetInfoBySource.put(sourceId, subsetInfo);
        }
    }

    /**
     * Groups the playlists by source first, in first-seen order, then for each source found
     * refills its existing map or stores the new one, and notifies that source. Sources with no
     * playlist in newPlaylists keep their current playlists.
     */
    public final void replaceAll(List<Playlist> newPlaylists) {
        Map<String, Map<String, Playlist>> m = new LinkedHashMap<>();
        for(Playlist p: newPlaylists) {
            String key = getSourceKey(p);
            Map<String, Playlist> mn = m.get(key);
            if(mn == null) {
                mn = new HashMap<>();
                m.put(key, mn);
            }
            mn.put(PlaylistUtilsKt.getPlaylistKey(p), p);
        }
        for(String key: m.keySet()) {
            Map<String, Playlist> mn = m.get(key);
            Map<String, Playlist> old = playlistsBySource.get(key);
            if(old == null) {
                playlistsBySource.put(key, mn);
            } else {
                // Refilling in place keeps the same map instance for this source instead of
                // swapping in the new one.
                old.clear();
                old.putAll(mn);
            }
            notifyChanged(key);
        }
    }

}
