/*
 * Backs a sectioned asset grid: assets are wrapped in AssetWrapper items, grouped under headers
 * keyed by date taken, and bound to AssetGridViewHolder cells. loadAssets builds the wrappers and
 * an identifier lookup, then passes the list to updateItems with a callback that installs the
 * lookup. Selection goes through an optional AssetSelectionHandler that must be set and active
 * before selectAsset or deselectAsset change anything, and an optional listener can veto a
 * selection. A nested scheduler batches ids of local assets that need detection and starts
 * classification after a delay on the main looper.
 */
package unnamed;

import com.bumptech.glide.RequestManager;
import com.rendania.client.R;
import java.util.Objects;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.app.ClientApplication;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.imagesync.ClassificationServiceHelper;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.LocalAsset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AssetGridAdapter extends SectionedRecyclerAdapter<AssetWrapper, DateSectionKey> implements AssetGridViewHolder.AssetActionListener, PositionSelectionTarget, AssetGridViewHolder.LongClickHandler, AssetGridViewHolder.AddedStateChecker {
    /**
     * Image ids are queued here as cells attach to the window, and video ids when an asset is
     * successfully selected.
     */
    public final ClassificationScheduler classificationScheduler = new ClassificationScheduler();
    public float thumbnailAspect;
    public final boolean allowDuplicates;
    public final RequestManager requestManager;
    /**
     * Given to every view holder and also used by areContentsTheSame to look up each item's rect.
     */
    public final AssetImageLoader.LoadSettings metadataProvider;
    /**
     * Maps every asset identifier, including each member of a duplicate group, to the wrapper
     * holding it; positionOfIdentifier reads from it.
     */
    public HashMap<String, AssetWrapper> assetsByIdentifier;
    /**
     * Zero or less means no cap; the builder default is -1.
     */
    public int maxSelections;
    /**
     * Holds the builder's placeholder resource id and is handed to every view holder.
     */
    public int viewMode;
    public AssetSelectionHandler selectionController;
    /**
     * Told of selects, deselects, opens and adds; returning false from selectAsset vetoes a
     * selection.
     */
    public AssetGridViewHolder.AssetActionListener selectionListener;
    /**
     * When non-null, cells get long-click handling and this decides whether a long click selects.
     */
    public AssetGridViewHolder.LongClickHandler selectionInterceptor;
    public SelectionStore dataSource;

    /**
     * Identifiers whose duplicate groups were expanded by isAssetAdded; loadAssets passes them to
     * AssetWrapper.buildDuplicates.
     */
    public Set<String> selectedIdentifiers = new HashSet<>();

    /**
     * Coalesces classification requests: ids gather in a set and one delayed message per kind
     * flushes the whole set, so many requests inside the delay lead to one service call.
     */
    public static class ClassificationScheduler {
        public static final long DELAY_LONG_MS = TimeUnit.SECONDS.toMillis(4);
        public static final long DELAY_SHORT_MS = TimeUnit.SECONDS.toMillis(1);

        public final Handler handler;
        public final Set<String> pendingImageIds = new HashSet<>();
        public final Set<String> pendingVideoIds = new HashSet<>();

        public ClassificationScheduler() {
            // The handler runs on the main looper, so each flush happens on the main thread.
            handler = new Handler(Looper.getMainLooper(), msg -> handleMessage(msg));
        }

        public final boolean handleMessage(Message msg) {
            ClientApplication app = ClientApplication.Companion.getContext();
            // Without an application context the message is consumed but the pending ids are kept
            // until a later message.
            if (app == null) {
                return true;
            }
            // Message 23 flushes image ids at priority 20; message 63 flushes video ids at
            // priority 10.
            if (msg.what == 23) {
                if (!pendingImageIds.isEmpty()) {
                    // The set is copied before being cleared, so the service call gets its own
                    // list.
                    ClassificationServiceHelper.startClassificationWithPriority(app, new ArrayList<>(pendingImageIds), 20);
                    pendingImageIds.clear();
                }
            } else if (msg.what == 63) {
                if (!pendingVideoIds.isEmpty()) {
                    ClassificationServiceHelper.startClassificationWithPriority(app, new ArrayList<>(pendingVideoIds), 10);
                    pendingVideoIds.clear();
                }
            }
            return true;
        }

        public void scheduleImageClassification(AssetWrapper wrapper) {
            DisplayableAsset asset = wrapper.getRepresentativeAsset();
            if (asset instanceof LocalAsset && unnamed.ClassificationScheduler.needsDetection((LocalAsset) asset)) {
                pendingImageIds.add(asset.getIdentifier());
                // Only the first id in a window posts a message; later ids join that batch.
                // Example: ids queued at 0s and 3s both go out at 4s.
                if (!handler.hasMessages(23)) {
                    handler.sendEmptyMessageDelayed(23, DELAY_LONG_MS);
                }
            }
        }

        /**
         * Drops the id only if its batch has not flushed; the posted message still fires and skips
         * the service call if the set is now empty.
         */
        public void removePendingImage(AssetWrapper wrapper) {
            DisplayableAsset asset = wrapper.getRepresentativeAsset();
            if (asset instanceof LocalAsset) {
                pendingImageIds.remove(asset.getIdentifier());
            }
        }

        public void scheduleVideoClassification(AssetWrapper wrapper) {
            DisplayableAsset asset = wrapper.getRepresentativeAsset();
            if (asset instanceof LocalAsset && unnamed.ClassificationScheduler.needsDetection((LocalAsset) asset)) {
                pendingVideoIds.add(asset.getIdentifier());
                // Same batching as images, with a one-second window.
                if (!handler.hasMessages(63)) {
                    handler.sendEmptyMessageDelayed(63, DELAY_SHORT_MS);
                }
            }
        }
    }

    public AssetGridAdapter(Builder builder) {
        super(Builder.getLayoutManager(builder), Builder.getColumnCount(builder), !Builder.isSelectable(builder));
        this.requestManager = builder.imageLoader;
        this.selectionListener = Builder.getSelectionListener(builder);
        this.metadataProvider = Builder.getMetadataProvider(builder);
        this.allowDuplicates = Builder.isAllowDuplicates(builder);
        this.maxSelections = Builder.getMaxSelections(builder);
        this.selectionInterceptor = Builder.getSelectionInterceptor(builder);
        this.viewMode = Builder.getPlaceholderResId(builder);
        this.assetsByIdentifier = new HashMap<>();
        // Starts as the column count as a float, e.g. 3 columns gives 3.0f, until
        // setThumbnailAspect replaces it; every full bind receives it.
        this.thumbnailAspect = Builder.getColumnCount(builder);
    }

    // AssetGridViewHolder.AddedStateChecker
    @Override
    public boolean isAssetAdded(String identifier, int position) {
        // Inserts the wrappers returned by expand right after position. The identifier check
        // guards against a stale position: if the item there no longer matches, nothing is
        // inserted. Example: a group at 5 expanding to two wrappers puts them at 6 and 7.
        AssetWrapper asset = getItemAtPosition(position);
        if (asset == null || !asset.getRepresentativeAsset().getIdentifier().equals(identifier)) {
            AppLog.warn(getClass().getSimpleName(), "duplicate stored not found at passed in position");
            return false;
        }
        List<AssetWrapper> duplicates = asset.expand();
        // An empty expansion or a failed insert runs onDataChanged and reports false, leaving the
        // lookup and the identifier set unchanged.
        if (duplicates.isEmpty() || !insertItems(position + 1, duplicates)) {
            onDataChanged();
            return false;
        }

        // The new rows must be in the lookup so positionOfIdentifier can find them.
        for (AssetWrapper createdAsset : duplicates) {
            assetsByIdentifier.put(createdAsset.getRepresentativeAsset().getIdentifier(), createdAsset);
        }

        selectedIdentifiers.add(asset.getRepresentativeAsset().getIdentifier());
        return true;
    }

    /**
     * Empty hook called after data changes; subclasses may override it.
     */
    public void onDataChanged() {

    }

    /**
     * Section keys come from the representative asset's date taken, and isSameSection builds the
     * same key, so grouping and matching agree.
     */
    @Override
    public DateSectionKey headerOf(AssetWrapper item) {
        return new DateSectionKey(item.getRepresentativeAsset().getDateTaken());
    }

    @Override
    public Object getChangePayload(AssetWrapper oldItem, AssetWrapper newItem) {
        return super.getChangePayload(oldItem, newItem);
    }

    @Override
    public boolean isSameSection(AssetWrapper item, DateSectionKey groupKey) {
        DateSectionKey compareKey = new DateSectionKey(item.getRepresentativeAsset().getDateTaken());
        return compareKey.equals(groupKey);
    }

    /**
     * Items match by representative identifier alone; areContentsTheSame also compares group size
     * and rect, so a shrunk group gets rebound.
     */
    @Override
    public boolean areItemsTheSame(AssetWrapper item1, AssetWrapper item2) {
        return item1.getRepresentativeAsset().getIdentifier().equals(item2.getRepresentativeAsset().getIdentifier());
    }

    @Override
    public boolean areContentsTheSame(AssetWrapper item1, AssetWrapper item2) {
        if (!item1.getRepresentativeAsset().getIdentifier().equals(item2.getRepresentativeAsset().getIdentifier())) {
            return false;
        }
        // A different group size, e.g. after a duplicate is removed, counts as changed content.
        if (item1.getAssets().size() != item2.getAssets().size()) {
            return false;
        }
        // Objects.equals treats two null rects as equal.
        if (!Objects.equals(AssetImageLoader.findRect(item1.getRepresentativeAsset(), metadataProvider),
                AssetImageLoader.findRect(item2.getRepresentativeAsset(), metadataProvider))) {
            return false;
        }

        return true;
    }

    /**
     * The lookup is not written to assetsByIdentifier here; it is installed only by the callback
     * passed to updateItems.
     */
    public void loadAssets(List<? extends DisplayableAsset> assets, SelectionStore data, AssetLoadState state) {
        // Convert assets to wrappers, grouping duplicates when they are allowed.
        final List<AssetWrapper> updatedWrappers;
        if (allowDuplicates) {
            updatedWrappers = AssetWrapper.buildDuplicates(assets, data, state, selectedIdentifiers);
        } else {
            updatedWrappers = AssetWrapper.convert(assets);
        }

        // Stop if loading was cancelled.
        if (state.isCancelled()) {
            return;
        }

        // Build the identifier lookup map
        final HashMap<String, AssetWrapper> lookup = new HashMap<>();

        for (AssetWrapper wrapper : updatedWrappers) {
            // Every member of a group maps to the same wrapper, so a duplicate's id finds its
            // group's row.
            for (DisplayableAsset asset : wrapper.getAssets()) {
                lookup.put(asset.getIdentifier(), wrapper);
            }
        }

        // If state was changed while generating the new list, don't proceed.
        if (state.isCancelled()) {
            return;
        }

        Runnable callback = () -> applyDataSource(data, lookup);

        try {
            updateItems(updatedWrappers, callback, state);
        } catch (InterruptedException e) {
            // The load state is marked cancelled and the trace printed; the exception is not
            // rethrown.
            state.cancel();
            e.printStackTrace();
        }
    }

    /**
     * The existing map is cleared and refilled rather than replaced, so the same HashMap instance
     * stays in use.
     */
    public final void applyDataSource(SelectionStore data, HashMap<String, AssetWrapper> lookup) {
        this.dataSource = data;
        this.assetsByIdentifier.clear();
        this.assetsByIdentifier.putAll(lookup);
        onDataChanged();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new DateSectionHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_divider_right, parent, false));
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, SectionedRecyclerAdapter.Section<AssetWrapper, DateSectionKey> section) {
        if (holder instanceof DateSectionHeaderViewHolder) {
            ((DateSectionHeaderViewHolder) holder).bind(section);
        } else {
            AppLog.info(getClass().getSimpleName(), "onBindHeader holder isn't the right type!!!");
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asset_grid_cell2, parent, false);
        AssetGridViewHolder viewHolder = new AssetGridViewHolder(layout, this.requestManager, this, this, this.metadataProvider, this.viewMode);
        // Long clicks are registered on the cell only when an interceptor exists.
        if (this.selectionInterceptor != null) {
            viewHolder.setLongClickListener(this);
        }
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, AssetWrapper item) {
        // A null payload takes the full-bind path.
        bindItemViewHolderWithPayloads(holder, item, null);
    }

    @Override
    public void bindItemViewHolderWithPayloads(RecyclerView.ViewHolder holder, AssetWrapper item, Object payload) {
        if (!(holder instanceof AssetGridViewHolder)) {
            AppLog.info(getClass().getSimpleName(), "onBindItem holder isn't the right type!!!");
            return;
        }
        // A selection-mode-changed payload only refreshes selection state. Any other payload,
        // including the null from bindItemViewHolder, does a full bind.
        String event = SelectionPayloads.getPayloadType(payload);
        // With no controller, cells show selection mode off and the item unselected.
        boolean isSelectionModeActive = selectionController != null && selectionController.isActive();
        AssetSelectionHandler.SelectionState selectionState = selectionController == null ? AssetSelectionHandler.SelectionState.UNSELECTED : selectionController.getSelectionState(item);
        if ("EXTRA_TYPE_SELECTION_MODE_CHANGED".equals(event)) {
            ((AssetGridViewHolder) holder).updateSelectionState(isSelectionModeActive, selectionState);
        } else {
            ((AssetGridViewHolder) holder).bind(item, thumbnailAspect, isSelectionModeActive, selectionState);
        }
    }

    public void setSelectionController(AssetSelectionHandler controller) {
        this.selectionController = controller;
        // Visible cells are told the mode changed, since the controller decides both the mode flag
        // and each item's state at bind time.
        SelectionPayloads.notifySelectionModeChanged(this);
    }

    public void setThumbnailAspect(float thumbnailAspect) {
        // Only stored; cells pick up the value on their next full bind, as nothing is notified
        // here.
        this.thumbnailAspect = thumbnailAspect;
    }

    public HashSet<String> getSelectedIdentifiers() {
        // Returns a copy, so callers cannot change the adapter's set.
        return new HashSet<>(selectedIdentifiers);
    }

    // Selects the given asset and notifies the listener, honouring the selection limit.
    @Override
    public boolean selectAsset(AssetWrapper asset) {
        if (selectionController == null || !selectionController.isActive()) {
            AppLog.warn(getClass().getSimpleName(), "Cannot select while not in selection mode, check yoself");
            return false;
        }

        // Update the selection controller first so we can notify the listener of any changes
        if (maxSelections <= 0 || selectionController.getSelectionCount() < maxSelections) {
            selectionController.setSelected(asset, true);
        } else {
            return false;
        }

        if (selectionListener != null) {
            boolean result = selectionListener.selectAsset(asset);
            // The listener's refusal undoes the controller change, so both agree on the selection.
            if (!result) {
                selectionController.setSelected(asset, false);
                return false;
            }
        }

        if (classificationScheduler != null) {
            // Only a select that fully succeeds queues video classification.
            classificationScheduler.scheduleVideoClassification(asset);
        }

        return true;
    }

    @Override
    public boolean isHeader(int position) {
        // View type 0 marks a header row.
        return getItemViewType(position) == 0;
    }

    @Override
    public void setSelected(int position, boolean isSelected) {
        // A missing item or one without a representative asset is ignored with no notification;
        // otherwise the selection-changed notification is sent whether or not the select
        // succeeded.
        AssetWrapper wrapper = getItemAtPosition(position);
        if (wrapper == null || wrapper.getRepresentativeAsset() == null) {
            return;
        }
        if (isSelected) {
            selectAsset(wrapper);
        } else {
            deselectAsset(wrapper);
        }
        SelectionPayloads.notifySelectionChanged(position, this);
    }

    // Deselects the given asset and notifies the listener
    @Override
    public void deselectAsset(AssetWrapper asset) {
        // Unlike selectAsset there is no veto: the listener is told after the controller has
        // already cleared the asset.
        if (selectionController == null || !selectionController.isActive()) {
            AppLog.warn(getClass().getSimpleName(), "Cannot remove while not in selection mode, check yoself");
            return;
        }

        // Update the selection controller first so we can notify the listener of any changes
        selectionController.setSelected(asset, false);

        if (selectionListener != null) {
            selectionListener.deselectAsset(asset);
        }
    }

    /**
     * Walks one run of items and returns the position after the last kept item; position advances
     * only for kept items. Example: starting at 1 with A (one asset, matched), B (three assets,
     * one matched) and C: A is removed as (1, removed), B is recorded as (1, changed), C sits at
     * 2, and 3 is returned.
     */
    public final int removeAssetsFromGroups(Iterator<AssetWrapper> iterator, int position, List<String> identifiers, List<Pair<Integer, Boolean>> modifications) {
        while (iterator.hasNext()) {
            boolean incrementedPosition = false;
            boolean groupRemoved = false;
            AssetWrapper item = iterator.next();
            for (String id : item.getAssetIdentifiers()) {
                // remove both tests and consumes the id, so later items and sections no longer
                // match it.
                if (identifiers.remove(id)) {
                    if (item.getCount() == 1) {
                        // If the item only has 1 asset, just remove the whole group
                        groupRemoved = true;
                        continue;
                    } else {
                        // Update the asset group if it is being removed
                        if (item.removeAsset(id)) {
                            incrementedPosition = true;
                        }
                    }
                }
            }

            if (groupRemoved) {
                // Don't increment position, since subsequent items will shift up to fill the gap
                iterator.remove();
                modifications.add(new Pair<>(position, Boolean.TRUE));
            } else {
                // If the asset was removed from the group, add to incremental updates
                // to indicate that position, since the count changed.
                if (incrementedPosition) {
                    modifications.add(new Pair<>(position, Boolean.FALSE));
                }
                position++;
            }
        }
        return position;
    }

    /**
     * With headers, each section's items start one past its header, and the returned position is
     * the next header's. Example: header at 4 with both items removed records (5, removed) twice,
     * returns 5, then records the header as (4, removed), leaving the next header at 4.
     */
    public void removeAssets(Collection<? extends DisplayableAsset> assetsToRemove, boolean shouldAnimate) {
        List<String> identifiers = new ArrayList<>();

        for (DisplayableAsset asset : assetsToRemove) {
            identifiers.add(asset.getIdentifier());
        }

        List<Pair<Integer, Boolean>> incrementalChanges = new ArrayList<>();

        if (isIgnoringHeaders()) {
            // Without headers all items form one run starting at 0.
            removeAssetsFromGroups(getAllItems().iterator(), 0, identifiers, incrementalChanges);
        } else {
            Iterator<SectionedRecyclerAdapter.Section<AssetWrapper, DateSectionKey>> sectionIterator = sections.iterator();

            int sectionStart = 0;
            while (sectionIterator.hasNext()) {
                SectionedRecyclerAdapter.Section<AssetWrapper, DateSectionKey> item = sectionIterator.next();
                List<Pair<Integer, Boolean>> sectionUpdates = new ArrayList<>();

                sectionStart = removeAssetsFromGroups(item.getItems().iterator(), sectionStart + 1, identifiers, sectionUpdates);

                // An emptied section loses its header too, and that removal is recorded after its
                // items, at the header's position.
                if (item.getItems().isEmpty()) {
                    sectionIterator.remove();
                    sectionStart--;
                    sectionUpdates.add(new Pair<>(sectionStart, Boolean.TRUE));
                }
                incrementalChanges.addAll(sectionUpdates);
            }
            // Run once after the whole walk, when the section list has its final shape.
            updateSectionStarts();
        }

        // If animations are turned on, tell the recycler view to update only the modified positions.
        // Otherwise, notify that the entire dataset has changed.
        if (shouldAnimate) {
            // Changes are sent in recorded order, each position already allowing for earlier
            // removals, so they must not be reordered.
            for (Pair<Integer, Boolean> change : incrementalChanges) {
                if (change.second) {
                    notifyItemRemoved(toAbsolutePosition(change.first));
                } else {
                    notifyItemChanged(toAbsolutePosition(change.first));
                }
            }
        } else {
            notifyDataSetChanged();
        }

        this.onDataChanged();
    }

    public SelectionStore getDataSource() {
        return dataSource;
    }

    public float getThumbnailAspect() {
        return thumbnailAspect;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Queues image classification for the holder's wrapper. Detaching takes the id back out of the
        // pending set if the flush has not happened yet.
        if (classificationScheduler != null && holder instanceof AssetGridViewHolder) {
            classificationScheduler.scheduleImageClassification(((AssetGridViewHolder) holder).getAssetWrapper());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (classificationScheduler != null && holder instanceof AssetGridViewHolder) {
            classificationScheduler.removePendingImage(((AssetGridViewHolder) holder).getAssetWrapper());
        }
    }

    // Replaces a single asset in place and notifies its position.
    public void onAssetChanged(DisplayableAsset updatedAsset) {
        // An unknown id yields -1; if no wrapper comes back or replaceAsset refuses, only a
        // warning is logged.
        int position = positionOfIdentifier(updatedAsset.getIdentifier());
        AssetWrapper wrapper = getItemAtPosition(position);

        if (wrapper == null || !wrapper.replaceAsset(updatedAsset)) {
            AppLog.warn(getClass().getSimpleName(), "Could not notify of asset change " +
                    "[position: " + position + "]" +
                    "[assetWrapper: " + wrapper + "]" +
                    debugString());
            return;
        }

        notifyItemChanged(toAbsolutePosition(position));
    }

    //Returns the position of the item with the corresponding identifier
    public int positionOfIdentifier(String identifier) {
        // A duplicate's id reports its group's position; ids not in the lookup give -1.
        AssetWrapper wrapper = assetsByIdentifier.get(identifier);
        return wrapper != null ? indexOfItem(wrapper) : -1;
    }

    @Override
    public void openAsset(AssetWrapper asWrapper, ImageView imageView) {
        // Cell actions are passed straight to selectionListener; with none set they do nothing.
        if (selectionListener != null) {
            selectionListener.openAsset(asWrapper, imageView);
        }
    }

    @Override
    public void addAsset(AssetWrapper wrapper) {
        if (selectionListener != null) {
            selectionListener.addAsset(wrapper);
        }
    }

    @Override
    public boolean onAssetLongClick(AssetWrapper wrapper, int position) {
        // Select the asset if selection mode is already active or an external handler accepts the long click
        boolean activeSelectionMode = selectionController != null && selectionController.isActive();
        // The interceptor is asked whenever it exists, even in active selection mode; either path
        // calls selectAsset and returns true, even if that select is refused.
        if (selectionInterceptor != null && selectionInterceptor.onAssetLongClick(wrapper, position)
                || activeSelectionMode) {
            selectAsset(wrapper);
            SelectionPayloads.notifySelectionChanged(position, this);
            return true;
        }
        return false;
    }

    /**
     * The constructor requires layout manager, image loader, metadata provider and starting column
     * count; the other settings keep their defaults unless set.
     */
    public static class Builder {
        public final GridLayoutManager layoutManager;
        public final RequestManager imageLoader;
        public final AssetImageLoader.LoadSettings metadataProvider;
        // Values with defaults
        public int columnCount;
        public AssetGridViewHolder.LongClickHandler selectionInterceptor;
        public AssetGridViewHolder.AssetActionListener selectionListener;
        public boolean selectable = true;
        public boolean allowDuplicates = true;
        public int maxSelections = -1; // No limit
        public int placeholderResId = R.color.gray_placeholder;


        public Builder(GridLayoutManager layoutManager, RequestManager imageLoader, AssetImageLoader.LoadSettings metadataProvider, int initialColumnCount) {
            this.layoutManager = layoutManager;
            this.imageLoader = imageLoader;
            this.metadataProvider = metadataProvider;
            this.columnCount = initialColumnCount;
        }

        public static GridLayoutManager getLayoutManager(Builder builder) {
            return builder.layoutManager;
        }

        public static int getColumnCount(Builder builder) {
            return builder.columnCount;
        }

        public static boolean isSelectable(Builder builder) {
            return builder.selectable;
        }

        public static AssetGridViewHolder.AssetActionListener getSelectionListener(Builder builder) {
            return builder.selectionListener;
        }

        public static AssetImageLoader.LoadSettings getMetadataProvider(Builder builder) {
            return builder.metadataProvider;
        }

        public static boolean isAllowDuplicates(Builder builder) {
            return builder.allowDuplicates;
        }

        public static int getMaxSelections(Builder builder) {
            return builder.maxSelections;
        }

        public static AssetGridViewHolder.LongClickHandler getSelectionInterceptor(Builder builder) {
            return builder.selectionInterceptor;
        }

        public static int getPlaceholderResId(Builder builder) {
            return builder.placeholderResId;
        }

        public Builder setSelectable(boolean selectable) {
            this.selectable = selectable;
            return this;
        }

        public Builder setAllowDuplicates(boolean allowDuplicates) {
            this.allowDuplicates = allowDuplicates;
            return this;
        }

        public Builder setSelectionListener(AssetGridViewHolder.AssetActionListener selectionListener) {
            this.selectionListener = selectionListener;
            return this;
        }

        public Builder setColumnCount(int count) {
            this.columnCount = count;
            return this;
        }

        public Builder setSelectionInterceptor(AssetGridViewHolder.LongClickHandler selectionInterceptor) {
            this.selectionInterceptor = selectionInterceptor;
            return this;
        }

        public AssetGridAdapter build() {
            return new AssetGridAdapter(this);
        }
    }
}
