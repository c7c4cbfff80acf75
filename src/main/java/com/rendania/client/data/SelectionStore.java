/*
 * Keeps the client's record of which assets are selected for a frame in three structures keyed by
 * asset identifier: a setting per asset, the assets counted as selected, and the identifiers still
 * awaiting confirmation. Local changes go through updateSelection, which edits the settings and
 * also records them in updatedSettings. Later, reconcile rebuilds the maps from server settings
 * but keeps local changes younger than SELECTION_TTL_MILLIS, so a fresh local choice is not
 * overwritten by an older server copy. Queries such as isShown combine a setting's selected flag
 * with membership in the pending set.
 */
package com.rendania.client.data;

import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.FrameAssetSetting;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.ListJoiner;

/**
 * Manages the current, active set of {@link DisplayableAsset}s that the user
 *  has persisted to the backend.
 * Allows queries about that set.
 */
public class SelectionStore {

    public static final String TAG = "q";
    /**
     * Five seconds: a local change in updatedSettings older than this is dropped by pruneExpired
     * and no longer shields its asset from server settings in reconcile.
     */
    public static final long SELECTION_TTL_MILLIS = TimeUnit.SECONDS.toMillis(5);

    /**
     * Holds both selected and deselected settings per identifier; an asset with no entry counts as
     * not selected.
     */
    public Map<String, FrameAssetSetting> settingsByIdentifier = new HashMap<>();

    /**
     * Holds the assets counted as selected, keyed the same way; getCount and the asset lists read
     * only this map, not the settings.
     */
    public Map<String, DisplayableAsset> selectedAssets = new HashMap<>();

    /**
     * Identifiers whose change is still awaiting confirmation; reconcile removes an identifier
     * once it applies a server setting for it.
     */
    public Set<String> pendingIdentifiers = new HashSet<>();

    /**
     * Last error passed to setLastException; null until one is set.
     */
    public APIClient.APIException lastException;

    /**
     * A single reported state for an asset: a null selected means the update carries no selection,
     * and pending marks a change not yet confirmed.
     */
    public static class SelectionUpdate {

        public Boolean selected;
        public boolean pending;
        public APIClient.APIException exception;

        public SelectionUpdate(Boolean selected, boolean pending) {
            this(selected, pending, null);
        }

        public SelectionUpdate(Boolean selected, boolean pending, APIClient.APIException exception) {
            this.selected = selected;
            this.pending = pending;
            this.exception = exception;
        }

        public boolean isSelected() {
            // A null selection reads as not selected here, but hasSelection still tells the two
            // apart.
            return this.selected == null ? false : this.selected;
        }

        public boolean isPending() {
            return this.pending;
        }

        public boolean hasSelection() {
            return this.selected != null;
        }

        /**
         * True when selected equals pending and selected is non-null, e.g. true/true or
         * false/false.
         */
        public final boolean isMatching() {
            if (this.selected == null) {
                return false;
            } else {
                return !this.isSelected() && !this.isPending() || this.isSelected() && this.isPending();
            }
        }

        /**
         * True when selected differs from pending, e.g. true/false or false/true; with a non-null
         * selection exactly one of this and isMatching holds, and with null both are false.
         */
        public final boolean isSelectionChanged() {
            if (this.selected == null) {
                return false;
            } else {
                return this.isSelected() && !this.isPending() || !this.isSelected() && this.isPending();
            }
        }

        /**
         * Should the given asset be added to the store?
         */
        public static boolean shouldSelect(SelectionUpdate update) {
            return update.isSelectionChanged();
        }

        /**
         * Should the given asset be removed from the store?
         */
        public static boolean shouldDeselect(SelectionUpdate update) {
            return update.isMatching();
        }

    }

    public synchronized FrameAssetSetting getSetting(DisplayableAsset item) {
        // Returns null for an asset that has no setting yet.
        return this.settingsByIdentifier.get(item.getIdentifier());
    }

    public synchronized List<DisplayableAsset> getAssets() {
        // No filter and no extra comparator, so only the default ordering applies.
        return this.getSortedAssets(null, null);
    }

    public synchronized List<DisplayableAsset> getSortedAssets(final ListJoiner.Remover<FrameAssetSetting> remover,
                                                               final Comparator<FrameAssetSetting> comparator) {
        // Works on a copy, so filtering and sorting leave selectedAssets untouched.
        List<DisplayableAsset> matchingAssets = new ArrayList<>(this.selectedAssets.values());
        if (remover != null) {
            // The predicate also flags assets with no setting, so the caller's remover is only
            // ever given a non-null setting.
            ListJoiner.removeWhere(matchingAssets, new ListJoiner.Remover<DisplayableAsset>() {
                @Override
                public boolean remove(DisplayableAsset item) {
                    FrameAssetSetting setting = settingsByIdentifier.get(item.getIdentifier());
                    return setting == null || remover.remove(setting);
                }
            });
        }

        Collections.sort(matchingAssets, new Comparator<DisplayableAsset>() {
            @Override
            public int compare(DisplayableAsset lhs, DisplayableAsset rhs) {
                FrameAssetSetting leftSetting = settingsByIdentifier.get(lhs.getIdentifier());
                FrameAssetSetting rightSetting = settingsByIdentifier.get(rhs.getIdentifier());
                // Assets without a setting sort first and tie with each other; assets with
                // settings come after them.
                if (leftSetting == null && rightSetting != null) {
                    return -1;
                } else if (leftSetting != null && rightSetting == null) {
                    return 1;
                } else if (leftSetting == null) {
                    return 0;
                }
                if (comparator != null) {
                    int comparison = comparator.compare(leftSetting, rightSetting);
                    if (comparison != 0) {
                        return comparison;
                    }
                }
                // Fallback order is newest getUpdatedSelectedAt first, because the right setting
                // is compared against the left.
                return rightSetting.getUpdatedSelectedAt().compareTo(leftSetting.getUpdatedSelectedAt());
            }
        });
        return matchingAssets;
    }

    /**
     * Applies one update to the asset and returns whether anything changed. The selection steps
     * run only when the update carries a selection, while the pending bookkeeping at the end runs
     * for every update. A null frameId leaves a new setting without a frame id; a malformed one
     * makes UUID.fromString throw IllegalArgumentException.
     */
    public synchronized boolean updateSelection(DisplayableAsset asset,
                                                SelectionUpdate selectionResponse,
                                                String frameId) {
        boolean hasChange = false;

        if (selectionResponse.hasSelection()) {
            // Not yet selected and selected differs from pending: select it, creating a setting if
            // none exists, and record it in updatedSettings so reconcile keeps it for up to five
            // seconds.
            if (!this.isSelected(asset) && SelectionUpdate.shouldSelect(selectionResponse)) {
                FrameAssetSetting setting = this.getSetting(asset);
                if (setting == null) {
                    UUID id = null;
                    if (frameId != null) {
                        id = UUID.fromString(frameId);
                    }
                    setting = new FrameAssetSetting(true, null, id);
                    this.settingsByIdentifier.put(asset.getIdentifier(), setting);
                } else {
                    setting.setSelected(true);
                }
                this.selectedAssets.put(asset.getIdentifier(), asset);
                this.updatedSettings.put(asset.getIdentifier(), setting);

                hasChange = true;
            }

            // shouldDeselect is the opposite of shouldSelect whenever a selection is present, so
            // this block and the one above never both run for one update.
            if (this.isSelected(asset) && SelectionUpdate.shouldDeselect(selectionResponse)) {
                FrameAssetSetting setting = this.getSetting(asset);
                if (setting != null && setting.isSelected()) {
                    setting.setSelected(false);
                    this.selectedAssets.remove(asset.getIdentifier());

                    this.updatedSettings.put(asset.getIdentifier(), setting);
                    hasChange = true;
                }
            }

            // Reached when the asset already counted as selected and the update still asks for
            // selection; a setting whose reason is not the user is set selected again and reported
            // as a change, without touching selectedAssets or updatedSettings.
            if (!hasChange && SelectionUpdate.shouldSelect(selectionResponse)) {
                FrameAssetSetting setting = this.getSetting(asset);
                if (setting == null) {
                    UUID id = null;
                    if (frameId != null) {
                        id = UUID.fromString(frameId);
                    }
                    setting = new FrameAssetSetting(true, null, id);
                    this.settingsByIdentifier.put(asset.getIdentifier(), setting);
                    hasChange = true;
                } else if (setting.isReasonNotUser()) {
                    setting.setSelected(true);
                    this.settingsByIdentifier.put(asset.getIdentifier(), setting);
                    hasChange = true;
                }
            }
        }

        // Pending membership follows the update's flag; adding or removing an identifier counts as
        // a change, while a flag that matches the current membership does not.
        if (selectionResponse.isPending() && !this.pendingIdentifiers.contains(asset.getIdentifier())) {
            this.pendingIdentifiers.add(asset.getIdentifier());
            hasChange = true;
        }
        if (!selectionResponse.isPending() && this.pendingIdentifiers.contains(asset.getIdentifier())) {
            this.pendingIdentifiers.remove(asset.getIdentifier());
            hasChange = true;
        }

        return hasChange;
    }

    public synchronized boolean isSelected(DisplayableAsset item) {
        FrameAssetSetting selection = this.getSetting(item);
        if (selection == null) {
            return false;
        }
        return selection.isSelected();
    }

    public final boolean isSelectedPending(DisplayableAsset item) {
        return this.isSelected(item) && this.pendingIdentifiers.contains(item.getIdentifier());
    }

    public synchronized boolean isShown(DisplayableAsset item) {
        // Through its helpers this is true exactly when selected differs from pending: selected
        // and confirmed, or deselected and still pending. Selected and pending gives false.
        return this.isPendingDeselected(item) || (this.isSelected(item) && !this.isSelectedPending(item));
    }

    public final boolean isPendingDeselected(DisplayableAsset item) {
        return !this.isSelected(item) && this.pendingIdentifiers.contains(item.getIdentifier());
    }

    public synchronized boolean isOnlyUserSelected(DisplayableAsset item) {
        FrameAssetSetting setting = this.getSetting(item);
        return setting != null && setting.isSelected() && setting.isReasonOnlyUser();
    }

    public synchronized int getCount() {
        return this.selectedAssets.size();
    }

    /**
     * Drops selected assets whose asset id is in the list, along with their settings; assets
     * lacking an owner id or an asset id are kept, and pendingIdentifiers and updatedSettings are
     * left as they are.
     */
    public synchronized boolean removeByAssetIds(List<UUID> assetIds) {
        Iterator<Map.Entry<String, DisplayableAsset>> iterator = this.selectedAssets.entrySet().iterator();
        boolean hasChange = false;
        while (iterator.hasNext()) {
            DisplayableAsset asset = iterator.next().getValue();
            if (asset != null && asset.getOwnerId() != null && asset.getAssetId() != null &&
                    assetIds.contains(UUID.fromString(asset.getAssetId()))) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the map.
                iterator.remove();
                this.settingsByIdentifier.remove(asset.getIdentifier());
                hasChange = true;
            }
        }
        return hasChange;
    }

    /**
     * The ids of the people whose photos are in this frame's selection, each once, in the order
     * first met.
     */
    public synchronized List<String> getContributorIds() {
        Set<String> ids = new java.util.LinkedHashSet<>();
        for (DisplayableAsset asset : selectedAssets.values()) {
            if (asset != null && asset.getOwnerId() != null) {
                ids.add(asset.getOwnerId().toString());
            }
        }
        return new ArrayList<>(ids);
    }

    /**
     * Same removal as removeByAssetIds, but it matches on the owner's id; owner must not be null,
     * since getId is called on it.
     */
    public synchronized boolean removeByOwner(User owner) {
        Iterator<Map.Entry<String, DisplayableAsset>> iterator = this.selectedAssets.entrySet().iterator();
        boolean hasChange = false;
        while (iterator.hasNext()) {
            DisplayableAsset asset = iterator.next().getValue();
            if (asset != null && asset.getOwnerId() != null && owner.getId().equals(asset.getOwnerId())) {
                iterator.remove();
                this.settingsByIdentifier.remove(asset.getIdentifier());
                hasChange = true;
            }
        }
        return hasChange;
    }

    /**
     * Local changes made by updateSelection, keyed by identifier; pruneExpired trims them and
     * reconcile lays them under the server settings.
     */
    public HashMap<String, FrameAssetSetting> updatedSettings = new HashMap<>();

    /**
     * Rebuilds settings and selected assets: recent local changes go in first, then each server
     * setting whose asset appears in knownAssets replaces them unless the local change is newer.
     * now is in epoch milliseconds, matching getUpdatedSelectedAtClient().getTime().
     */
    public synchronized void reconcile(List<FrameAssetSetting> serverSettings,
                          List<? extends DisplayableAsset> knownAssets,
                          long now) {
        // Must run before the clears below, because pruneExpired reads selectedAssets to decide
        // which recent local selections keep their asset.
        Map<String, DisplayableAsset> assethash = this.pruneExpired(SELECTION_TTL_MILLIS, now);
        this.settingsByIdentifier.clear();
        this.selectedAssets.clear();
        this.settingsByIdentifier.putAll(this.updatedSettings);
        this.selectedAssets.putAll(assethash);

        Map<String, DisplayableAsset> assetsById = new HashMap<>();
        // Assets are matched to server settings by asset id; a later asset with the same id
        // overwrites an earlier one.
        for (DisplayableAsset knownAsset : knownAssets) {
            assetsById.put(knownAsset.getAssetId(), knownAsset);
        }

        for (FrameAssetSetting setting : serverSettings) {
            DisplayableAsset correspondingAsset = assetsById.get(setting.getAssetId().toString());
            if (correspondingAsset == null) {
                AppLog.warn(TAG, "Asset not found for asset setting [assetId: " + setting.getAssetId() + "]");
                continue;
            }

            FrameAssetSetting existingSetting = this.settingsByIdentifier.get(correspondingAsset.getIdentifier());
            // A local change stamped after the server's time wins; e.g. a client time of 10_500 ms
            // against a server time of 10_200 ms keeps the local setting, and the identifier stays
            // pending.
            if (existingSetting != null &&
                    existingSetting.getUpdatedSelectedAtClient() != null &&
                    existingSetting.getUpdatedSelectedAtClient().after(setting.getUpdatedSelectedAt())) {
                AppLog.error(TAG, "Existing asset setting with newer updated " +
                        "[identifier: " + correspondingAsset.getIdentifier() + "]");
                continue;
            }
            this.settingsByIdentifier.put(correspondingAsset.getIdentifier(), setting);
            // An applied server setting confirms the asset, so it leaves the pending set.
            this.pendingIdentifiers.remove(correspondingAsset.getIdentifier());

            // Only selected server settings add assets; a deselected server setting does not
            // remove an asset already restored from the local changes.
            if (setting.isSelected()) {
                this.selectedAssets.put(correspondingAsset.getIdentifier(), correspondingAsset);
            }
        }
    }

    public void setLastException(APIClient.APIException exception) {
        this.lastException = exception;
    }

    /**
     * Trims updatedSettings in place and returns, for each surviving entry that still has an asset
     * in selectedAssets, that asset. Example with a TTL of 5_000: at now 10_000, a client time of
     * 4_000 is 6_000 old and removed, while 6_000 is 4_000 old and kept.
     */
    public final Map<String, DisplayableAsset> pruneExpired(long selectionTTLMillis, long now) {
        Map<String, DisplayableAsset> prunedSelectedAssets = new HashMap<>();
        Iterator<Map.Entry<String, FrameAssetSetting>> iterator = this.updatedSettings.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, FrameAssetSetting> next = iterator.next();
            FrameAssetSetting updatedSetting = next.getValue();
            String identifier = next.getKey();
            // Entries without a client timestamp cannot be aged, so they are dropped.
            if (updatedSetting == null || updatedSetting.getUpdatedSelectedAtClient() == null) {
                iterator.remove();
            } else if (now - updatedSetting.getUpdatedSelectedAtClient().getTime() > selectionTTLMillis) {
                iterator.remove();
            } else {
                // A kept entry whose setting is selected but has no selected asset is dropped; a
                // kept deselection stays in the map without an asset.
                DisplayableAsset selectedAsset = this.selectedAssets.get(identifier);
                if (selectedAsset != null) {
                    prunedSelectedAssets.put(identifier, selectedAsset);
                } else if (updatedSetting.isSelected()) {
                    iterator.remove();
                }
            }
        }
        return prunedSelectedAssets;
    }
}
