/*
 * Groups assets that count as duplicates of one another into one displayable unit. Each group
 * shows a representative asset in place of the group and tracks the earliest and latest dates
 * taken across its members. The static buildDuplicates walks a list of assets once and assigns
 * each asset to a wrapper through a key-to-wrapper map. It then splits chosen wrappers with expand
 * and inserts the split items right after them. Members live in an insertion-ordered map keyed by
 * asset identifier, and wrappers cross component boundaries as Parcelables.
 */
package com.rendania.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.client.data.SelectionStore;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.AssetLoadState;

/**
 * A wrapper to hold duplicate assets.
 */
public class AssetWrapper implements Parcelable {
    private final String LOG_TAG = getClass().getSimpleName();

    private final long DUPLICATE_DELTA = TimeUnit.SECONDS.toMillis(10);

    /**
     * Members keyed by identifier. Insertion order decides the order of getAssets and of expand's
     * output, and it picks the fallback representative when representativeIdentifier is null.
     */
    private LinkedHashMap<String, DisplayableAsset> assetMap;
    /**
     * Identifier of the member shown for the group. It becomes null when that member is removed,
     * and getRepresentativeAsset then falls back to the first member.
     */
    private String representativeIdentifier;
    /**
     * Earliest and latest date taken among members. adjustDateWindow widens them, and expand
     * resets both to the representative's date.
     */
    private long firstDateTaken;
    private long lastDateTaken;

    /**
     * Set by buildDuplicates when the SelectionStore shows any member. It decides whether a later
     * selected asset is split into a wrapper of its own.
     */
    private boolean hasSelected;
    /**
     * Key this wrapper was registered under in buildDuplicates, which is a duplicate ID, an asset
     * ID or an identifier. An incoming selected asset whose asset ID equals it takes over as
     * representative.
     */
    private String preferredRepresentativeIdentifier;

    public AssetWrapper(DisplayableAsset asset) {
        assetMap = new LinkedHashMap<>();
        assetMap.put(asset.getIdentifier(), asset);
        representativeIdentifier = asset.getIdentifier();
        firstDateTaken = asset.getDateTaken();
        lastDateTaken = asset.getDateTaken();
    }

    /**
     * Builds a new map, so adding or removing members on the copy leaves the source's membership
     * alone. The asset objects themselves are shared.
     */
    public AssetWrapper(AssetWrapper other) {
        this.representativeIdentifier = other.representativeIdentifier;
        this.hasSelected = other.hasSelected;
        this.preferredRepresentativeIdentifier = other.preferredRepresentativeIdentifier;
        this.firstDateTaken = other.firstDateTaken;
        this.lastDateTaken = other.lastDateTaken;
        this.assetMap = new LinkedHashMap<>(other.assetMap);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A type tag precedes each
     * member: LocalAsset entries are read as Parcelables with LocalAsset's class loader,
     * Serializable entries with readSerializable, and an Unknown tag carries no key or value, so
     * the entry is skipped.
     */
    private AssetWrapper(Parcel source) {
        this.firstDateTaken = source.readLong();
        this.lastDateTaken = source.readLong();
        this.representativeIdentifier = source.readString();
        this.hasSelected = source.readInt() == 1;
        this.preferredRepresentativeIdentifier = source.readString();

        assetMap = new LinkedHashMap<>();

        int mapSize = source.readInt();

        for (int i = 0; i < mapSize; i++) {
            String type = source.readString();

            if (type.equals("LocalAsset")) {
                assetMap.put(source.readString(), source.readParcelable(LocalAsset.class.getClassLoader()));
            } else if (type.equals("Serializable")) {
                assetMap.put(source.readString(), (DisplayableAsset) source.readSerializable());
            }
        }
    }

    /**
     * Adding an identifier that is already present replaces that member without changing its
     * position.
     */
    private void addAsset(DisplayableAsset asset, boolean isRepresentative) {
        if (isRepresentative) {
            representativeIdentifier = asset.getIdentifier();
        }

        assetMap.put(asset.getIdentifier(), asset);
    }

    /**
     * Widens the date window to cover the asset. The else-if is enough because firstDateTaken
     * never exceeds lastDateTaken, so a date below the first cannot also lie above the last.
     */
    private void adjustDateWindow(DisplayableAsset asset) {
        if (asset.getDateTaken() < firstDateTaken) {
            firstDateTaken = asset.getDateTaken();
        } else if (asset.getDateTaken() > lastDateTaken) {
            lastDateTaken = asset.getDateTaken();
        }
    }

    /**
     * Builds a list of AssetWrapper objects from a given list of DisplayableAssets, grouping
     * duplicates together.  An asset's duplicate ID, or its asset ID when it has a remote file
     * name, decides which wrapper it joins; other assets are compared with the wrapper of the
     * previous ID and otherwise kept as distinct items.  When a new asset and an existing
     * wrapper are both selected, the new asset is split out into its own wrapper.
     * @param items The list of assets that can be duplicates of each other.
     * @param selectionStore Used to determine if there is a selected asset in an asset wrapper,
     *                       as well as to figure out a representative asset
     * @param assetLoadState When cancelled, an empty list is returned.
     * @param assetIdsToExpand Identifiers of assets whose wrappers are expanded right away.
     * @return A list of AssetWrapper objects that have grouped the duplicating assets together.
     */
    public static List<AssetWrapper> buildDuplicates(List<? extends DisplayableAsset> items, SelectionStore selectionStore, AssetLoadState assetLoadState, Set<String> assetIdsToExpand) {
        // Positions in assetWrappers of wrappers to split after the pass. The same position can be
        // recorded more than once.
        List<AssetWrapper> assetWrappers = new ArrayList<>();
        List<Integer> assetWrappersToExpand = new ArrayList<>();

        // id carries over between iterations. An asset with neither a duplicate ID nor an asset ID
        // plus remote file name is therefore checked against the wrapper of the previous asset's
        // key.
        Map<String, AssetWrapper> idsToWrappers = new HashMap<>();
        String id = null;

        for (DisplayableAsset item : items) {
            if (item.getDuplicateId() != null) {
                id = item.getDuplicateId();
            } else if (item.getAssetId() != null && item.getRemoteFileName() != null) {
                id = item.getAssetId();
            } else if (id == null) {
                // No duplicates+mirrors in the list, but we can use the identifier as an
                // id we don't expect to match with another asset.
                id = item.getIdentifier();
            } else {
                // If the previous key's wrapper does not accept this asset as a duplicate, the
                // asset's own identifier becomes its key, which normally opens a new wrapper.
                AssetWrapper currentWrapper = idsToWrappers.get(id);

                if (currentWrapper == null || !currentWrapper.isDuplicate(item)) {
                    id = item.getIdentifier();
                }
            }

            // A missing SelectionStore counts as nothing selected.
            boolean hasSelected = selectionStore != null ? selectionStore.isShown(item) : false;
            AssetWrapper wrapper = idsToWrappers.get(id);
            String wrapperId = id;

            // This asset and the wrapper it would join are both selected, so the asset gets a
            // wrapper of its own instead.
            if (wrapper != null && hasSelected && wrapper.hasSelected) {
                wrapper.adjustDateWindow(item);

                // When the incoming asset's asset ID equals the wrapper's preferred key, it swaps
                // places with the current representative and the displaced asset is moved out
                // instead. Adding before removing matters: removeAsset refuses to drop a wrapper's
                // only member, and addAsset has already pointed representativeIdentifier at the
                // new asset, so it stays set.
                if (item.getAssetId() != null && wrapper.preferredRepresentativeIdentifier.equals(item.getAssetId())) {
                    DisplayableAsset currentRepresentativeItem = wrapper.getRepresentativeAsset();
                    wrapper.addAsset(item, true);
                    wrapper.removeAsset(currentRepresentativeItem);

                    item = currentRepresentativeItem;
                }

                // This new asset has the same base asset and both items are selected, so pull
                // the new item out of the list altogether and make it the "base" part of it
                // all if the new one wins tiebreaker.  The existing wrapper should be made the
                // duplicate.
                // Make the new item its own thing with the old
                // wrapper being treated like a duplicate going forward.
                wrapperId = item.getAssetId() == null ? item.getIdentifier() : item.getAssetId();
                // Forces the new-wrapper branch below. That branch registers under wrapperId,
                // replacing any wrapper already mapped to that key, so later assets with that key
                // join the new wrapper.
                wrapper = null;
            }

            // Expansion is decided by the asset actually placed, which after a swap above is the
            // displaced representative.
            boolean isToBeExpanded = assetIdsToExpand != null && assetIdsToExpand.contains(item.getIdentifier());

            if (wrapper == null) {
                wrapper = new AssetWrapper(item);
                // Records the key the wrapper was created under, for the selected-asset swap test
                // above.
                wrapper.preferredRepresentativeIdentifier = wrapperId;
                wrapper.hasSelected = hasSelected;
                assetWrappers.add(wrapper);
                idsToWrappers.put(wrapperId, wrapper);

                if (isToBeExpanded) {
                    assetWrappersToExpand.add(assetWrappers.size() - 1);
                }
            } else {
                // Marking the wrapper before adding means a selected asset never becomes
                // representative, because the negated expression below then evaluates to false.
                if (hasSelected) {
                    wrapper.hasSelected = true;
                }

                wrapper.adjustDateWindow(item);
                // The new asset becomes representative only when neither it nor the wrapper is
                // selected and it has an asset ID but no duplicate ID. For example, with nothing
                // selected, an asset with asset ID set and duplicate ID null takes over, while an
                // asset with a duplicate ID leaves the current representative in place.
                wrapper.addAsset(item, !(wrapper.hasSelected || (!hasSelected && (item.getAssetId() == null || item.getDuplicateId() != null))));

                if (isToBeExpanded) {
                    // The wrapper already sits earlier in the list, so its position is looked up
                    // rather than taken from the list size.
                    int i = assetWrappers.indexOf(wrapper);
                    assetWrappersToExpand.add(i);
                }
            }

            // Checked after each asset. A cancelled load discards all partial work and yields an
            // empty list.
            if (assetLoadState != null && assetLoadState.isCancelled()) {
                return new ArrayList<>();
            }
        }

        // Descending order keeps pending positions valid. With positions 3 and 1, inserting after
        // 3 first leaves position 1 untouched, whereas doing 1 first would shift the wrapper at 3.
        Collections.sort(assetWrappersToExpand, Collections.reverseOrder());

        // Do the expansions for any immediately-expanded content that might be in this view;
        // it only makes sense to start at the last item in the array and work our way to the
        // first and insert everything.
        for (Integer itemToExpand : assetWrappersToExpand) {
            // expand shrinks the wrapper to its representative and returns each other member in a
            // single-asset wrapper, and these are inserted right after it.
            List<AssetWrapper> wrappers = assetWrappers.get(itemToExpand).expand();

            assetWrappers.addAll(itemToExpand + 1, wrappers);
        }

        return assetWrappers;
    }

    /**
     * Wraps each asset alone, without any grouping. A null list gives an empty result.
     */
    public static List<AssetWrapper> convert(List<? extends DisplayableAsset> assetList) {
        List<AssetWrapper> wrapperList = new ArrayList<>();

        if (assetList != null) {
            for (DisplayableAsset asset : assetList) {
                wrapperList.add(new AssetWrapper(asset));
            }
        }

        return wrapperList;
    }

    private boolean isDuplicate(DisplayableAsset asset) {
        return false;
    }

    public boolean containsAsset(DisplayableAsset asset) {
        return containsAsset(asset.getIdentifier());
    }

    public boolean containsAsset(String assetIdentifier) {
        return assetMap.containsKey(assetIdentifier);
    }

    /**
     * Returns true as soon as any member is a subscription asset.
     */
    public boolean containsPaidContent() {
        for (DisplayableAsset asset : assetMap.values()) {
            if (asset.isSubscription()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality covers the two dates, the selection flag, both identifiers and the number of
     * members, but not which assets the map holds. hashCode uses the same fields except the member
     * count, so equal wrappers hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AssetWrapper other = (AssetWrapper) o;

        if (this.firstDateTaken != other.firstDateTaken) {
            return false;
        }

        if (this.lastDateTaken != other.lastDateTaken) {
            return false;
        }

        if (this.hasSelected != other.hasSelected) {
            return false;
        }

        if (this.assetMap.size() != other.assetMap.size()) {
            return false;
        }

        if (this.representativeIdentifier != null ? !this.representativeIdentifier.equals(other.representativeIdentifier) : other.representativeIdentifier != null) {
            return false;
        }

        return this.preferredRepresentativeIdentifier != null ? this.preferredRepresentativeIdentifier.equals(other.preferredRepresentativeIdentifier) : other.preferredRepresentativeIdentifier == null;
    }

    /**
     * Splits out every member except the representative as single-asset wrappers, in insertion
     * order. This wrapper is left holding only the representative, with its date window reset to
     * that asset's date. If representativeIdentifier is null or matches no member, the method
     * logs, returns an empty list and changes nothing.
     */
    public List<AssetWrapper> expand() {
        DisplayableAsset representativeAsset = null;
        List<AssetWrapper> expandedList = new ArrayList<>();

        for (DisplayableAsset asset : assetMap.values()) {
            if (asset.getIdentifier().equals(representativeIdentifier)) {
                representativeAsset = asset;
                continue;
            }

            expandedList.add(new AssetWrapper(asset));
        }

        if (representativeAsset == null) {
            AppLog.warn(LOG_TAG, "cannot expand, did not find representative");

            return new ArrayList<>();
        }

        assetMap.clear();
        assetMap.put(representativeAsset.getIdentifier(), representativeAsset);
        firstDateTaken = representativeAsset.getDateTaken();
        lastDateTaken = representativeAsset.getDateTaken();

        return expandedList;
    }

    public DisplayableAsset getAsset(String identifier) {
        return assetMap.get(identifier);
    }

    public List<String> getAssetIdentifiers() {
        return new ArrayList<>(assetMap.keySet());
    }

    public List<DisplayableAsset> getAssets() {
        return new ArrayList<>(assetMap.values());
    }

    public int getCount() {
        return assetMap.size();
    }

    /**
     * Works on a copy of the map, so dropping the representative there leaves membership intact
     * and keeps the others in insertion order.
     */
    public List<DisplayableAsset> getNonRepresentativeAssets() {
        DisplayableAsset representativeAsset = getRepresentativeAsset();
        Map<String, DisplayableAsset> nonRepresentativeAssetMap = new LinkedHashMap<>(assetMap);
        nonRepresentativeAssetMap.remove(representativeAsset.getIdentifier());

        return new ArrayList<>(nonRepresentativeAssetMap.values());
    }

    /**
     * A null identifier falls back to the first member in insertion order.
     */
    public DisplayableAsset getRepresentativeAsset() {
        if (representativeIdentifier == null) {
            return assetMap.values().iterator().next();
        }

        return assetMap.get(representativeIdentifier);
    }

    @Override
    public int hashCode() {
        int result = (int) (firstDateTaken ^ (firstDateTaken >>> 32));
        result = 31 * result + (int) (lastDateTaken ^ (lastDateTaken >>> 32));
        result = 31 * result + (representativeIdentifier != null ? representativeIdentifier.hashCode() : 0);
        result = 31 * result + (hasSelected ? 1 : 0);

        return 31 * result + (preferredRepresentativeIdentifier != null ? preferredRepresentativeIdentifier.hashCode() : 0);
    }

    public boolean removeAsset(DisplayableAsset asset) {
        return removeAsset(asset.getIdentifier());
    }

    /**
     * Refuses unknown identifiers and the last remaining member. Removing the representative
     * clears representativeIdentifier, which hands the role to the first remaining member through
     * getRepresentativeAsset.
     */
    public boolean removeAsset(String identifier) {
        if (!containsAsset(identifier)) {
            AppLog.warn(LOG_TAG, "Cannot remove asset, identifier not is map [identifier: " + identifier + "]");
            return false;
        }

        if (assetMap.size() == 1) {
            AppLog.warn(LOG_TAG, "Cannot remove only asset");
            return false;
        }

        if (representativeIdentifier != null && representativeIdentifier.equals(identifier)) {
            representativeIdentifier = null;
        }

        return assetMap.remove(identifier) != null;
    }

    /**
     * Puts a new object in place of an existing identifier and keeps its position. Unknown
     * identifiers are ignored and return false, and the date window is not updated.
     */
    public boolean replaceAsset(DisplayableAsset asset) {
        if (assetMap.containsKey(asset.getIdentifier())) {
            assetMap.put(asset.getIdentifier(), asset);

            return true;
        }

        return false;
    }

    /**
     * Only an existing member can become representative. Otherwise the method logs and keeps the
     * current choice.
     */
    public void setRepresentativeAsset(DisplayableAsset asset) {
        if (!containsAsset(asset)) {
            AppLog.warn(LOG_TAG, "Cannot set representative asset, identifier not is map [identifier: " + asset.getIdentifier() + "]");
            return;
        }

        representativeIdentifier = asset.getIdentifier();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.firstDateTaken);
        dest.writeLong(this.lastDateTaken);
        dest.writeString(this.representativeIdentifier);
        dest.writeInt(this.hasSelected ? 1 : 0);
        dest.writeString(this.preferredRepresentativeIdentifier);
        dest.writeInt(this.assetMap.size());

        // The tag written before each entry tells the parcel constructor how to read the value. An
        // Unknown entry writes the tag only, which matches the reader skipping it.
        for (Map.Entry<String, DisplayableAsset> entry : assetMap.entrySet()) {
            if (entry.getValue() instanceof LocalAsset) {
                dest.writeString("LocalAsset");
                dest.writeString(entry.getKey());
                dest.writeParcelable((Parcelable) entry.getValue(), flags);
            } else if (entry.getValue() instanceof Serializable) {
                dest.writeString("Serializable");
                dest.writeString(entry.getKey());
                dest.writeSerializable((Serializable) entry.getValue());
            } else {
                dest.writeString("Unknown");
                AppLog.assertFail("unknown type: " + entry.getValue());
            }
        }
    }

    /**
     * Android uses this to recreate wrappers through the private parcel constructor.
     */
    public static final Parcelable.Creator<AssetWrapper> CREATOR = new Parcelable.Creator<AssetWrapper>() {
        @Override
        public AssetWrapper createFromParcel(Parcel source) {
            return new AssetWrapper(source);
        }

        @Override
        public AssetWrapper[] newArray(int size) {
            return new AssetWrapper[size];
        }
    };
}
