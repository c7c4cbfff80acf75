/*
 * Shows a frame's activity feed as a flat RecyclerView list. Each ActivityModel is expanded by
 * AdapterData into consecutive items: a header, optional gift or claim-code rows, asset cells, a
 * reaction bar, a reaction list, a comment preview and a suggestion card. dataById keeps the
 * activities in display order, each with its absolute start position, and findRelativeData turns
 * an adapter position back into an (activity, offset) pair for binding, view types and grid spans.
 * Suggestions are built on a background AsyncTask and stored in manifestMap. Because a suggestion
 * adds an item to its activity, every change to that map is followed by recomputePositions and a
 * full refresh. FrameListener and SelectedAssetListener push frame and asset-store changes back
 * into the adapter.
 */
package com.rendania.client.ui.adapters.activities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.app.ClientApplication;
import com.rendania.client.data.AssetChangeEvent;
import com.rendania.client.data.AssetSource;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.FrameDataListener;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.SuggestionManifest;
import com.rendania.client.ui.debug.DebugSettings;
import com.rendania.client.util.AssetAspectUtil;
import com.rendania.client.views.AvatarThumbnailView;
import com.rendania.client.views.NetworkSuggestionView;
import com.rendania.client.views.ReactionBarView;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.model.User;
import com.rendania.frame.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import unnamed.AssetDataSource;
import unnamed.AssetGridLayout;
import unnamed.AssetImageLoader;
import unnamed.CommentPreviewViewHolder;
import unnamed.ContextResources;
import unnamed.FrameGiftProgress;
import unnamed.GridSpacingDecoration;
import unnamed.ImageRequestOptions;
import unnamed.ItemUpdateCallback;
import unnamed.LifecycleListener;
import unnamed.MaxWidthDecoration;
import unnamed.PromoItemBinding;
import unnamed.ReactionListViewHolder;
import unnamed.SuggestionEngine;
import unnamed.TimeFormatter;
import unnamed.UserSession;
import unnamed.ValuePair;

public class FrameActivityAdapter
extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = FrameActivityAdapter.class.getSimpleName();
    /**
     * Current frame. FrameListener.applyFrame replaces it, and FrameGiftViewHolder.bind also
     * overwrites it with the frame it is given.
     */
    public Frame frame;
    /**
     * Stored by configureRecyclerView and passed to each StackedAssetViewHolder, so it must be set
     * before the first stacked cell is created.
     */
    public int spanCount;
    public final User user;
    public ActivityListener listener;
    public final AssetImageLoader.LoadingSettings imageLoaderOptions;
    public final AssetDataSource assetSource;
    public final ClientAnalytics analytics;
    /**
     * Insertion order is display order: totalActivityItems, findRelativeData and
     * recomputePositions all rely on iterating activities in the same order their start positions
     * were assigned.
     */
    public final Map<UUID, AdapterData> dataById = new LinkedHashMap<UUID, AdapterData>();
    /**
     * When true, one extra item (view type 7) follows the last activity item, and binding it
     * reaches onLoadMore through P.
     */
    public boolean hasLoadingFooter;
    /**
     * Both pools are handed to the nested reaction and comment holders so their inner views can be
     * shared across rows.
     */
    public final RecyclerView.RecycledViewPool reactionViewPool = new RecyclerView.RecycledViewPool();
    public final RecyclerView.RecycledViewPool commentViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Activity id to built suggestion. An entry adds one item to that activity, so positions
     * depend on this map as well as on the activities.
     */
    public final Map<UUID, SuggestionEngine.Suggestion> manifestMap = new HashMap<UUID, SuggestionEngine.Suggestion>();
    /**
     * Keyed by frame id, so activities from the same frame share one asset-store listener.
     */
    public final Map<UUID, SelectedAssetListener> selectionListeners = new HashMap<UUID, SelectedAssetListener>();
    /**
     * Once set, no further promo view events are tracked by onBindViewHolder.
     */
    public boolean promoTracked = false;
    /**
     * Most recently started loader. onPostExecute compares against it so results from an older
     * load are dropped.
     */
    private SuggestionManifestLoader manifestLoader;

    /**
     * Installs the span lookup on the given layout manager; that lookup calls back into this
     * adapter for every position, so the layout manager must be the one used with this adapter.
     */
    public FrameActivityAdapter(User u, Frame f, GridLayoutManager lm, AssetImageLoader.LoadingSettings loader, AssetDataSource ds, ClientAnalytics a) {
        this.user = u;
        this.frame = f;
        this.imageLoaderOptions = loader;
        this.assetSource = ds;
        this.analytics = a;
        lm.setSpanSizeLookup(this.createSpanSizeLookup());
    }

    /**
     * Removes one activity and shifts every activity that started after it back by the removed
     * item count. For example, with A at 0 (8 items), B at 8 (3 items) and C at 11, removing B
     * moves C to 8. An unknown id does nothing.
     */
    public void removeActivity(UUID uuid) {
        AdapterData data = this.dataById.remove(uuid);
        if (data == null) {
            return;
        }
        // With no activities left the whole list is refreshed instead of notifying a range.
        if (this.dataById.isEmpty()) {
            this.notifyDataSetChanged();
        } else {
            // The removed data is no longer in the map, so its item count is still computed from
            // its own activity and the current manifest map.
            for (AdapterData d : this.dataById.values()) {
                if (d.startPosition <= data.startPosition) continue;
                d.startPosition -= data.getItemCount(this.user, this.manifestMap);
            }
            // notifies the removed activity's item range
            this.H(data.getStart(), data.getItemCount(this.user, this.manifestMap));
        }
    }

    /**
     * Replaces all activities, lays them out back to back from position 0 and starts an
     * asynchronous suggestion load. A null list is treated as empty, which clears the feed.
     */
    public void setActivities(List<ActivityModel> activities, Resources resources, boolean showLoadingFooter) {
        if (activities == null) {
            activities = new ArrayList<ActivityModel>();
        }
        // In debug-suggestion mode every model gets the debug manifest, so each activity becomes
        // eligible for a suggestion card once the loader runs.
        if (DebugSettings.Companion.getInstance(ClientApplication.Companion.getContext()).isDebugSuggestionsEnabled()) {
            for (ActivityModel model : activities) {
                model.setSuggestionManifest(SuggestionManifest.dbgSuggestionManifest());
            }
        }
        // Item counts here use the manifestMap left from the previous load; updateManifests
        // recomputes positions when the new suggestions arrive.
        this.dataById.clear();
        int startPosition = 0;
        for (ActivityModel activity : activities) {
            AdapterData data = this.createAdapterData(activity, startPosition);
            this.dataById.put(activity.getId(), data);
            startPosition += data.getItemCount(this.user, this.manifestMap);
        }
        this.hasLoadingFooter = showLoadingFooter;
        this.notifyDataSetChanged();
        // A new loader replaces the reference, so any loader still running for an earlier list is
        // ignored when it finishes.
        this.manifestLoader = new SuggestionManifestLoader(activities, this);
        this.manifestLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Stores the click listener and creates a FrameListener whose constructor registers itself
     * with the lifecycle and the frame manager; the adapter keeps no reference to it.
     */
    public void bindListener(ActivityListener listener, Lifecycle lifecycleOwner) {
        this.listener = listener;
        new FrameListener(lifecycleOwner);
    }

    /**
     * Records the span count for stacked cells and attaches the width and spacing decorations
     * built from the given layout width, spacing, span count and margin.
     */
    public void configureRecyclerView(RecyclerView recyclerView, int gridSpacing, int spanCount, int layoutWidth, int requestedMargin) {
        this.spanCount = spanCount;
        recyclerView.h(new MaxWidthDecoration(layoutWidth));
        recyclerView.h(new GridSpacingDecoration(ContextResources.getColor(recyclerView.getContext(), 2131099769), gridSpacing, spanCount, requestedMargin));
    }

    /**
     * Rebuilds one activity's items and dispatches fine-grained changes instead of refreshing the
     * list. The diff runs only over that activity's own items, using positions relative to its
     * start. Activities not already in dataById are ignored.
     */
    public void updateActivity(ActivityModel activity) {
        final AdapterData oldData = this.dataById.get(activity.getId());
        if (oldData == null) {
            Logger.debug(TAG, "updateActivityModel oldData == null ignoring");
            return;
        }
        // The new data keeps the old start position; only activities after it are shifted below.
        final AdapterData newData = this.createAdapterData(activity, oldData.startPosition);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback(){

            @Override
            public int getNewListSize() {
                return newData.getItemCount(FrameActivityAdapter.this.user, FrameActivityAdapter.this.manifestMap);
            }

            @Override
            public int getOldListSize() {
                return oldData.getItemCount(FrameActivityAdapter.this.user, FrameActivityAdapter.this.manifestMap);
            }

            // Compares the whole activity by id and cache key, not the single item, so any
            // cache-key change marks every matched item of the activity as changed.
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return FrameActivityAdapter.this.sameActivity(oldData.activity, newData.activity);
            }

            // Items match when their view types match; asset cells also need the same asset
            // identifier, and the stacked cell needs both of its assets to match.
            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                int oldType = oldData.getViewType(oldItemPosition, FrameActivityAdapter.this.user, FrameActivityAdapter.this.manifestMap);
                int newType = newData.getViewType(newItemPosition, FrameActivityAdapter.this.user, FrameActivityAdapter.this.manifestMap);
                if (oldType == newType) {
                    if (oldType == 2) {
                        DisplayableAsset oldAsset = oldData.getAssetAt(oldItemPosition);
                        DisplayableAsset newAsset = newData.getAssetAt(newItemPosition);
                        return FrameActivityAdapter.this.sameAsset(oldAsset, newAsset);
                    }
                    if (oldType == 3) {
                        ValuePair oldAssets = oldData.getStackedAssetPair();
                        ValuePair newAssets = newData.getStackedAssetPair();
                        // A missing pair on either side counts as a different item.
                        return oldAssets != null && newAssets != null && FrameActivityAdapter.this.sameAsset((DisplayableAsset)oldAssets.first, (DisplayableAsset)newAssets.first) && FrameActivityAdapter.this.sameAsset((DisplayableAsset)oldAssets.second, (DisplayableAsset)newAssets.second);
                    }
                    return true;
                }
                return false;
            }

            // A non-null payload tells RecyclerView's default item animator to update the existing
            // holder in place rather than cross-fade a new one.
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                return new Object();
            }
        });
        // The map is updated before the callbacks run, so positions computed during dispatch
        // already see the new item count.
        this.dataById.put(activity.getId(), newData);
        // Growth or shrinkage of this activity moves every later activity; for example old 5 items
        // and new 7 give an offset of +2 for every activity that starts after it.
        int offset = newData.getItemCount(this.user, this.manifestMap) - oldData.getItemCount(this.user, this.manifestMap);
        if (offset != 0) {
            for (AdapterData d : this.dataById.values()) {
                if (d.startPosition <= newData.startPosition) continue;
                d.startPosition += offset;
            }
        }
        // diff positions are relative to the activity, so they are shifted by its start position
        result.c(new ItemUpdateCallback(){

            @Override
            public void onInserted(int position, int count) {
                FrameActivityAdapter.this.G(newData.startPosition + position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                FrameActivityAdapter.this.H(newData.startPosition + position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                FrameActivityAdapter.this.D(newData.startPosition + fromPosition, newData.startPosition + toPosition);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                // The payload from getChangePayload is passed through so the change is delivered
                // as a partial update.
                FrameActivityAdapter.this.notifyItemRangeChanged(newData.startPosition + position, count, payload);
            }
        });
    }

    /**
     * Resolves the position to its activity and relative offset, then dispatches on the holder's
     * class; the holder class was chosen in onCreateViewHolder from getItemViewType, so both must
     * stay in step.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        RelativeData relativeData = this.findRelativeData(position);
        // Positions outside every activity, such as the loading footer, leave the holder unbound.
        if (relativeData == null) {
            Logger.debug(TAG, "onBindViewHolder relativeData == null for position " + position);
            return;
        }
        AdapterData data = relativeData.data;
        ActivityModel activity = data.activity;
        if (vh instanceof FrameSetupViewHolder) {
            ((FrameSetupViewHolder)vh).bindFrameSetup(activity);
        } else if (vh instanceof ActivityHeaderViewHolder) {
            ((ActivityHeaderViewHolder)vh).bind(activity, this.listener);
        } else if (vh instanceof AssetViewHolder) {
            // Asset cells also receive how many assets are not shown (non-zero only on the last
            // representative asset) and their span and padding within the 12-column grid.
            DisplayableAsset asset = data.getAssetAt(relativeData.relativePosition);
            ((AssetViewHolder)vh).bindAsset(activity, asset, relativeData.relativePosition, relativeData.data.getAssetCountAtPosition(relativeData.relativePosition), relativeData.data.getItemSpan(relativeData.relativePosition), relativeData.data.getItemPadding(relativeData.relativePosition));
        } else if (vh instanceof StackedAssetViewHolder) {
            // The pair is the last and second-to-last of exactly three representative assets;
            // otherwise both sides are bound as null.
            ValuePair pair = data.getStackedAssetPair();
            DisplayableAsset top = pair == null ? null : (DisplayableAsset)pair.first;
            DisplayableAsset bottom = pair != null ? (DisplayableAsset)pair.second : null;
            ((StackedAssetViewHolder)vh).bindAssets(activity, top, bottom, relativeData.data.getItemSpan(relativeData.relativePosition));
        } else if (vh instanceof ReactionBarViewHolder) {
            ((ReactionBarViewHolder)vh).bind(activity);
        } else if (vh instanceof ReactionListViewHolder) {
            ((ReactionListViewHolder)vh).bind(activity.getReactions(true, this.user));
        } else if (vh instanceof CommentPreviewViewHolder) {
            CommentPreviewViewHolder holder = (CommentPreviewViewHolder)vh;
            holder.bind(activity);
            // A click on the comment preview opens the comments through the adapter's listener.
            holder.itemView.setOnClickListener(view -> this.onActionClick(activity, view));
        } else if (vh instanceof NetworkSuggestionViewHolder) {
            // May be null if the suggestion was dropped after positions were computed; the
            // suggestion view then receives null.
            SuggestionEngine.Suggestion manifest = this.manifestMap.get(activity.getId());
            ((NetworkSuggestionViewHolder)vh).bind(activity, manifest);
        } else if (vh instanceof FrameGiftViewHolder) {
            ((FrameGiftViewHolder)vh).bind(activity, this.frame);
        } else if (vh instanceof PromoViewHolder) {
            // The promo view is tracked only the first time any promo item is bound on this
            // adapter.
            if (!this.promoTracked) {
                this.analytics.track(new AEvent.Promo.View(activity.getPromoCampaign(), AEvent.Promo.Placement.Activity));
                this.promoTracked = true;
            }
            ((PromoViewHolder)vh).bind(activity);
        }
    }

    /**
     * Builds a holder for each view type produced by AdapterData.getViewType and getItemViewType:
     * 1 header, 101 frame setup, 2 asset, 3 stacked assets, 4 reaction bar, 5 reaction list, 6
     * comment preview, 7 loading footer, 8 suggestion, 9 frame gift, 10 claim code, 11 promo.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder tmp;
        if (viewType == 1) {
            tmp = new ActivityHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_button, parent, false));
        } else if (viewType == 101) {
            tmp = new FrameSetupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_gift, parent, false));
        } else if (viewType == 2) {
            tmp = new AssetViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558812, parent, false));
        } else if (viewType == 3) {
            tmp = new StackedAssetViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558814, parent, false), this.spanCount);
        } else if (viewType == 4) {
            tmp = this.createReactionBarHolder(parent.getContext());
        } else if (viewType == 5) {
            tmp = new ReactionListViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558843, parent, false), this.user, this.reactionViewPool);
        } else if (viewType == 6) {
            tmp = new CommentPreviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558799, parent, false), this.user, this.commentViewPool);
        } else if (viewType == 8) {
            tmp = this.createSuggestionHolder(parent.getContext());
        } else if (viewType == 7) {
            tmp = new PlaceholderViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558813, parent, false));
        } else if (viewType == 9) {
            tmp = new FrameGiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558817, parent, false));
        } else if (viewType == 10) {
            tmp = new ClaimCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558816, parent, false));
        } else if (viewType == 11) {
            tmp = new PromoViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558842, parent, false));
        } else {
            // Unknown types, including 0 returned for unresolved positions, get an empty view so
            // the list keeps working.
            Logger.info(TAG, "unhandled view type - " + viewType);
            tmp = new RecyclerView.ViewHolder(new View(parent.getContext())){};
        }
        return tmp;
    }

    /**
     * Only the loading footer holder triggers onLoadMore; every other holder type is ignored here,
     * as is a missing listener.
     */
    @Override
    public void P(RecyclerView.ViewHolder vh) {
        ActivityListener l = this.listener;
        if (l != null && vh instanceof PlaceholderViewHolder) {
            l.onLoadMore();
        }
    }

    /**
     * Activity items plus one for the loading footer when it is shown.
     */
    @Override
    public int getItemCount() {
        return this.totalActivityItems() + (this.hasLoadingFooter ? 1 : 0);
    }

    /**
     * Two nulls are equal and one null is not; otherwise both the id and the cache key must match,
     * so a changed cache key makes the same activity count as changed.
     */
    public final boolean sameActivity(ActivityModel a1, ActivityModel a2) {
        if (a1 == null && a2 == null) {
            return true;
        }
        if (a1 == null || a2 == null) {
            return false;
        }
        if (!a1.getId().equals(a2.getId())) {
            return false;
        }
        return a1.getCacheKey().equals(a2.getCacheKey());
    }

    /**
     * Null handling matches sameActivity; non-null assets are compared only by identifier.
     */
    public final boolean sameAsset(DisplayableAsset a1, DisplayableAsset a2) {
        if (a1 == null && a2 == null) {
            return true;
        }
        if (a1 == null || a2 == null) {
            return false;
        }
        return a1.getIdentifier().equals(a2.getIdentifier());
    }

    /**
     * Start positions are contiguous and in map order, so the last activity's end offset is the
     * total count; an empty map gives 0.
     */
    public final int totalActivityItems() {
        int count = 0;
        for (AdapterData data : this.dataById.values()) {
            count = data.getEndOffset(this.user, this.manifestMap);
        }
        return count;
    }

    /**
     * Delegates span size and per-item padding to the adapter so each item's width comes from its
     * activity's grid layout.
     */
    public final GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup(){

            // Items that fill the whole row get 0; narrower items take the padding their activity
            // computes.
            @Override
            public int e(int position, int spanCount) {
                if (this.getSpanSize(position) == spanCount) {
                    return 0;
                }
                return FrameActivityAdapter.this.getItemPaddingFor(position);
            }

            @Override
            public int getSpanSize(int position) {
                return FrameActivityAdapter.this.getItemSpanFor(position);
            }
        };
    }

    /**
     * Positions outside every activity, such as the footer, get no padding.
     */
    public final int getItemPaddingFor(int position) {
        if (this.hasLoadingFooter && position - 1 == this.totalActivityItems()) {
            return 0;
        }
        RelativeData data = this.findRelativeData(position);
        if (data == null) {
            return 0;
        }
        return data.data.getItemPadding(data.relativePosition);
    }

    /**
     * Positions that resolve to no activity, such as the footer at totalActivityItems, get the
     * full width of 12 columns.
     */
    public final int getItemSpanFor(int position) {
        if (this.hasLoadingFooter && position - 1 == this.totalActivityItems()) {
            return 12;
        }
        RelativeData data = this.findRelativeData(position);
        if (data == null) {
            return 12;
        }
        return data.data.getItemSpan(data.relativePosition);
    }

    /**
     * Linear scan over all activities; an activity covers the half-open range from its start to
     * its end offset. For example position 10 with an activity starting at 8 with 3 items gives
     * relative position 2.
     */
    public final RelativeData findRelativeData(int position) {
        for (AdapterData data : this.dataById.values()) {
            if (position < data.getStart() || position >= data.getEndOffset(this.user, this.manifestMap)) continue;
            return new RelativeData(data, position - data.getStart());
        }
        return null;
    }

    /**
     * Used for the comment preview; the click is forwarded to onCommentsClick.
     */
    private void onActionClick(ActivityModel activity, View view) {
        this.listener.onCommentsClick(activity);
    }

    /**
     * Replaces all suggestions, refreshes the list, and rebuilds the asset-store listeners. A null
     * map clears every suggestion and leaves no listeners registered.
     */
    public final void updateManifests(Map<UUID, SuggestionEngine.Suggestion> manifests, Map<UUID, UUID> activityFrameIds) {
        this.manifestMap.clear();
        if (manifests != null) {
            this.manifestMap.putAll(manifests);
        }
        // Suggestion cards change item counts, so start positions must be recomputed before the
        // refresh.
        this.recomputePositions();
        this.notifyDataSetChanged();
        // All previous listeners are detached from the asset store before the map is cleared.
        for (SelectedAssetListener listener : this.selectionListeners.values()) {
            ClientData.getInstance().getAssetStore().removeListener(listener);
        }
        this.selectionListeners.clear();
        if (manifests != null) {
            // Each activity with a suggestion is registered under its frame's listener; activities
            // whose frame id was not recorded by the loader are logged and skipped.
            for (UUID activityId : manifests.keySet()) {
                UUID frameId = activityFrameIds.get(activityId);
                if (frameId == null) {
                    Logger.error("frameId == null, cannot listen for selected asset changes for activity");
                    continue;
                }
                // One listener per frame, reused for every further activity of that frame.
                SelectedAssetListener listener = this.selectionListeners.get(frameId);
                if (listener == null) {
                    listener = new SelectedAssetListener(frameId.toString());
                    ClientData.getInstance().getAssetStore().addListener(listener);
                    this.selectionListeners.put(frameId, listener);
                }
                listener.addSelectedAsset(activityId);
            }
        }
    }

    /**
     * The footer sits at totalActivityItems; unresolved positions return 0, which
     * onCreateViewHolder turns into an empty view.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.hasLoadingFooter && position == this.totalActivityItems()) {
            return 7;
        }
        RelativeData data = this.findRelativeData(position);
        if (data == null) {
            return 0;
        }
        return data.data.getViewType(data.relativePosition, this.user, this.manifestMap);
    }

    /**
     * Overridable hook for subclasses that build their own AdapterData.
     */
    public AdapterData createAdapterData(ActivityModel activity, int startPosition) {
        return new AdapterData(activity, startPosition);
    }

    /**
     * Builds the reaction bar in code: a full-width container wrapping the bar with 8 dp padding
     * on all sides.
     */
    public final ReactionBarViewHolder createReactionBarHolder(Context context) {
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ReactionBarView reactionBar = new ReactionBarView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        reactionBar.setLayoutParams(params);
        // Converts 8 dp to pixels; at a density of 2.0 this gives 16 px.
        int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, context.getResources().getDisplayMetrics());
        reactionBar.setPadding(padding, padding, padding, padding);
        container.addView(reactionBar);
        return new ReactionBarViewHolder(container, reactionBar);
    }

    /**
     * The suggestion view is wrapped in a full-width container and set up with the current user
     * and this adapter's analytics source.
     */
    public final NetworkSuggestionViewHolder createSuggestionHolder(Context context) {
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        NetworkSuggestionView suggestionView = new NetworkSuggestionView(context);
        container.addView(suggestionView);
        return new NetworkSuggestionViewHolder(container, suggestionView, this.user);
    }

    /**
     * Reassigns start positions from 0 in map order, each activity following the previous one;
     * called after any change to manifestMap.
     */
    public void recomputePositions() {
        int startPosition = 0;
        for (AdapterData data : this.dataById.values()) {
            data.startPosition = startPosition;
            startPosition += data.getItemCount(this.user, this.manifestMap);
        }
    }

    /**
     * Passed to the reaction bar and suggestion views for analytics; subclasses may override it.
     */
    public String getAnalyticsSource() {
        return "FrameDetails";
    }

    /**
     * Clears the click listener and detaches every asset-store listener; selectionListeners itself
     * keeps its entries.
     */
    public void releaseListeners() {
        this.listener = null;
        for (SelectedAssetListener listener : this.selectionListeners.values()) {
            ClientData.getInstance().getAssetStore().removeListener(listener);
        }
    }

    /**
     * Per-frame asset-store listener that drops a suggestion once any of its assets shows up in a
     * change event, then refreshes the list.
     */
    public class SelectedAssetListener
    extends AssetSource {
        /**
         * Holds the activity ids passed to addSelectedAsset, which are the keys of the suggestions
         * this listener watches.
         */
        public Set<UUID> selectedAssetIds = new HashSet<UUID>();

        public SelectedAssetListener(String frameId) {
            super(frameId);
        }

        /**
         * For every tracked activity whose suggestion contains an asset named in the event,
         * removes the suggestion and stops tracking that activity. A null event removes nothing.
         */
        @Override
        public void onAssetsChanged(AssetChangeEvent event) {
            // In debug-suggestion mode suggestions are never removed by asset changes.
            if (DebugSettings.Companion.getInstance(ClientApplication.Companion.getContext()).isDebugSuggestionsEnabled()) {
                return;
            }
            boolean listChanged = false;
            HashSet<UUID> removedIds = new HashSet<UUID>();
            for (UUID id : this.selectedAssetIds) {
                SuggestionEngine.Suggestion manifest = FrameActivityAdapter.this.manifestMap.get(id);
                if (manifest == null) continue;
                for (LocalAsset asset : manifest.getAssets()) {
                    // The same id may be added more than once if several assets match; the set
                    // keeps one entry.
                    if (event == null || !event.containsAsset(asset)) continue;
                    FrameActivityAdapter.this.manifestMap.remove(id);
                    removedIds.add(id);
                    listChanged = true;
                }
            }
            // Removal happens after the loop, so the set is not modified while it is being
            // iterated.
            this.selectedAssetIds.removeAll(removedIds);
            if (!listChanged) {
                return;
            }
            // Removing suggestions shrinks item counts, so positions are recomputed before the
            // full refresh.
            FrameActivityAdapter.this.recomputePositions();
            FrameActivityAdapter.this.notifyDataSetChanged();
        }

        public void addSelectedAsset(UUID activityId) {
            this.selectedAssetIds.add(activityId);
        }
    }

    /**
     * Builds suggestions off the main thread and hands them to the adapter on the main thread.
     */
    public static class SuggestionManifestLoader
    extends AsyncTask<Void, Void, Map<UUID, SuggestionEngine.Suggestion>> {
        public List<ActivityModel> activityModels;
        /**
         * Weak, so a pending task does not keep a discarded adapter alive; a collected adapter
         * simply gets no update.
         */
        public WeakReference<FrameActivityAdapter> adapterRef;
        public final DebugSettings debugSettings;
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask orders those two calls, so
         * the map is complete when read.
         */
        public final Map<UUID, UUID> activityFrameIds = new HashMap<UUID, UUID>();

        public SuggestionManifestLoader(List<ActivityModel> models, FrameActivityAdapter adapter) {
            this.activityModels = new ArrayList<ActivityModel>(models);
            this.adapterRef = new WeakReference<FrameActivityAdapter>(adapter);
            this.debugSettings = DebugSettings.Companion.getInstance(ClientApplication.Companion.getContext());
        }

        /**
         * Iterates a copy of the models. Activities without a manifest, or whose manifest the
         * engine cannot turn into a suggestion, are skipped, so the result holds only activities
         * that get a suggestion card.
         */
        @Override
        public Map<UUID, SuggestionEngine.Suggestion> doInBackground(Void ... params) {
            SuggestionEngine.Suggestion manifest;
            HashMap<UUID, SuggestionEngine.Suggestion> manifests = new HashMap<UUID, SuggestionEngine.Suggestion>();
            HashMap<UUID, UUID> frameIds = new HashMap<UUID, UUID>();
            ArrayList<ActivityModel> activityModels = new ArrayList<ActivityModel>(this.activityModels);
            for (ActivityModel activity : activityModels) {
                // The frame id is stored with each suggestion so updateManifests can group
                // listeners by frame.
                if (activity.getSuggestionManifest() == null || (manifest = SuggestionEngine.getInstance().buildSuggestion(activity.getFrameId(), activity.getSuggestionManifest())) == null) continue;
                manifests.put(activity.getId(), manifest);
                frameIds.put(activity.getId(), activity.getFrameId());
            }
            this.activityFrameIds.putAll(frameIds);
            return manifests;
        }

        /**
         * Applies results only if the adapter still exists and this loader is still the latest one
         * started by setActivities.
         */
        @Override
        public void onPostExecute(Map<UUID, SuggestionEngine.Suggestion> manifestMap) {
            FrameActivityAdapter adapter = this.adapterRef.get();
            if (adapter != null && adapter.manifestLoader == this) {
                adapter.updateManifests(manifestMap, this.activityFrameIds);
            }
        }
    }

    /**
     * Holder for the stacked cell used when an activity has exactly three representative assets.
     */
    public class StackedAssetViewHolder
    extends AssetGridLayout.StackedCellHolder
    implements View.OnClickListener {
        public ActivityModel model;

        public StackedAssetViewHolder(View itemView, int itemSpan) {
            super(itemView, itemSpan, 12, FrameActivityAdapter.this.imageLoaderOptions, FrameActivityAdapter.this.assetSource);
            itemView.setOnClickListener(this);
        }

        public void bindAssets(ActivityModel activity, DisplayableAsset first, DisplayableAsset second, int itemSpan) {
            this.model = activity;
            super.bind(first, second, itemSpan);
        }

        /**
         * Reports the click with a null asset position, since the cell holds two assets.
         */
        @Override
        public void onClick(View v) {
            if (FrameActivityAdapter.this.listener != null && this.model != null) {
                FrameActivityAdapter.this.listener.onAssetClick(this.model, null);
            }
        }
    }

    /**
     * Holder for a single asset cell; it remembers the model and the asset index so clicks can
     * report which asset was tapped.
     */
    public class AssetViewHolder
    extends AssetGridLayout.AssetCellHolder
    implements View.OnClickListener {
        public ActivityModel model;
        public int position;

        public AssetViewHolder(View itemView) {
            super(itemView, 12, FrameActivityAdapter.this.imageLoaderOptions, FrameActivityAdapter.this.assetSource);
            itemView.setOnClickListener(this);
        }

        public void bindAsset(ActivityModel activity, DisplayableAsset asset, int position, int assetCount, int itemSpan, int itemPadding) {
            this.model = activity;
            // The relative position counts the header as 0, so subtracting 1 gives the index into
            // the representative assets: relative 1 is asset 0.
            this.position = position - 1;
            super.bind(asset, assetCount, itemSpan, itemPadding);
        }

        @Override
        public void onClick(View v) {
            if (FrameActivityAdapter.this.listener != null && this.model != null) {
                FrameActivityAdapter.this.listener.onAssetClick(this.model, this.position);
            }
        }
    }

    /**
     * Holder for the suggestion card at the end of an activity; clicks report the activity
     * together with its suggestion.
     */
    public class NetworkSuggestionViewHolder
    extends RecyclerView.ViewHolder
    implements View.OnClickListener {
        public ActivityModel model;
        public SuggestionEngine.Suggestion manifest;
        public NetworkSuggestionView suggestionView;

        public NetworkSuggestionViewHolder(View itemView, NetworkSuggestionView suggestionView, User user) {
            super(itemView);
            this.suggestionView = suggestionView;
            this.suggestionView.setOnClickListener(this);
            suggestionView.setup(user, FrameActivityAdapter.this.getAnalyticsSource());
        }

        public void bind(ActivityModel activity, SuggestionEngine.Suggestion manifest) {
            this.model = activity;
            this.manifest = manifest;
            this.suggestionView.setSuggestion(manifest);
        }

        @Override
        public void onClick(View v) {
            // No click is reported while no suggestion is bound.
            if (FrameActivityAdapter.this.listener != null && this.model != null && this.manifest != null) {
                FrameActivityAdapter.this.listener.onSuggestionClick(this.model, this.manifest);
            }
        }
    }

    /**
     * Loading footer holder; binding it asks the listener for more items through P.
     */
    public static class PlaceholderViewHolder
    extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for promo activities, which show a header, title, body text and three buttons.
     */
    public class PromoViewHolder
    extends RecyclerView.ViewHolder
    implements View.OnClickListener {
        public final PromoItemBinding binding;
        public ActivityModel promoModel;

        public PromoViewHolder(View itemView) {
            super(itemView);
            this.binding = PromoItemBinding.bind(itemView);
        }

        @Override
        public void onClick(View v) {
            if (FrameActivityAdapter.this.listener != null) {
                FrameActivityAdapter.this.listener.onEmptyAreaClick();
            }
        }

        /**
         * Button listeners are reset on every bind so they capture the activity currently bound to
         * this holder.
         */
        public void bind(ActivityModel activity) {
            this.promoModel = activity;
            this.binding.headerText.setText(2131951696);
            this.binding.titleText.setText(activity.getPromoTitle());
            this.binding.bodyText.setText(activity.getFormattedText());
            this.binding.dismissButton.setText(R.string.promo_primary_button);
            this.binding.dismissButton.setOnClickListener(view -> this.onDismissClick(activity, view));
            this.binding.secondaryButton.setOnClickListener(view -> this.onSecondaryClick(activity, view));
            this.binding.primaryButton.setOnClickListener(view -> this.onPrimaryClick(activity, view));
        }

        private void onDismissClick(ActivityModel activity, View v) {
            FrameActivityAdapter.this.listener.onDismissClick(activity);
        }

        private void onSecondaryClick(ActivityModel activity, View v) {
            FrameActivityAdapter.this.listener.onSecondaryClick(activity);
        }

        private void onPrimaryClick(ActivityModel activity, View view) {
            FrameActivityAdapter.this.listener.onPrimaryClick(activity);
        }
    }

    /**
     * Gift status card shown for frame_gift_created activities, with claim code, setup progress,
     * gift message and the selected photo.
     */
    public class FrameGiftViewHolder
    extends RecyclerView.ViewHolder {
        public final View actionArea;
        public final View assetContainer;
        public final View assetLayout;
        public final ImageView assetImage;
        public final View claimCodeContainer;
        public final TextView claimCodeText;
        public final View giftStatusRow;
        public final ImageView statusIcon;
        public final TextView statusText;
        public final ProgressBar progressBar;
        public final View messageBackground;
        public final View deliveredRow;
        public final TextView messageTitle;
        public final TextView messageBody;
        public ActivityModel model;
        /**
         * True only when the sender's gift is fully set up but Wi-Fi was explicitly not skipped;
         * reset on every bind and passed to onWifiHintClick.
         */
        public boolean showWifiHint;

        public FrameGiftViewHolder(View itemView) {
            super(itemView);
            this.claimCodeContainer = itemView.findViewById(R.id.view_holder_gift_setup_continue_layout);
            this.claimCodeText = (TextView)itemView.findViewById(R.id.view_holder_gift_setup_edit_icon);
            this.giftStatusRow = itemView.findViewById(R.id.view_holder_main_image_view);
            this.statusIcon = (ImageView)itemView.findViewById(R.id.view_holder_gift_setup_message_delivered);
            this.actionArea = itemView.findViewById(R.id.view_holder_gift_setup_image);
            this.statusText = (TextView)itemView.findViewById(R.id.view_holder_main_image_layout);
            this.progressBar = (ProgressBar)itemView.findViewById(R.id.view_holder_gift_setup_top_layout);
            this.messageBackground = itemView.findViewById(R.id.view_holder_gift_setup_photo_layout);
            this.deliveredRow = itemView.findViewById(R.id.view_holder_gift_setup_message_title);
            this.messageTitle = (TextView)itemView.findViewById(R.id.view_holder_gift_setup_photo_layout_constrained);
            this.messageBody = (TextView)itemView.findViewById(R.id.view_holder_gift_setup_message_layout);
            this.assetContainer = itemView.findViewById(R.id.view_holder_gift_setup_photo_view);
            this.assetLayout = itemView.findViewById(R.id.view_holder_gift_setup_progress_bar);
            this.assetImage = (ImageView)itemView.findViewById(R.id.view_holder_gift_setup_text);
            this.actionArea.setOnClickListener(view -> this.onActionClickView(view));
            // Gift setup progress is measured in steps up to 4; 4 counts as complete in bind.
            this.progressBar.setMax(4);
        }

        /**
         * Chooses one of three layouts: no gift, the sender's own gift, or a delivered or other
         * user's gift. Every view changed by one branch is set again by the others so recycled
         * holders do not keep stale state. A null frame is logged and leaves the views as they
         * were.
         */
        public void bind(ActivityModel activity, Frame frame) {
            this.model = activity;
            // Binding also replaces the adapter's frame with the one given here.
            FrameActivityAdapter.this.frame = frame;
            this.showWifiHint = false;
            if (frame == null) {
                Logger.error("frame == null");
                return;
            }
            DisplayableAsset asset = null;
            FrameGift gift = frame.getFrameGift();
            boolean recipient = false;
            // A frame without its own gift but with a delivered gift is shown from the recipient's
            // side.
            if (gift == null && frame.getDeliveredFrameGift() != null) {
                gift = frame.getDeliveredFrameGift();
                recipient = true;
            }
            if (gift != null) {
                // The claim code line appears only when the gift asks for it to be highlighted and
                // a code exists.
                if (gift.highlightClaimCode() && gift.getClaimCode() != null) {
                    this.claimCodeContainer.setVisibility(View.VISIBLE);
                    String claimCodeString = this.itemView.getResources().getString(R.string.gift_activity_claim_code, new Object[]{gift.getClaimCode()});
                    SpannableString spannableString = new SpannableString(claimCodeString);
                    // Colours the text from where the code first appears through the end of the
                    // string.
                    spannableString.setSpan(new ForegroundColorSpan(ContextResources.getColor(this.itemView.getContext(), R.color.text_primary)), claimCodeString.indexOf(gift.getClaimCode()), claimCodeString.length(), 33);
                    this.claimCodeText.setText(spannableString);
                } else {
                    this.claimCodeContainer.setVisibility(View.GONE);
                }
            } else {
                this.claimCodeContainer.setVisibility(View.GONE);
            }
            // Without a gift the progress is shown full and all gift rows are hidden.
            if (gift == null) {
                this.progressBar.setProgress(4);
                this.giftStatusRow.setVisibility(View.GONE);
                this.actionArea.setVisibility(View.GONE);
                this.deliveredRow.setVisibility(View.GONE);
                this.messageBody.setText("");
            } else if (!recipient && frame.getUserId().equals(FrameActivityAdapter.this.user.getId())) {
                this.actionArea.setVisibility(View.VISIBLE);
                this.giftStatusRow.setVisibility(View.VISIBLE);
                this.deliveredRow.setVisibility(View.GONE);
                this.messageTitle.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams)this.messageBody.getLayoutParams()).gravity = Gravity.START;
                this.progressBar.setProgress(FrameGiftProgress.getProgress(frame));
                // Only complete progress shows a status icon and a ready or Wi-Fi-pending text;
                // anything lower shows the in-progress text.
                if (this.progressBar.getProgress() == 4) {
                    this.statusIcon.setImageResource(2131231214);
                    // Only an explicit FALSE shows the Wi-Fi hint; null or TRUE counts as ready.
                    if (Boolean.FALSE.equals(gift.getSkippedWifi())) {
                        this.showWifiHint = true;
                        this.statusText.setText(R.string.gift_activity_status_wifi_pending);
                        this.statusText.setTextColor(ContextResources.getColor(this.itemView.getContext(), R.color.text_blue));
                    } else {
                        this.statusText.setText(R.string.gift_activity_status_ready);
                        this.statusText.setTextColor(ContextResources.getColor(this.itemView.getContext(), R.color.text_primary));
                    }
                } else {
                    this.statusIcon.setImageResource(R.drawable.ic_close_black_24dp);
                    this.statusText.setText(R.string.gift_activity_status_in_progress);
                    this.statusText.setTextColor(ContextResources.getColor(this.itemView.getContext(), R.color.text_blue));
                }
                // Without a message, placeholder text is shown at half opacity on a grey
                // background.
                if (gift.getGiftMessage() != null && !gift.getGiftMessage().isEmpty()) {
                    this.messageBackground.setBackground(ContextResources.getDrawable(this.itemView.getContext(), 2131230873));
                    this.messageTitle.setText(R.string.gift_activity_message_title);
                    this.messageBody.setText(gift.getGiftMessage());
                    this.messageTitle.setAlpha(1.0f);
                    this.messageBody.setAlpha(1.0f);
                } else {
                    this.messageBackground.setBackgroundColor(ContextResources.getColor(this.itemView.getContext(), R.color.gray_placeholder));
                    this.messageTitle.setText(R.string.gift_activity_message_empty_title);
                    this.messageBody.setText(R.string.gift_activity_message_empty_text);
                    this.messageTitle.setAlpha(0.5f);
                    this.messageBody.setAlpha(0.5f);
                }
                asset = gift.getSelectedAsset();
            } else {
                // Recipient or other-user view: status and action rows are hidden and the message
                // is centred under the delivered row.
                this.actionArea.setVisibility(View.GONE);
                this.giftStatusRow.setVisibility(View.GONE);
                this.deliveredRow.setVisibility(View.VISIBLE);
                this.messageTitle.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams)this.messageBody.getLayoutParams()).gravity = Gravity.CENTER;
                this.messageBody.setText(gift.getGiftMessage());
                this.messageBody.setAlpha(1.0f);
                asset = gift.getSelectedAsset();
            }
            // The message body is hidden whenever the chosen branch left it empty, including the
            // no-gift case.
            if (this.messageBody.getText().length() == 0) {
                this.messageBody.setVisibility(View.GONE);
            } else {
                this.messageBody.setVisibility(View.VISIBLE);
            }
            if (asset == null) {
                this.assetContainer.setVisibility(View.GONE);
            } else {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)this.assetLayout.getLayoutParams();
                // Sets the constraint dimension ratio so the image's height follows the asset's
                // aspect ratio.
                lp.dimensionRatio = String.format("H,%s", new Object[]{Float.valueOf(AssetAspectUtil.getAspectRatio(asset, FrameActivityAdapter.this.imageLoaderOptions))});
                this.assetLayout.setLayoutParams(lp);
                this.assetContainer.setVisibility(View.VISIBLE);
                ColorDrawable placeholder = new ColorDrawable(ContextResources.getColor(this.assetImage.getContext(), R.color.gray_placeholder));
                // The loader is sized to the screen width in pixels, with a grey placeholder while
                // the image loads.
                AssetImageLoader loader = new AssetImageLoader(asset, this.assetImage, this.itemView.getResources().getDisplayMetrics().widthPixels);
                loader.configure(false, false);
                loader.load(FrameActivityAdapter.this.imageLoaderOptions, Glide.with(this.assetImage), new ImageRequestOptions().placeholder(placeholder), null);
            }
        }

        /**
         * Reports whether the Wi-Fi hint was shown so the listener can react to the same state the
         * user saw.
         */
        private void onActionClickView(View v) {
            if (FrameActivityAdapter.this.listener != null && this.model != null) {
                FrameActivityAdapter.this.listener.onWifiHintClick(this.model, this.showWifiHint);
            }
        }
    }

    /**
     * Claim-code entry row; taps on its inner view are reported as onEmptyAreaClick.
     */
    public class ClaimCodeViewHolder
    extends RecyclerView.ViewHolder
    implements View.OnClickListener {
        public ClaimCodeViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.activity_frame_drawer_layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (FrameActivityAdapter.this.listener != null) {
                FrameActivityAdapter.this.listener.onEmptyAreaClick();
            }
        }
    }

    /**
     * Header variant for frame setup activities with a call-to-action.
     */
    public class FrameSetupViewHolder
    extends ActivityHeaderViewHolder {
        public ActivityModel model;
        public final TextView ctaText;

        public FrameSetupViewHolder(View itemView) {
            super(itemView);
            View cta = itemView.findViewById(R.id.activity_copy_frame_picker);
            cta.setOnClickListener(this);
            this.ctaText = (TextView)itemView.findViewById(R.id.activity_cta_layout);
        }

        public void bindFrameSetup(ActivityModel activity) {
            // A null listener is passed to the header bind; because onClick is overridden, clicks
            // on the item, the CTA and any visible menu button all go to onFrameSetupClick through
            // the adapter's listener.
            super.bind(activity, null);
            this.model = activity;
            if (activity.isFrameSetupType()) {
                this.ctaText.setText(2131952824);
            } else {
                Logger.error("unhandled cta view for activity type - " + activity.getType());
            }
        }

        /**
         * Uses the adapter's current listener, not the one stored by the header bind.
         */
        @Override
        public void onClick(View view) {
            if (FrameActivityAdapter.this.listener != null && this.model != null) {
                FrameActivityAdapter.this.listener.onFrameSetupClick(this.model);
            }
        }
    }

    /**
     * Activity header with avatar, formatted summary plus relative time, and an optional menu
     * button.
     */
    public static class ActivityHeaderViewHolder
    extends RecyclerView.ViewHolder
    implements View.OnClickListener {
        public final AvatarThumbnailView avatarView;
        public final TextView headerText;
        public final View menuButton;
        public ActivityModel model;
        public ActivityListener listener;

        public ActivityHeaderViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (AvatarThumbnailView)itemView.findViewById(R.id.frame_controller_content_layout);
            this.headerText = (TextView)itemView.findViewById(R.id.frame_destination);
            this.menuButton = itemView.findViewById(R.id.frame_code);
            itemView.setOnClickListener(this);
        }

        /**
         * Claim-code activities show the aura avatar; others show the activity's user, which may
         * be null and is then logged.
         */
        public void bind(ActivityModel activityModel, ActivityListener listener) {
            this.model = activityModel;
            this.listener = listener;
            if ("enter_claim_code".equals(activityModel.getType())) {
                this.avatarView.setAura();
            } else {
                User user = activityModel.getUser();
                if (user == null) {
                    Logger.error("FrameActivityHeaderViewHolder#bind activityModel.getUser() == null");
                }
                this.avatarView.setUser(user);
            }
            // The summary is parsed as HTML, then a space and the relative creation time, coloured
            // with the accent colour, are appended.
            SpannableString summaryTextSpannable = new SpannableString(Html.fromHtml(activityModel.getFormattedText(), null, null));
            SpannableString dateSpannable = new SpannableString(TimeFormatter.formatRelative(activityModel.getCreatedAt(), this.itemView.getResources()));
            dateSpannable.setSpan(new ForegroundColorSpan(ContextResources.getColor(this.itemView.getContext(), R.color.icon_accent)), 0, dateSpannable.length(), 33);
            this.headerText.setText(TextUtils.concat(summaryTextSpannable, " ", dateSpannable));
            if (this.isMenuVisible(activityModel)) {
                this.menuButton.setVisibility(View.VISIBLE);
                this.menuButton.setOnClickListener(this);
            } else {
                this.menuButton.setVisibility(View.GONE);
            }
        }

        /**
         * The menu appears for claim-code activities and for the current user's own activities
         * that have at least one asset.
         */
        public boolean isMenuVisible(ActivityModel activityModel) {
            if ("enter_claim_code".equals(activityModel.getType())) {
                return true;
            }
            return UserSession.current.isCurrentUser(activityModel.getUserId()) && activityModel.getAssetCount() > 0;
        }

        /**
         * The menu button and the item share this listener, so the view id decides between a menu
         * click and an asset click with no asset index.
         */
        @Override
        public void onClick(View view) {
            if (this.listener != null && this.model != null) {
                if (view.getId() == this.menuButton.getId()) {
                    this.listener.onMenuClick(this.model);
                } else {
                    this.listener.onAssetClick(this.model, null);
                }
            }
        }
    }

    /**
     * Callbacks from every holder type; the adapter and holders check for a null listener before
     * most calls.
     */
    public static interface ActivityListener {
        public void onMenuClick(ActivityModel activityModel);

        public void onSecondaryClick(ActivityModel activityModel);

        public void onFrameSetupClick(ActivityModel activityModel);

        public void onDismissClick(ActivityModel activityModel);

        public void onPrimaryClick(ActivityModel activityModel);

        public void onLoadMore();

        public void onEmptyAreaClick();

        /**
         * The asset position is an index into the representative assets, or null when the tap was
         * on a header or stacked cell.
         */
        public void onAssetClick(ActivityModel activityModel, Integer assetPosition);

        public void onCommentsClick(ActivityModel activityModel);

        public void onWifiHintClick(ActivityModel activityModel, boolean showWifiHint);

        public void onSuggestionClick(ActivityModel activityModel, SuggestionEngine.Suggestion manifest);
    }

    /**
     * Empty defaults for eight callbacks; subclasses still have to implement onMenuClick,
     * onAssetClick and onCommentsClick.
     */
    public static abstract class ActivityListenerAdapter
    implements ActivityListener {
        @Override
        public void onSecondaryClick(ActivityModel activityModel) {
        }

        @Override
        public void onFrameSetupClick(ActivityModel activityModel) {
        }

        @Override
        public void onDismissClick(ActivityModel activityModel) {
        }

        @Override
        public void onPrimaryClick(ActivityModel activityModel) {
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onEmptyAreaClick() {
        }

        @Override
        public void onWifiHintClick(ActivityModel activityModel, boolean showCountdown) {
        }

        @Override
        public void onSuggestionClick(ActivityModel activityModel, SuggestionEngine.Suggestion manifest) {
        }
    }

    /**
     * Wraps a reaction bar set up once with the current user and analytics source; each bind
     * passes the new activity to the bar.
     */
    public class ReactionBarViewHolder
    extends RecyclerView.ViewHolder {
        public ActivityModel model;
        public ReactionBarView reactionBar;

        public ReactionBarViewHolder(View itemView, ReactionBarView reactionBar) {
            super(itemView);
            this.reactionBar = reactionBar;
            this.reactionBar.setup(FrameActivityAdapter.this.user, FrameActivityAdapter.this.getAnalyticsSource());
        }

        public void bind(ActivityModel activity) {
            this.model = activity;
            this.reactionBar.bind(activity);
        }
    }

    /**
     * Keeps the adapter's frame in sync with the frame manager, deferring updates while the
     * lifecycle is below STARTED.
     */
    public class FrameListener
    extends FrameDataListener
    implements LifecycleListener {
        /**
         * Weak, so this listener does not keep the lifecycle alive; once it is collected, frame
         * changes are ignored.
         */
        public final WeakReference<Lifecycle> lifecycleOwner;
        public Frame pendingFrame;

        public FrameListener(Lifecycle lifecycleOwner) {
            lifecycleOwner.a(this);
            this.lifecycleOwner = new WeakReference<Lifecycle>(lifecycleOwner);
            ClientData.getInstance().getFrameManager().addListener(this);
        }

        /**
         * Applies the last change received while stopped; earlier pending frames were overwritten
         * by later ones.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void handleStart() {
            if (this.pendingFrame != null) {
                this.applyFrame(this.pendingFrame);
                this.pendingFrame = null;
            }
        }

        /**
         * Only changes to the frame with the same id as the adapter's current frame are handled;
         * with no current frame nothing is applied.
         */
        @Override
        public void onFrameChanged(Frame frame) {
            if (FrameActivityAdapter.this.frame != null && FrameActivityAdapter.this.frame.getId().equals(frame.getId())) {
                Lifecycle lifecycleOwner = this.lifecycleOwner.get();
                if (lifecycleOwner != null) {
                    // Updates arriving while the UI is not started are kept in pendingFrame and
                    // applied on ON_START.
                    if (lifecycleOwner.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        this.applyFrame(frame);
                    } else {
                        this.pendingFrame = frame;
                    }
                }
            }
        }

        /**
         * Refreshes the list if the old or new frame has a gift and any frame_gift_created
         * activity is present, then stores the new frame.
         */
        public final void applyFrame(Frame frame) {
            if (FrameActivityAdapter.this.frame.getFrameGift() != null || frame.getFrameGift() != null) {
                for (AdapterData data : FrameActivityAdapter.this.dataById.values()) {
                    if (!data.isFrameGiftCreatedType()) continue;
                    FrameActivityAdapter.this.notifyDataSetChanged();
                }
            }
            FrameActivityAdapter.this.frame = frame;
        }

        /**
         * Unregisters from the frame manager when the lifecycle ends.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void stopListening() {
            ClientData.getInstance().getFrameManager().removeListener(this);
        }
    }

    /**
     * Result of findRelativeData: the owning activity and the offset from its start, where 0 is
     * the header.
     */
    public class RelativeData {
        public AdapterData data;
        public int relativePosition;

        public RelativeData(AdapterData data, int relativePosition) {
            this.data = data;
            this.relativePosition = relativePosition;
        }
    }

    /**
     * Layout of one activity's items in the shared list. The item sequence is header, then a gift
     * card for frame_gift_created or a claim-code row for enter_claim_code, then asset cells,
     * reaction bar, reaction list, comment preview and suggestion card, each present only when its
     * condition holds. getItemCount and getViewType must apply the same conditions in the same
     * order.
     */
    public static class AdapterData {
        public final ActivityModel activity;
        public int startPosition;

        public AdapterData(ActivityModel activity, int startPosition) {
            this.activity = activity;
            this.startPosition = startPosition;
        }

        public final int getStart() {
            return this.startPosition;
        }

        /**
         * The grid is 12 columns wide; the header and every row of claim-code or gift-created
         * activities span all of them, and asset cells take the width AssetGridLayout gives for
         * their index among the representative assets.
         */
        public int getItemSpan(int relativePosition) {
            if ("enter_claim_code".equals(this.activity.getType())) {
                return 12;
            }
            if (this.isFrameGiftCreatedType()) {
                return 12;
            }
            if (relativePosition <= 0) {
                return 12;
            }
            return AssetGridLayout.getItemSpan(relativePosition - 1, this.activity.getRepresentativeAssets().size(), 12);
        }

        /**
         * Walks the item sequence, subtracting each present section from the position until it
         * lands in one. For an activity with 5 assets, reactions supported and two reactions, no
         * comments or suggestion: 0 is the header, 1 to 5 are assets, 6 is the reaction bar and 7
         * is the reaction list.
         */
        public int getViewType(int relativePosition, User user, Map<UUID, SuggestionEngine.Suggestion> manifestMap) {
            int assetCount;
            if (relativePosition == 0) {
                if ("promo".equals(this.activity.getType())) {
                    return 11;
                }
                if (this.isFrameSetup(user)) {
                    return 101;
                }
                return 1;
            }
            // From here the position is counted from the first item after the header.
            int position = relativePosition - 1;
            // Gift-created activities put the gift card first, then continue with the remaining
            // sections.
            if (this.isFrameGiftCreatedType()) {
                if (position == 0) {
                    return 9;
                }
                --position;
            } else if ("enter_claim_code".equals(this.activity.getType())) {
                return 10;
            }
            // Three assets use two items (one cell and one stacked pair); otherwise at most 9
            // assets get cells.
            assetCount = this.activity.getRepresentativeAssets().size() != 3 ? Math.min(this.activity.getRepresentativeAssets().size(), 9) : 2;
            if (position < assetCount && assetCount > 0) {
                // A cell type of 2 from the grid layout marks the stacked pair.
                if (AssetGridLayout.getCellType(position, this.activity.getRepresentativeAssets().size()) == 2) {
                    return 3;
                }
                if ("promo".equals(this.activity.getType())) {
                    return 11;
                }
                return 2;
            }
            // Position is now relative to the first item after the assets.
            position -= assetCount;
            if (this.activity.supportsAnyReaction(user) && !this.activity.isLocal()) {
                if (position == 0) {
                    return 4;
                }
                --position;
            }
            if (!this.activity.getReactions(true, user).isEmpty()) {
                if (position == 0) {
                    return 5;
                }
                --position;
            }
            if (this.activity.getCommentInfo() != null && this.activity.getCommentInfo().getCommentCount() > 0) {
                if (position == 0) {
                    return 6;
                }
                --position;
            }
            if (manifestMap.get(this.activity.getId()) != null) {
                if (position == 0) {
                    return 8;
                }
                --position;
            }
            // Reached only if getItemCount reports more items than this walk finds; returns 0,
            // which gets an empty view.
            Logger.error("unhandled position (" + relativePosition + ")(rel: " + position + ") for activity " + this.activity.getId());
            return 0;
        }

        /**
         * Must count exactly the items getViewType can return. Claim-code activities always have
         * 2. For example, 12 assets count as 9, so a plain activity with 12 assets, reactions
         * supported and one comment has 1 + 9 + 1 + 1 = 12 items, plus one more for a reaction
         * list or suggestion.
         */
        public int getItemCount(User user, Map<UUID, SuggestionEngine.Suggestion> manifestMap) {
            int count = 0;
            if ("enter_claim_code".equals(this.activity.getType())) {
                return 2;
            }
            // Gift-created activities add the gift card after the header.
            count = this.isFrameGiftCreatedType() ? 2 : 1;
            int assetCount = this.activity.getRepresentativeAssets().size();
            // three assets take two items: a single cell and a stacked pair
            if (assetCount == 3) {
                count += 2;
            } else {
                // More than 9 representative assets still produce only 9 cells.
                assetCount = assetCount > 9 ? 9 : assetCount;
                count += assetCount;
            }
            if (this.activity.supportsAnyReaction(user) && !this.activity.isLocal()) {
                ++count;
            }
            if (!this.activity.getReactions(true, user).isEmpty()) {
                ++count;
            }
            if (this.activity.getCommentInfo() != null && this.activity.getCommentInfo().getCommentCount() > 0) {
                ++count;
            }
            if (manifestMap.get(this.activity.getId()) != null) {
                ++count;
            }
            return count;
        }

        /**
         * Exclusive end: the first position after this activity's items.
         */
        public final int getEndOffset(User user, Map<UUID, SuggestionEngine.Suggestion> manifestMap) {
            return this.startPosition + this.getItemCount(user, manifestMap);
        }

        /**
         * Claim-code rows, gift-created rows and full-width items get no padding, and neither does
         * the first asset cell; later cells take their padding from the grid layout for their
         * asset index.
         */
        public int getItemPadding(int relativePosition) {
            if ("enter_claim_code".equals(this.activity.getType())) {
                return 0;
            }
            if (this.isFrameGiftCreatedType()) {
                return 0;
            }
            if (this.getItemSpan(relativePosition) == 12) {
                return 0;
            }
            // Converts the relative position to an asset index; index 0, the first asset, always
            // gets 0.
            if (--relativePosition <= 0) {
                return 0;
            }
            return AssetGridLayout.getItemPadding(relativePosition, this.activity.getRepresentativeAssets().size(), 12);
        }

        /**
         * Frame-setup activities that support no reactions use the setup header; gift-created
         * activities never do.
         */
        public final boolean isFrameSetup(User user) {
            if (this.isFrameGiftCreatedType()) {
                return false;
            }
            return this.activity.isFrameSetupType() && !this.activity.supportsAnyReaction(user);
        }

        /**
         * Gift-created activities get the extra gift card and always span full width.
         */
        public final boolean isFrameGiftCreatedType() {
            return "frame_gift_created".equals(this.activity.getType());
        }

        /**
         * Relative position 1 maps to asset index 0; positions outside the representative assets
         * are logged and return null.
         */
        public final DisplayableAsset getAssetAt(int position) {
            if (--position >= 0 && position < this.activity.getRepresentativeAssets().size()) {
                return this.activity.getRepresentativeAssets().get(position);
            }
            Logger.error("AdapterData getAssetAtPosition invalid position [position: " + ++position + "][assets: " + this.activity.getRepresentativeAssets().size() + "]");
            return null;
        }

        /**
         * Returns the last and second-to-last of exactly three representative assets; any other
         * count is logged and returns null.
         */
        public final ValuePair<DisplayableAsset, DisplayableAsset> getStackedAssetPair() {
            if (this.activity.getRepresentativeAssets().size() != 3) {
                Logger.error("AdapterData getStackedAssets only support for 3 assets");
                return null;
            }
            int lastPosition = this.activity.getRepresentativeAssets().size();
            return new ValuePair<DisplayableAsset, DisplayableAsset>(this.activity.getRepresentativeAssets().get(lastPosition - 1), this.activity.getRepresentativeAssets().get(lastPosition - 2));
        }

        /**
         * Non-zero only for the last representative asset, where it gives the number of assets not
         * shown: 15 assets with 9 representatives give 6. Out-of-range positions are logged and
         * give 0.
         */
        public final int getAssetCountAtPosition(int position) {
            if (--position >= 0 && position < this.activity.getRepresentativeAssets().size()) {
                if (position == this.activity.getRepresentativeAssets().size() - 1) {
                    if (this.activity.getAssetCount() > this.activity.getRepresentativeAssets().size()) {
                        return this.activity.getAssetCount() - this.activity.getRepresentativeAssets().size();
                    }
                    return 0;
                }
                return 0;
            }
            Logger.error("AdapterData getAssetAtPosition invalid position [position: " + ++position + "][assets: " + this.activity.getRepresentativeAssets().size() + "]");
            return 0;
        }
    }
}
