/*
 * Shows a frame's activity feed as one flat RecyclerView grid in which each activity takes a run
 * of consecutive rows: a header, an optional gift row, asset tiles, then optional reaction bar,
 * reaction list, comments and suggestion rows. ActivityData records where each run starts;
 * setActivities and recalculatePositions lay the runs out in map order, and updateActivityModel
 * and removeActivity shift the later runs when one run changes size. Every position lookup walks
 * activityData in that same order, so the stored starts must always match computeItemCount, which
 * itself depends on the shared suggestions map. After setActivities, SuggestionLoadTask builds
 * suggestions on a background thread and applySuggestionsState installs them, relays the rows out
 * and registers per-frame SelectedAssetListeners that later drop suggestion rows. An optional
 * trailing row shows the LoadState, and FrameUpdateListener swaps in frame updates while the
 * lifecycle is started.
 */
package unnamed;


import com.rendania.client.R;
import com.bumptech.glide.RequestManager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.request.RequestOptions;
import kotlin.Unit;

import com.bumptech.glide.Glide;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.app.ClientApplication;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.FrameAssetListener;
import com.rendania.client.data.FrameListener;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.SuggestionManifest;
import com.rendania.client.ui.debug.DebugSettings;
import com.rendania.client.util.AssetUtil;
import com.rendania.client.views.AvatarThumbnailView;
import com.rendania.client.views.NetworkSuggestionView;
import com.rendania.client.views.ReactionBarView;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.model.User;
import com.rendania.frame.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FrameDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag passed to the AppLog.warn and AppLog.info calls in this class.
     */
    public static final String TAG = "e03";
    /**
     * Load settings handed to every asset view holder; GiftViewHolder also uses them to compute
     * the preview's aspect ratio.
     */
    public final AssetImageLoader.LoadSettings imageLoader;
    public final RequestManager assetRenderer;
    /**
     * Set by bindLifecycle and cleared by release; every click path checks it for null first, so
     * taps after release are dropped.
     */
    public ActivityListener activityListener;
    /**
     * Keyed by activity id. LinkedHashMap iteration order is the display order, and
     * findRelativeData, getActivityItemCount and recalculatePositions all assume that order
     * matches ascending start positions.
     */
    public final Map<UUID, ActivityData> activityData = new LinkedHashMap<>();
    /**
     * Shared with every reaction-list holder so the nested lists can reuse child views across
     * rows.
     */
    public final RecyclerView.RecycledViewPool reactionViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Shared with every comments holder for the same child-view reuse across rows.
     */
    public final RecyclerView.RecycledViewPool commentViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Activity id to suggestion. An entry adds one row to that activity's run, so any change here
     * has to be followed by recalculatePositions before the adapter is notified.
     */
    public final Map<UUID, SuggestionFinder.Suggestion2> suggestions = new HashMap<>();
    /**
     * One listener per frame id, registered with the session cache; rebuilt by
     * applySuggestionsState and unregistered by release.
     */
    public final Map<UUID, SelectedAssetListener> assetListeners = new HashMap<>();
    /**
     * Null means there is no trailing row; otherwise one extra row follows all activity rows and
     * its view type comes from the enum value.
     */
    public LoadState loadState;
    public final ClientAnalytics analytics;
    public final User user;
    /**
     * Makes the promo view analytics event fire at most once for the lifetime of this adapter,
     * however many times promo rows are bound.
     */
    public boolean promoViewTracked = false;
    /**
     * Set by release; a SuggestionLoadTask that finishes afterwards checks it and discards its
     * result.
     */
    private boolean released = false;
    /**
     * Replaced by FrameUpdateListener.applyFrame and also written by GiftViewHolder.bindGift;
     * ComposeGiftViewHolder and GiftViewHolder read it at bind time.
     */
    public Frame frame;
    /**
     * Set by addDecorations and passed to each new StackedAssetViewHolder; it stays 0 until
     * addDecorations runs.
     */
    public int columnCount;

    public FrameDetailsAdapter(User user,
                               Frame frame,
                               GridLayoutManager layoutManager,
                               AssetImageLoader.LoadSettings loadSettings,
                               RequestManager assetRenderer,
                               ClientAnalytics analytics) {
        this.user = user;
        this.frame = frame;
        imageLoader = loadSettings;
        this.assetRenderer = assetRenderer;
        this.analytics = analytics;
        // Installs the lookup at construction so the grid asks getSpanSizeAt and getSpacingAt for
        // every row from the first layout on.
        layoutManager.setSpanSizeLookup(createSpanSizeLookup());
    }

    /**
     * When no load row existed yet, assigning loadState makes getItemCount grow by one, so
     * getItemCount() - 1 is the new row's index and it is reported as inserted; otherwise the same
     * index is reported as changed. Example: 5 activity rows and loadState null gives count 6 and
     * an insert at 5.
     */
    public void setLoadError() {
        boolean alreadySet = loadState != null;
        loadState = LoadState.ERROR;
        if(alreadySet) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * The FrameUpdateListener registers itself with the lifecycle and the frame manager in its
     * constructor, so no field keeps it; it unregisters on ON_DESTROY.
     */
    public void bindLifecycle(ActivityListener listener, Lifecycle lifecycle) {
        this.activityListener = listener;
        new FrameUpdateListener(lifecycle);
    }

    /**
     * Callbacks raised by the row view holders; the adapter forwards taps only while a listener is
     * set.
     */
    public interface ActivityListener {
        void onActivityTapped(ActivityModel activityModel);
        void onFrameSetupTapped(ActivityModel activityModel);
        void onGiftClaimTapped(ActivityModel activityModel, boolean wifiPending);
        void onGiftAssetTapped(ActivityModel activityModel, DisplayableAsset displayableAsset);
        void onSuggestionTapped(ActivityModel activityModel, SuggestionFinder.Suggestion2 suggestion2);
        void onHeaderActionTapped(ActivityModel activityModel);
        void onAssetTapped(ActivityModel activityModel, Integer num);
        /**
         * Called from onViewAttachedToWindow whenever a ProgressViewHolder row is attached.
         */
        void onProgressDetached();
        /**
         * Raised by both ButtonViewHolder and PromoViewHolder.onClick.
         */
        void onRetry();
        void onPromoPrimaryTapped(ActivityModel activityModel);
        void onLearnMoreTapped(ActivityModel activityModel);
        void onPromoSecondaryTapped(ActivityModel activityModel);

        void onFooterActionTapped();
    }

    /**
     * Same insert-or-change logic as setLoadError, but switches the trailing row to the loading
     * view type.
     */
    public void showLoading() {
        boolean alreadySet = loadState != null;
        loadState = LoadState.LOADING;
        if(alreadySet) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * One activity's run of rows. position is the flat adapter index of its first (header) row;
     * every method taking an int here works with a position relative to that start.
     */
    public static class ActivityData {
        public final ActivityModel activity;
        public int position;

        public ActivityData(ActivityModel activityModel, int position) {
            activity = activityModel;
            this.position = position;
        }

        /**
         * Relative position i maps to representative asset i - 1. Only the last representative
         * asset reports an overflow, equal to the total asset count minus the representative
         * count. Example: 4 representative assets and 10 in total gives 6 at i = 4 and 0 at i =
         * 1..3; an out-of-range i logs an assertion and returns 0.
         */
        public final int overflowCountAt(int i) {
            int dataPosition = i - 1;
            if (dataPosition < 0 || dataPosition >= activity.getRepresentativeAssets().size()) {
                AppLog.assertFail("AdapterData getAssetAtPosition invalid position [position: " + i + "][assets: " + activity.getRepresentativeAssets().size() + "]");
                return 0;
            } else if (dataPosition == activity.getRepresentativeAssets().size() - 1 && activity.getAssetCount() > activity.getRepresentativeAssets().size()) {
                return activity.getAssetCount() - activity.getRepresentativeAssets().size();
            } else {
                return 0;
            }
        }

        /**
         * Relative position i maps to representative asset i - 1, so i = 1 is the first asset;
         * out-of-range positions log an assertion and return null.
         */
        public final DisplayableAsset getAssetAt(int i) {
            int dataPosition = i - 1;
            if (dataPosition >= 0 && dataPosition < activity.getRepresentativeAssets().size()) {
                return activity.getRepresentativeAssets().get(dataPosition);
            }
            AppLog.assertFail("AdapterData getAssetAtPosition invalid position [position: " + i + "][assets: " + activity.getRepresentativeAssets().size() + "]");
            return null;
        }

        /**
         * Counts the rows in this run and must stay in step with getViewType. Example: 5 assets,
         * reactions supported on a non-local activity, 2 visible reactions, no comments and a
         * suggestion gives 1 + 5 + 1 + 1 + 1 = 9 rows.
         */
        public int computeItemCount(User user, Map<UUID, SuggestionFinder.Suggestion2> suggestionIndex) {
            // A claim-code activity is always a header plus one button row.
            if ("enter_claim_code".equals(activity.getType())) {
                return 2;
            }
            int modelCount = 1;
            // Without NEW_GIFTING_HOME a gift-created activity adds the older gift row right after
            // the header.
            if (isFrameGiftCreated() && !user.hasAccess(User.Feature.NEW_GIFTING_HOME)) {
                modelCount += 1;
            }
            int assetCount = activity.getRepresentativeAssets().size();
            // Three assets take two rows, a single tile plus one stacked pair; more than 9 assets
            // are capped at 9 tiles.
            if (assetCount == 3) {
                assetCount = 2;
            } else if (assetCount > 9) {
                assetCount = 9;
            }
            int rowCount = modelCount + assetCount;
            if (activity.supportsAnyReaction(user) && !activity.isLocal()) {
                rowCount += 1;
            }
            if (!activity.getReactions(true, user).isEmpty()) {
                rowCount += 1;
            }
            if (activity.getCommentInfo() != null && activity.getCommentInfo().getCommentCount() > 0) {
                rowCount += 1;
            }
            if (suggestionIndex.get(activity.getId()) != null) {
                return rowCount + 1;
            }
            return rowCount;
        }

        /**
         * Exclusive end: the first flat index past this run, which is also the next run's start.
         */
        public final int getEndPosition(User user, Map<UUID, SuggestionFinder.Suggestion2> suggestionIndex) {
            return position + computeItemCount(user, suggestionIndex);
        }

        public final boolean isFrameGiftCreated() {
            return "frame_gift_created".equals(activity.getType());
        }

        /**
         * True for setup-type activities that are not gift-created and allow no reactions; these
         * get the CTA header (type 101).
         */
        public final boolean isFrameSetupCta(User user) {
            return !isFrameGiftCreated() && activity.isFrameSetupType() && !activity.supportsAnyReaction(user);
        }

        /**
         * Returns the view type for a relative position. The numbers must match
         * onCreateViewHolder: 1 header, 101 CTA header, 11 promo, 12 compose gift, 9 gift, 10
         * claim-code button, 2 single asset, 3 stacked pair, 4 reaction bar, 5 reaction list, 6
         * comments, 8 suggestion.
         */
        public int getViewType(int position, User user, Map<UUID, SuggestionFinder.Suggestion2> suggestions) {
            if (position == 0) {
                if ("promo".equals(activity.getType())) {
                    return 11;
                } else if (isFrameSetupCta(user) ) {
                    return 101;
                } else if (isFrameGiftCreated() && user.hasAccess(User.Feature.NEW_GIFTING_HOME)) {
                    return 12;
                } else {
                    return 1;
                }
            }
            // Drops the header so the rest is measured from the first row after it.
            int modelPosition = position - 1;
            if (isFrameGiftCreated() && !user.hasAccess(User.Feature.NEW_GIFTING_HOME)) {
                if (modelPosition == 0) {
                    return 9;
                }
                // Skips over the gift row that sits before the asset tiles.
                modelPosition = position - 2;
            } else if ("enter_claim_code".equals(activity.getType())) {
                // computeItemCount gives claim-code activities 2 rows, so only relative position 1
                // reaches here.
                return 10;
            }
            int assetCount = activity.getRepresentativeAssets().size();
            // Same 3-to-2 mapping and cap of 9 as in computeItemCount, so both count the same
            // number of tiles.
            int assetViewCount = assetCount == 3 ? 2 : Math.min(assetCount, 9);
            if (modelPosition < assetViewCount && assetViewCount > 0) {
                // Tiles whose computeFirstSpanFactor result is 2 become stacked pairs; other tiles
                // are promo rows for promo activities and single-asset rows otherwise.
                return GridSpanHelper.computeFirstSpanFactor(modelPosition, activity.getRepresentativeAssets().size()) == 2 ? 3 : "promo".equals(activity.getType()) ? 11 : 2;
            }
            // The optional rows below are tested in the same order computeItemCount adds them, and
            // each one present takes one index before the next is checked.
            int reactionPosition = modelPosition - assetViewCount;
            if (activity.supportsAnyReaction(user) && !activity.isLocal()) {
                if (reactionPosition == 0) {
                    return 4;
                }
                reactionPosition--;
            }
            if (!activity.getReactions(true, user).isEmpty()) {
                if (reactionPosition == 0) {
                    return 5;
                }
                reactionPosition--;
            }
            if (activity.getCommentInfo() != null && activity.getCommentInfo().getCommentCount() > 0) {
                if (reactionPosition == 0) {
                    return 6;
                }
                reactionPosition--;
            }
            if (suggestions.get(activity.getId()) != null) {
                if (reactionPosition == 0) {
                    return 8;
                }
                //noinspection UnusedAssignment
                reactionPosition--;
            }
            // Only reached for positions past the run; 0 has no case in onCreateViewHolder and
            // gets a blank view.
            AppLog.assertFail("unhandled position (" + position + ")(rel: " + reactionPosition + ") for activity " + activity.getId());
            return 0;
        }

        public final int getStart() {
            return position;
        }

        /**
         * Header rows, claim-code activities and gift-created activities span all 12 columns;
         * other rows pass the asset index (i - 1) and the representative count to GridSpanHelper
         * with a 12-column limit.
         */
        public int getSpanAt(int i) {
            if ("enter_claim_code".equals(activity.getType()) || isFrameGiftCreated() || i <= 0) {
                return 12;
            }
            return GridSpanHelper.computeSpanLimit(i - 1, activity.getRepresentativeAssets().size(), 12);
        }

        /**
         * The result is used as the starting column by the lookup in createSpanSizeLookup, so
         * full-width rows and the first asset tile start at column 0.
         */
        public int getSpacingAt(int i) {
            if ("enter_claim_code".equals(activity.getType())) {
                return 0;
            } else if (isFrameGiftCreated()) {
                return 0;
            }

            if (getSpanAt(i) == 12) {
                return 0;
            }
            int dataPosition = i - 1;
            if (dataPosition <= 0) {
                return 0;
            }
            return GridSpanHelper.computeSpanSize(dataPosition, activity.getRepresentativeAssets().size(), 12);
        }

        /**
         * Only defined for exactly 3 representative assets and returns (third, second), which
         * StackedAssetViewHolder draws as top and bottom; any other count logs an assertion and
         * returns null.
         */
        public final Pair<DisplayableAsset, DisplayableAsset> getStackedAssets() {
            if (activity.getRepresentativeAssets().size() != 3) {
                AppLog.assertFail("AdapterData getStackedAssets only support for 3 assets");
                return null;
            }
            int size = activity.getRepresentativeAssets().size();
            return new Pair<>(activity.getRepresentativeAssets().get(size - 1), activity.getRepresentativeAssets().get(size - 2));
        }
    }

    /**
     * A flat adapter position split into its run and an offset from that run's start.
     */
    public class RelativeData {
        public ActivityData activityData;
        public int relativePosition;

        public RelativeData(ActivityData activityData, int relativePosition) {
            this.activityData = activityData;
            this.relativePosition = relativePosition;
        }
    }

    /**
     * Must run before any stacked-asset row is created, because onCreateViewHolder reads
     * columnCount when it builds that holder.
     */
    public void addDecorations(final RecyclerView recyclerView, int horizontalPadding, int columnCount, int spacing, int bottomPadding) {
        this.columnCount = columnCount;
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        recyclerView.addItemDecoration(new ActivityDividerDecoration(ColorUtils.getColor(recyclerView.getContext(), R.color.activity_divider), horizontalPadding, columnCount, bottomPadding));
    }

    /**
     * The trailing row's view type: 7 builds a ProgressViewHolder and 14 a ComposeFooterViewHolder
     * in onCreateViewHolder.
     */
    public enum LoadState {
        LOADING(7),
        ERROR(14);
        public final int viewType;

        LoadState(int viewType) {
            this.viewType = viewType;
        }
    }

    /**
     * Replaces one activity in place. It diffs the old and new rows of just that run, swaps in the
     * new data, shifts every later run by the change in row count and then reports the diff offset
     * by the run's start. An unknown id is logged and ignored.
     */
    public void updateActivityModel(ActivityModel activityModel) {
        ActivityData oldData = activityData.get(activityModel.getId());
        if(oldData == null) {
            AppLog.warn(TAG, "updateActivityModel oldData == null ignoring");
            return;
        }
        // The replacement keeps the old start, so offsets reported by the diff line up with the
        // adapter positions already on screen.
        ActivityData newData = createActivityData(activityModel, oldData.position);

        // The diff runs before the map is touched; its callbacks read oldData and newData
        // directly, together with the current suggestions map.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return isSameActivityModel(oldData.activity, newData.activity);
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                int oldType = oldData.getViewType(oldItemPosition, user, suggestions);
                int newType = newData.getViewType(newItemPosition, user, suggestions);
                if (oldType == newType) {
                    if (oldType == 2) {
                        DisplayableAsset oldAsset = oldData.getAssetAt(oldItemPosition);
                        DisplayableAsset newAsset = newData.getAssetAt(newItemPosition);
                        return isSameAsset(oldAsset, newAsset);
                    } else if (oldType == 3) {
                        Pair<DisplayableAsset, DisplayableAsset> oldStacked = oldData.getStackedAssets();
                        Pair<DisplayableAsset, DisplayableAsset> newStacked = newData.getStackedAssets();
                        return oldStacked != null && newStacked != null && isSameAsset(oldStacked.first, newStacked.first) && isSameAsset(oldStacked.second, newStacked.second);
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                // A fresh non-null payload on each change, passed on to notifyItemRangeChanged
                // through onChanged.
                return new Object();
            }

            @Override
            public int getNewListSize() {
                return newData.computeItemCount(user, suggestions);
            }

            @Override
            public int getOldListSize() {
                return oldData.computeItemCount(user, suggestions);
            }
        });

        // Putting an existing key into a LinkedHashMap keeps its place in iteration order, so the
        // display order is unchanged.
        activityData.put(activityModel.getId(), newData);
        // Example: 7 old rows and 8 new rows give itemDiff 1, and every later run's start moves up
        // by one.
        int itemDiff = newData.computeItemCount(user, suggestions) - oldData.computeItemCount(user, suggestions);
        if (itemDiff != 0) {
            for (ActivityData data : activityData.values()) {
                // Strictly greater, so the updated run keeps its own start.
                if (data.position > newData.position) {
                    data.position += itemDiff;
                }
            }
        }

        // Dispatch happens after the starts are shifted, so the adapter already reports the new
        // total when RecyclerView reacts to each event.
        result.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                FrameDetailsAdapter.this.notifyItemRangeInserted(newData.position + position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                FrameDetailsAdapter.this.notifyItemRangeRemoved(newData.position + position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                int newFromPos = newData.position + fromPosition;
                int newToPos = newData.position + toPosition;
                FrameDetailsAdapter.this.notifyItemMoved(newFromPos, newToPos);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                FrameDetailsAdapter.this.notifyItemRangeChanged(newData.position + position, count, payload);
            }
        });
    }

    /**
     * Two models count as equal only when both id and cache key match; two nulls are equal and one
     * null is not.
     */
    public final boolean isSameActivityModel(ActivityModel oldModel, ActivityModel newModel) {
        if(oldModel == null && newModel == null) return true;
        if(oldModel == null || newModel == null) return false;

        return oldModel.getId().equals(newModel.getId()) && oldModel.getCacheKey().equals(newModel.getCacheKey());
    }

    /**
     * Assets match on identifier alone; two nulls are equal and one null is not.
     */
    public final boolean isSameAsset(DisplayableAsset oldAsset, DisplayableAsset newAsset) {
        if(oldAsset == null && newAsset == null) return true;
        if(oldAsset == null || newAsset == null) return false;
        return oldAsset.getIdentifier().equals(newAsset.getIdentifier());
    }

    /**
     * Drops the listener so taps do nothing, flags the adapter so a pending SuggestionLoadTask
     * discards its result, and unregisters every selection listener from the session cache.
     */
    public void release() {
        activityListener = null;
        released = true;
        for(SelectedAssetListener listener : assetListeners.values()) {
            ClientData.getInstance().getSessionCache().removeListener(listener);
        }
    }

    /**
     * Maps the flat position to its run and binds according to the holder class that
     * onCreateViewHolder built for that view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RelativeData relative = findRelativeData(position);
        // The load-state row lies past every run, so it reaches this branch and is left unbound.
        if (relative == null) {
            AppLog.warn(TAG, "onBindViewHolder relativeData == null for position " + position);
            return;
        }
        ActivityData data = relative.activityData;
        ActivityModel model = data.activity;
        // CtaViewHolder extends HeaderViewHolder, so it has to be tested before the
        // HeaderViewHolder branch or CTA rows would get a plain header bind.
        if (viewHolder instanceof CtaViewHolder) {
            ((CtaViewHolder)viewHolder).bindCta(model);
        } else if (viewHolder instanceof HeaderViewHolder) {
            ((HeaderViewHolder)viewHolder).bind(model, activityListener);
        } else if (viewHolder instanceof SingleAssetViewHolder) {
            // The relative position goes through unchanged; the tile's asset index is position -
            // 1.
            DisplayableAsset asset = data.getAssetAt(relative.relativePosition);
            ((SingleAssetViewHolder)viewHolder).bind(model, asset, relative.relativePosition, data.overflowCountAt(relative.relativePosition), data.getSpanAt(relative.relativePosition), data.getSpacingAt(relative.relativePosition));
        } else if (viewHolder instanceof StackedAssetViewHolder) {
            // getStackedAssets can return null, in which case both slots are bound with null.
            Pair<DisplayableAsset, DisplayableAsset> stackedAssets = data.getStackedAssets();
            DisplayableAsset topAsset = stackedAssets == null ? null : stackedAssets.first;
            DisplayableAsset bottomAsset = stackedAssets != null ? stackedAssets.second : null;
            ((StackedAssetViewHolder)viewHolder).bind(model, topAsset, bottomAsset, data.getSpanAt(relative.relativePosition));
        } else if (viewHolder instanceof ReactionBarViewHolder) {
            ((ReactionBarViewHolder)viewHolder).bind(model);
        } else if (viewHolder instanceof ReactionListBaseHolder) {
            ((ReactionListBaseHolder)viewHolder).bind(model.getReactions(true, user));
        } else if (viewHolder instanceof CommentsViewHolder) {
            CommentsViewHolder commentsHolder = (CommentsViewHolder) viewHolder;
            commentsHolder.bind(model);
            // The click listener is set on every bind so it captures the model now shown by this
            // recycled holder.
            commentsHolder.itemView.setOnClickListener(v -> onActivityTapped(model, v));
        } else if (viewHolder instanceof NetworkSuggestionViewHolder) {
            ((NetworkSuggestionViewHolder)viewHolder).bind(model, suggestions.get(model.getId()));
        } else if (viewHolder instanceof GiftViewHolder) {
            ((GiftViewHolder)viewHolder).bindGift(model, frame);
        } else if (viewHolder instanceof PromoViewHolder) {
            // The first promo row bound sends the view event; promoViewTracked suppresses it for
            // every later bind.
            if(!promoViewTracked) {
                analytics.track(new AEvent.Promo.View(model.getPromoInfo().getPromoCampaign(), AEvent.Promo.Placement.Activity));
                promoViewTracked = true;
            }
            ((PromoViewHolder)viewHolder).bindPromo(model);
        } else if(viewHolder instanceof ComposeGiftViewHolder) {
            ((ComposeGiftViewHolder)viewHolder).bindGift(model, frame);
        }
    }

    /**
     * Builds the holder for each view type returned by getViewType or LoadState. Any other type,
     * including 0, gets a blank placeholder view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_header, parent, false));
        }
        if (viewType == 101) {
            return new CtaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_cta, parent, false));
        } else if (viewType == 2) {
            return new SingleAssetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_asset, parent, false));
        } else if (viewType == 3) {
            // Reads columnCount, which is only set once addDecorations has run.
            return new StackedAssetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_stacked_assets, parent, false), columnCount);
        } else if (viewType == 4) {
            return createReactionBarHolder(parent.getContext());
        } else if (viewType == 5) {
            return new ReactionListBaseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_reactions, parent, false), user, reactionViewPool);
        } else if (viewType == 6) {
            return new CommentsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_comments, parent, false), user, commentViewPool);
        } else if (viewType == 8) {
            return createSuggestionHolder(parent.getContext());
        } else if (viewType == 7) {
            return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_progress, parent, false));
        } else if (viewType == 9) {
            return new GiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_gift, parent, false));
        } else if (viewType == 10) {
            return new ButtonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_button, parent, false));
        } else if (viewType == 11) {
            return new PromoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_promo, parent, false));
        } else if(viewType == 12 ) {
            // Compose rows start empty here; ComposeGiftViewHolder.bindGift sets their content.
            return new ComposeGiftViewHolder(new ComposeView(parent.getContext()));
        } else if(viewType == 14) {
            return new ComposeFooterViewHolder(new ComposeView(parent.getContext()));
        }
        AppLog.info(TAG, "unhandled view type - " + viewType);
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Read into a local once so a concurrent release between the check and the call cannot
        // make it null.
        ActivityListener listener = activityListener;
        if(listener != null && holder instanceof ProgressViewHolder) {
            listener.onProgressDetached();
        }
    }

    /**
     * Builds suggestions off the main thread. The activity list is copied at construction, and the
     * adapter is held weakly so a long-running task does not keep it alive.
     */
    public static class SuggestionLoadTask extends AsyncTask<Void, Void, Map<UUID, SuggestionFinder.Suggestion2>> {
        public final Map<UUID, UUID> frameIdByActivity = new HashMap<>();
        public WeakReference<FrameDetailsAdapter> adapterRef;
        public final DebugSettings debugSettings;
        public List<ActivityModel> activities;

        public SuggestionLoadTask(List<ActivityModel> list, FrameDetailsAdapter adapter) {
            activities = new ArrayList<>(list);
            adapterRef = new WeakReference<>(adapter);
            debugSettings = DebugSettings.Companion.getInstance(ClientApplication.Companion.getContext());
        }

        @Override
        public Map<UUID, SuggestionFinder.Suggestion2> doInBackground(Void... params) {
            Map<UUID, SuggestionFinder.Suggestion2> newSuggestions = new HashMap<>();
            Map<UUID, UUID> frameIds = new HashMap<>();
            // Loops over a further copy so the field list is not touched while iterating.
            List<ActivityModel> activities = new ArrayList<>(this.activities);
            for (ActivityModel activityModel : activities) {
                if (activityModel.getSuggestionManifest() != null) {
                    // Only activities with a manifest and a non-null built suggestion get an
                    // entry, and the frame id is recorded for exactly those activity ids.
                    SuggestionFinder.Suggestion2 suggestion = SuggestionFinder.getInstance().buildSuggestion(activityModel.getFrameId(), activityModel.getSuggestionManifest());
                    if (suggestion != null) {
                        newSuggestions.put(activityModel.getId(), suggestion);
                        frameIds.put(activityModel.getId(), activityModel.getFrameId());
                    }
                }
            }
            // Filled on the background thread and read in onPostExecute; AsyncTask makes
            // background writes visible to onPostExecute on the main thread.
            frameIdByActivity.putAll(frameIds);
            return newSuggestions;
        }

        @Override
        public void onPostExecute(Map<UUID, SuggestionFinder.Suggestion2> newSuggestions) {
            FrameDetailsAdapter adapter = this.adapterRef.get();
            // The result is dropped when the adapter has been collected or released.
            if (adapter != null && !adapter.released) {
                adapter.applySuggestionsState(newSuggestions, this.frameIdByActivity);
            }
        }
    }

    /**
     * Swaps in the new suggestions, relays out the rows, and then rebuilds the selection
     * listeners. Positions must be recalculated before notifying because each suggestion adds a
     * row. A null map clears every suggestion and leaves no listeners.
     */
    public final void applySuggestionsState(Map<UUID, SuggestionFinder.Suggestion2> newSuggestions, Map<UUID, UUID> frameIds) {
        suggestions.clear();
        if(newSuggestions != null) {
            suggestions.putAll(newSuggestions);
        }
        recalculatePositions();
        notifyDataSetChanged();

        // Old listeners are unregistered before the map is cleared; otherwise they would stay
        // attached to the session cache.
        for(SelectedAssetListener listener : assetListeners.values()) {
            ClientData.getInstance().getSessionCache().removeListener(listener);
        }
        assetListeners.clear();

        if(newSuggestions != null) {
            for(UUID activityId : newSuggestions.keySet()) {
                UUID frameId = frameIds.get(activityId);
                if(frameId == null) {
                    AppLog.assertFail("frameId == null, cannot listen for selected asset changes for activity");
                    continue;
                }
                // Activities sharing a frame share one listener. Example: activities A and B on
                // frame F give one listener for F holding {A, B}.
                SelectedAssetListener listener = assetListeners.get(frameId);
                if(listener == null) {
                    listener = new SelectedAssetListener(frameId.toString());
                    ClientData.getInstance().getSessionCache().addListener(listener);
                    assetListeners.put(frameId, listener);
                }
                listener.addSelectedAsset(activityId);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Activity rows plus one trailing row whenever loadState is set.
        return getActivityItemCount() + (loadState != null ? 1 : 0);
    }

    // End position of the last activity, i.e. the number of activity rows
    public final int getActivityItemCount() {
        // Takes the end of the last run in map order, which is the row count when the starts are
        // laid out consecutively; an empty map gives 0.
        int itemCount = 0;
        for (ActivityData data : activityData.values()) {
            itemCount = data.getEndPosition(user, suggestions);
        }
        return itemCount;
    }

    /**
     * Linear scan that recomputes each run's end, so each lookup costs time proportional to the
     * number of activities. Example: runs starting at 0 (9 rows) and 9 (4 rows) map position 11 to
     * the second run at offset 2.
     */
    public final RelativeData findRelativeData(int position) {
        for (ActivityData data : activityData.values()) {
            if (position >= data.getStart() && position < data.getEndPosition(user, suggestions)) {
                return new RelativeData(data, position - data.getStart());
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The load-state row sits at the index right after the last activity row.
        if (loadState != null && position == getActivityItemCount()) {
            return loadState.viewType;
        }
        RelativeData relativeData = findRelativeData(position);
        if (relativeData == null) {
            // 0 leads onCreateViewHolder to a blank placeholder view.
            return 0;
        }
        return relativeData.activityData.getViewType(relativeData.relativePosition, user, suggestions);
    }

    public final int getSpanSizeAt(int position) {
        if (loadState != null && position - 1 == getActivityItemCount()) {
            return 12;
        }
        RelativeData relativeData = findRelativeData(position);
        // Positions outside every run, the load-state row among them, take the full 12 spans.
        if (relativeData == null) {
            return 12;
        }
        return relativeData.activityData.getSpanAt(relativeData.relativePosition);
    }

    public final int getSpacingAt(int position) {
        if(loadState != null && position - 1 == getActivityItemCount()) {
            return 0;
        }
        RelativeData relativeData = findRelativeData(position);
        // Positions outside every run start at column 0.
        if (relativeData == null) {
            return 0;
        }
        return relativeData.activityData.getSpacingAt(relativeData.relativePosition);
    }

    /**
     * Spans are expressed out of 12 throughout this adapter. A row filling the whole span count
     * starts at column 0; any other row starts at the column getSpacingAt returns.
     */
    public final GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanIndex(int position, int spanCount) {
                if(getSpanSize(position) == spanCount) {
                    return 0;
                }
                return getSpacingAt(position);
            }

            @Override
            public int getSpanSize(int position) {
                return getSpanSizeAt(position);
            }
        };
    }

    /**
     * Wraps a ReactionBarView in a full-width, wrap-height FrameLayout built in code and keeps a
     * direct reference to the inner view for binding.
     */
    public final ReactionBarViewHolder createReactionBarHolder(Context context) {
        FrameLayout parentView = new FrameLayout(context);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ReactionBarView reactionView = new ReactionBarView(context);
        reactionView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // 8dp converted to pixels; at density 2.0 that is 16px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, context.getResources().getDisplayMetrics());
        reactionView.setPadding(padding, padding, padding, padding);
        parentView.addView(reactionView);
        return new ReactionBarViewHolder(parentView, reactionView);
    }

    /**
     * Same wrapper pattern for the suggestion view; the user is passed so the holder can bind it
     * once at creation.
     */
    public final NetworkSuggestionViewHolder createSuggestionHolder(Context context) {
        FrameLayout parentView = new FrameLayout(context);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        NetworkSuggestionView suggestionView = new NetworkSuggestionView(context);
        parentView.addView(suggestionView);
        return new NetworkSuggestionViewHolder(parentView, suggestionView, user);
    }

    /**
     * Receives frame updates from the frame manager. An update is applied at once while the
     * lifecycle is at least STARTED; otherwise only the latest one is kept and applied on the next
     * ON_START.
     */
    public class FrameUpdateListener extends FrameListener implements LifecycleObserver {
        public final WeakReference<Lifecycle> lifecycleRef;

        public Frame pendingFrame;

        public FrameUpdateListener(final Lifecycle lifecycle) {
            lifecycle.addObserver(this);
            // Held weakly so this listener does not keep the lifecycle alive; once it is cleared,
            // incoming updates are dropped.
            this.lifecycleRef = new WeakReference<>(lifecycle);
            ClientData.getInstance().getFrameManager().addListener(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void handleStart() {
            // A pending frame is applied once and then cleared, so a later start does not apply it
            // again.
            Frame pending = pendingFrame;
            if(pending != null) {
                applyFrame(pending);
                pendingFrame = null;
            }
        }

        @Override
        public void onFrameChanged(Frame frame) {
            // Ignores updates for other frames and every update while no frame is set.
            if(FrameDetailsAdapter.this.frame == null || !FrameDetailsAdapter.this.frame.getId().equals(frame.getId())) {
                return;
            }
            Lifecycle lifecycle = lifecycleRef.get();
            if(lifecycle != null) {
                if(lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    applyFrame(frame);
                } else {
                    pendingFrame = frame;
                }
            }
        }

        /**
         * When the old or new frame has a gift, a full refresh is requested for each gift-created
         * activity present. The frame is replaced afterwards, but notifyDataSetChanged does not
         * bind synchronously, so the rebind sees the new frame.
         */
        public final void applyFrame(Frame frame) {
            if (FrameDetailsAdapter.this.frame.getFrameGift() != null || frame.getFrameGift() != null) {
                for (ActivityData data : activityData.values()) {
                    if (data.isFrameGiftCreated()) {
                        notifyDataSetChanged();
                    }
                }
            }
            FrameDetailsAdapter.this.frame = frame;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void stopListening() {
            ClientData.getInstance().getFrameManager().removeListener(this);
        }
    }

    /**
     * The tapped view is not used; only the model is forwarded, and only while a listener is set.
     */
    public final void onActivityTapped(ActivityModel model, View v) {
        if(activityListener != null) {
            activityListener.onActivityTapped(model);
        }
    }

    /**
     * No-op defaults for every callback except onActivityTapped, onHeaderActionTapped and
     * onAssetTapped, which subclasses must still implement.
     */
    public static abstract class EmptyActivityListener implements ActivityListener {
        @Override
        public void onRetry() { }
        @Override
        public void onGiftClaimTapped(ActivityModel activityModel, boolean wifiPending) { }
        @Override
        public void onSuggestionTapped(ActivityModel activityModel, SuggestionFinder.Suggestion2 suggestion) { }
        @Override
        public void onProgressDetached() { }
        @Override
        public void onPromoPrimaryTapped(ActivityModel activityModel) { }
        @Override
        public void onPromoSecondaryTapped(ActivityModel activityModel) { }
        @Override
        public void onFrameSetupTapped(ActivityModel activityModel) { }
        @Override
        public void onLearnMoreTapped(ActivityModel activityModel) {}
        @Override
        public void onFooterActionTapped() {}
        @Override
        public void onGiftAssetTapped(ActivityModel activityModel, DisplayableAsset asset) {}
    }

    /**
     * A header row with an extra call-to-action button that routes to onFrameSetupTapped through
     * the adapter's current listener.
     */
    public class CtaViewHolder extends HeaderViewHolder implements View.OnClickListener {
        public final TextView ctaText;
        public ActivityModel ctaModel;

        public void bindCta(ActivityModel model) {
            // The header part is bound with a null listener, so HeaderViewHolder.onClick does
            // nothing for this row and only the CTA button responds.
            super.bind(model, null);
            ctaModel = model;

            // getViewType only picks this holder for setup-type activities, so the else branch
            // logs an assertion and leaves the text as it was.
            if(model.isFrameSetupType()) {
                ctaText.setText(R.string.activity_cta_invite_members);
            }
            else {
                AppLog.assertFail("unhandled cta view for activity type - " + model.getType());
            }
        }

        public CtaViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.cta).setOnClickListener(this);
            ctaText = (TextView) itemView.findViewById(R.id.cta_text);
        }
        @Override
        public void onClick(View v) {
            if (activityListener != null && ctaModel != null) {
                activityListener.onFrameSetupTapped(ctaModel);
            }
        }
    }

    /**
     * Static, so it cannot read the adapter's listener; it keeps whichever listener its last bind
     * received.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AvatarThumbnailView avatar;
        public final TextView bodyText;
        public final View actionView;
        public ActivityModel currentModel;
        public ActivityListener listener;

        public void bind(ActivityModel model, ActivityListener listener) {
            this.currentModel = model;
            this.listener = listener;

            if("enter_claim_code".equals(model.getType())){
                // Claim-code rows have no author, so an aura image replaces the avatar.
                avatar.setAura();
            }
            else {
                User user = model.getUser();
                if(user == null) {
                    // A missing user is logged, but it is still passed to setUser.
                    AppLog.assertFail("FrameActivityHeaderViewHolder#bind activityModel.getUser() == null");
                }
                avatar.setUser(user);
            }

            // The model's HTML-formatted text is followed by a space and the relative creation
            // time.
            SpannableString formattedText = new SpannableString(Html.fromHtml(model.getFormattedText(), null, null));
            String string = RelativeDateFormatter.formatRelativeTimeAgo(model.getCreatedAt(), itemView.getResources());
            SpannableString timeText = new SpannableString(string);
            // Colours only the relative-time suffix.
            timeText.setSpan(new ForegroundColorSpan(ColorUtils.getColor(itemView.getContext(), R.color.icon_accent)), 0, timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bodyText.setText(TextUtils.concat(formattedText, " ", timeText));

            if(shouldShowAction(model)) {
                // The listener is attached only when the action is visible; onClick tells the
                // action apart from the row by view id.
                actionView.setVisibility(View.VISIBLE);
                actionView.setOnClickListener(this);
            } else {
                actionView.setVisibility(View.GONE);
            }
        }

        /**
         * Claim-code rows always show the action; other rows show it only for the current user's
         * own activities that carry at least one asset.
         */
        public boolean shouldShowAction(ActivityModel model) {

            if("enter_claim_code".equals(model.getType())) {
                return true;
            }

            return UserAccountRepo.Companion.isCurrentUser(model.getUserId()) && model.getAssetCount() > 0;
        }

        public HeaderViewHolder(View view) {
            super(view);
            avatar = (AvatarThumbnailView) view.findViewById(R.id.profile_thumbnail);
            bodyText = (TextView) view.findViewById(R.id.message);
            actionView = view.findViewById(R.id.action);
            // The whole row shares this click handler with the action view.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null && currentModel != null) {
                if(v.getId() == actionView.getId()) {
                    listener.onHeaderActionTapped(currentModel);
                } else {
                    // A null index marks a tap on the header rather than on a specific asset.
                    listener.onAssetTapped(currentModel, null);
                }
            }
        }
    }

    /**
     * The footer has no per-row data, so its content is set once in the constructor and
     * onBindViewHolder never touches it.
     */
    public class ComposeFooterViewHolder extends RecyclerView.ViewHolder {
        public ComposeFooterViewHolder(ComposeView composeView) {
            super(composeView);
            FooterCard.setContent(composeView, null, composeView.getResources().getString(R.string.home_feed_footer_title), composeView.getResources().getString(R.string.home_feed_footer_button), this::onFooterTapped);
        }

        /**
         * Returns null as the Unit result of the Kotlin callback; a tap is forwarded only while a
         * listener is set.
         */
        public final Unit onFooterTapped() {
            if(activityListener != null) {
                activityListener.onFooterActionTapped();
            }
            return null;
        }
    }

    /**
     * Compose-based gift row (type 12), used when the user has NEW_GIFTING_HOME.
     */
    public class ComposeGiftViewHolder extends RecyclerView.ViewHolder {
        public final ComposeView composeView;

        public ComposeGiftViewHolder(ComposeView composeView) {
            super(composeView);
            this.composeView = composeView;
        }

        public void bindGift(ActivityModel activity, Frame frame) {
            if(frame == null) {
                AppLog.assertFail("frame == null");
                return;
            }
            // A delivered gift takes priority; a pending gift is shown only when none has been
            // delivered, and then isDelivered is false.
            FrameGift gift = frame.getDeliveredFrameGift();
            boolean isDelivered = true;
            if(gift == null) {
                isDelivered = false;
                gift = frame.getFrameGift();
            }

            if(gift == null) {
                AppLog.assertFail("frameGift == null");
                return;
            }

            String avatarImage = activity.getUser().getAvatarFileName();
            // gift is reassigned above, so this effectively final copy is what the asset-tap
            // lambda captures.
            FrameGift selectedGift = gift;

            GiftActivityCard.setContent(composeView,
                    avatarImage == null ? null : new ImageItem(null, avatarImage),
                    activity.getFormattedText(),
                    gift.getRecipientName(),
                    activity.getCreatedAt(),
                    gift.getGiftMessage(),
                    gift.getSelectedAsset() == null ? null : new AssetCacheKey(gift.getSelectedAsset(), null),
                    isDelivered,
                    FrameUtil.getFrameIconResFull(frame, true, true),
                    FrameUtil.getRotationDegrees(frame, true),
                    () -> onGiftClaimTapped(activity),
                    () -> onGiftAssetTapped(activity, selectedGift)
                    );

        }

        /**
         * Claims from this row always pass wifiPending as false.
         */
        public final Unit onGiftClaimTapped(ActivityModel activityModel) {
            if(activityListener != null) {
                activityListener.onGiftClaimTapped(activityModel, false);
            }
            return null;
        }

        /**
         * Forwards the gift's selected asset, which may be null.
         */
        public final Unit onGiftAssetTapped(ActivityModel activityModel, FrameGift gift) {
            if(activityListener != null) {
                activityListener.onGiftAssetTapped(activityModel, gift.getSelectedAsset());
            }
            return null;
        }
    }

    /**
     * Older view-based gift row (type 9), shown right after the header for gift-created activities
     * when the user lacks NEW_GIFTING_HOME.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final TextView claimCodeText;
        public final View claimButton;
        public final View giftSection;
        public final TextView messageTitle;
        public final TextView messageText;
        public final ProgressBar progressBar;
        public final ImageView iconView;
        public final View assetPreviewContainer;
        public final View assetPreviewFrame;
        public final ImageView assetImage;
        public final TextView statusText;
        public final View messageBackground;
        public final View placeholderView;
        public ActivityModel stepModel;
        public boolean wifiPending;

        public GiftViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.claim_code_container);
            claimCodeText = (TextView) itemView.findViewById(R.id.claim_code_text);
            giftSection = itemView.findViewById(R.id.step);
            iconView = (ImageView) itemView.findViewById(R.id.step_icon);
            claimButton = itemView.findViewById(R.id.step_button);
            statusText = (TextView) itemView.findViewById(R.id.check_status);
            progressBar = (ProgressBar) itemView.findViewById(R.id.step_progress);
            messageBackground = itemView.findViewById(R.id.step_message);
            placeholderView = itemView.findViewById(R.id.step_placeholder);
            messageTitle = (TextView) itemView.findViewById(R.id.step_message_title);
            messageText = (TextView) itemView.findViewById(R.id.step_message_text);
            assetPreviewContainer = itemView.findViewById(R.id.step_asset_container);
            assetPreviewFrame = itemView.findViewById(R.id.step_asset_frame);
            assetImage = (ImageView) itemView.findViewById(R.id.step_asset_image);
            claimButton.setOnClickListener(this::onClaimClicked);
            // Four setup steps; bindGift treats a progress of 4 as complete.
            progressBar.setMax(4);
        }

        private void onClaimClicked(View v) {
            // Ignored until bindGift has stored a model and while no listener is set.
            if(FrameDetailsAdapter.this.activityListener != null && stepModel != null) {
                activityListener.onGiftClaimTapped(stepModel, wifiPending);
            }
        }

        public void bindGift(ActivityModel model, Frame frame) {
            stepModel = model;
            // Also replaces the adapter's frame with the one passed in.
            FrameDetailsAdapter.this.frame = frame;
            // Reset on every bind so a recycled holder never keeps the previous row's wifi state.
            wifiPending = false;
            if(frame == null) {
                AppLog.assertFail("frame == null");
                return;
            }

            boolean recievedFrame = false;

            // A pending gift takes priority here; only when it is missing is the delivered gift
            // used and the frame marked as received.
            FrameGift frameGift =  frame.getFrameGift();
            if(frameGift == null && frame.getDeliveredFrameGift() != null) {
                frameGift = frame.getDeliveredFrameGift();
                recievedFrame = true;
            }

            if(frameGift != null && frameGift.highlightClaimCode() && frameGift.getClaimCode() != null) {
                container.setVisibility(View.VISIBLE);
                String claimCode = itemView.getResources().getString(R.string.gift_activity_claim_code, frameGift.getClaimCode());
                SpannableString spannable = new SpannableString(claimCode);
                // The colour span starts where the code first appears in the formatted string and
                // runs to the string's end.
                spannable.setSpan(new ForegroundColorSpan(ColorUtils.getColor(itemView.getContext(), R.color.text_primary)), claimCode.indexOf(frameGift.getClaimCode()), claimCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                claimCodeText.setText(spannable);
            } else {
                container.setVisibility(View.GONE);
            }

            DisplayableAsset preview = null;

            // With no gift the bar is set full and the step section is hidden.
            if(frameGift == null) {
                progressBar.setProgress(4);
                giftSection.setVisibility(View.GONE);
            } else if(recievedFrame || !frame.getUserId().equals(user.getId())) {
                giftSection.setVisibility(View.GONE);
                placeholderView.setVisibility(View.VISIBLE);
                messageTitle.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams)messageText.getLayoutParams()).gravity = Gravity.CENTER;
                messageText.setText(frameGift.getGiftMessage());
                messageText.setAlpha(1);
                preview = frameGift.getSelectedAsset();
            } else {
                claimButton.setVisibility(View.VISIBLE);
                giftSection.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.GONE);
                messageTitle.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams)messageText.getLayoutParams()).gravity = Gravity.START;

                // ProgressBar clamps the value to its range, so the completeness check below
                // compares the clamped value against the maximum of 4.
                progressBar.setProgress(FrameUtil.countGiftSteps(frame));

                if(progressBar.getProgress() == 4) {
                    iconView.setImageResource(R.drawable.ic_gift_setup_gift_complete);
                    // Only an explicit FALSE marks wifi as pending; a null value takes the ready
                    // branch.
                    if(Boolean.FALSE.equals(frameGift.getSkippedWifi())) {
                        wifiPending = true;
                        statusText.setText(R.string.gift_activity_status_wifi_pending);
                        statusText.setTextColor(ColorUtils.getColor(itemView.getContext(), R.color.text_blue));
                    } else {
                        statusText.setText(R.string.gift_activity_status_ready);
                        statusText.setTextColor(ColorUtils.getColor(itemView.getContext(), R.color.text_primary));
                    }
                } else {
                    iconView.setImageResource(R.drawable.ic_gift_setup_gift_empty);
                    statusText.setText(R.string.gift_activity_status_in_progress);
                    statusText.setTextColor(ColorUtils.getColor(itemView.getContext(), R.color.text_blue));
                }

                // An empty or missing message shows a greyed placeholder title and text at half
                // opacity.
                if (frameGift.getGiftMessage() == null || frameGift.getGiftMessage().isEmpty()) {
                    messageBackground.setBackgroundColor(ColorUtils.getColor(itemView.getContext(), R.color.gray_placeholder));
                    messageTitle.setText(R.string.gift_activity_message_empty_title);
                    messageText.setText(R.string.gift_activity_message_empty_text);
                    messageTitle.setAlpha(.5f);
                    messageText.setAlpha(.5f);
                } else {
                    messageBackground.setBackground(ColorUtils.getDrawable(itemView.getContext(), R.drawable.border_aura_grey));
                    messageTitle.setText(R.string.gift_activity_message_title);
                    messageText.setText(frameGift.getGiftMessage());
                    messageTitle.setAlpha(1f);
                    messageText.setAlpha(1f);
                }

                preview = frameGift.getSelectedAsset();
            }

            // Runs after every branch, so an empty message is hidden whichever layout was chosen.
            if(messageText.getText().length() == 0) {
                messageText.setVisibility(View.GONE);
            } else {
                messageText.setVisibility(View.VISIBLE);
            }

            if(preview == null) {
                assetPreviewContainer.setVisibility(View.GONE);
            } else {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) assetPreviewFrame.getLayoutParams();
                // An "H," ratio lets ConstraintLayout derive the preview's height from its width
                // using the asset's ratio.
                lp.dimensionRatio = String.format("H,%s", AssetUtil.getAssetRatio(preview, imageLoader));
                assetPreviewFrame.setLayoutParams(lp);
                assetPreviewContainer.setVisibility(View.VISIBLE);

                ColorDrawable fallback = new ColorDrawable(ColorUtils.getColor(assetImage.getContext(), R.color.gray_placeholder));

                // The screen width in pixels is passed as the loader's size argument, with a grey
                // placeholder shown until the image arrives.
                AssetImageLoader loader = new AssetImageLoader(preview, assetImage, itemView.getResources().getDisplayMetrics().widthPixels);
                loader.setAdjustBounds(false, false);
                loader.loadImage(imageLoader, Glide.with(assetImage), new RequestOptions().placeholder(fallback), null);
            }
        }
    }

    /**
     * Claim-code button row (type 10); a tap calls onRetry on the listener.
     */
    public class ButtonViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{
        public ButtonViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.button_container).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(FrameDetailsAdapter.this.activityListener != null) {
                activityListener.onRetry();
            }
        }
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final PromoViewBinding promoBinding;

        public PromoViewHolder(View itemView) {
            super(itemView);
            // View binding gives typed access to the promo layout's text views and buttons.
            promoBinding = PromoViewBinding.bind(itemView);
        }
        @Override
        public void onClick(View v) {
            if(FrameDetailsAdapter.this.activityListener != null) {
                activityListener.onRetry();
            }
        }

        /**
         * Listeners are set on every bind so each button captures the model now shown by this
         * recycled holder.
         */
        public void bindPromo(ActivityModel model) {
            promoBinding.promptText.setText(model.getPromoInfo().getPromoPrompt());
            promoBinding.titleText.setText(model.getPromoInfo().getPromoTitle());
            promoBinding.messageText.setText(model.getFormattedText());
            promoBinding.primaryButton.setText(R.string.promo_primary_button);
            promoBinding.primaryButton.setOnClickListener(v -> onPrimaryPromoClick(model, v));
            promoBinding.learnMoreButton.setOnClickListener(v -> onLearnMoreClick(model, v));
            promoBinding.secondaryButton.setOnClickListener(v -> onSecondaryPromoClick(model, v));
        }

        public final void onSecondaryPromoClick(ActivityModel model, View view) {
            if(activityListener != null) {
                activityListener.onPromoSecondaryTapped(model);
            }
        }

        public final void onLearnMoreClick(ActivityModel model, View view) {
            if(activityListener != null) {
                activityListener.onLearnMoreTapped(model);
            }
        }

        public final void onPrimaryPromoClick(ActivityModel model, View view) {
            if(activityListener != null) {
                activityListener.onPromoPrimaryTapped(model);
            }
        }
    }

    /**
     * Single-asset tile built with 12 as its span base.
     */
    public class SingleAssetViewHolder extends GridSpanHelper.ImageViewHolder implements View.OnClickListener {
        public int assetIndex;
        public ActivityModel activityModel;

        public SingleAssetViewHolder(View itemView) {
            super(itemView, 12, imageLoader, assetRenderer);
            itemView.setOnClickListener(this);
        }

        public void bind(ActivityModel model, DisplayableAsset asset, int position, int overflowCount, int span, int spacing) {
            activityModel = model;
            // The holder stores the zero-based asset index. Example: relative position 3 is asset
            // index 2, which is reported on tap.
            assetIndex = position - 1;
            bind(asset, overflowCount, span, spacing);
        }

        @Override
        public void onClick(View v) {
            if(activityListener != null && activityModel != null) {
                activityListener.onAssetTapped(activityModel, assetIndex);
            }
        }
    }

    /**
     * Plain holder for the loading row; onViewAttachedToWindow detects it by its class.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Stacked-pair tile; a tap reports a null asset index because two assets share the tile.
     */
    public class StackedAssetViewHolder extends GridSpanHelper.StackedImageViewHolder implements View.OnClickListener {
        public ActivityModel activityModel;

        public StackedAssetViewHolder(View itemView, int columnCount) {
            // columnCount comes from the adapter field set by addDecorations.
            super(itemView, columnCount,12, imageLoader, assetRenderer);
            itemView.setOnClickListener(this);
        }

        public void bind(ActivityModel model, DisplayableAsset topAsset, DisplayableAsset bottomAsset, int span) {
            activityModel = model;
            super.bind(topAsset, bottomAsset, span);
        }

        @Override
        public void onClick(View v) {
            if(activityListener != null && activityModel != null) {
                activityListener.onAssetTapped(activityModel, null);
            }
        }
    }

    public class NetworkSuggestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkSuggestionView suggestionView;
        public ActivityModel activityModel;
        public SuggestionFinder.Suggestion2 suggestion;

        public NetworkSuggestionViewHolder(View itemView, NetworkSuggestionView networkSuggestionView, User user) {
            super(itemView);
            suggestionView = networkSuggestionView;
            networkSuggestionView.setOnClickListener(this);
            // The user and tracking name are bound once per holder; each bind only swaps the
            // suggestion.
            networkSuggestionView.bindUser(user, getTrackingName());
        }

        public void bind(ActivityModel model, SuggestionFinder.Suggestion2 suggestion) {
            this.activityModel = model;
            this.suggestion = suggestion;
            suggestionView.setSuggestion(suggestion);
        }

        @Override
        public void onClick(View v) {
            // Forwards only after a bind has supplied both a model and a suggestion.
            if(FrameDetailsAdapter.this.activityListener != null && activityModel != null && suggestion != null) {
                activityListener.onSuggestionTapped(activityModel, suggestion);
            }
        }
    }

    public class ReactionBarViewHolder extends RecyclerView.ViewHolder {
        public ReactionBarView reactionBar;
        public ActivityModel activityModel;
        public ReactionBarViewHolder(View itemView, ReactionBarView reactionBarView) {
            super(itemView);
            reactionBar = reactionBarView;
            // Initialized once per holder with the user and tracking name; bind only pushes the
            // current model.
            reactionBarView.initialize(user, getTrackingName());
        }

        public void bind(ActivityModel model) {
            activityModel = model;
            reactionBar.updateWithActivityModel(model);
        }
    }

    /**
     * Watches one frame's selection state in the session cache and removes the suggestion rows of
     * the listed activities once any of their suggested assets is selected.
     */
    public class SelectedAssetListener extends FrameAssetListener {
        public Set<UUID> selectedAssetIds = new HashSet<>();

        public SelectedAssetListener(String frameId) {
            super(frameId);
        }

        @Override
        public void onFrameDataChanged(SelectionStore data) {
            // With debug suggestions enabled, suggestions are never removed automatically.
            if(DebugSettings.Companion.getInstance(ClientApplication.Companion.getContext()).isDebugSuggestionsEnabled()) return;
            boolean needsUpdate = false;
            Set<UUID> toRemove = new HashSet<>();
            // The entries are activity ids, the keys of the suggestions map.
            for(UUID suggestionId : selectedAssetIds) {
                SuggestionFinder.Suggestion2 suggestion = suggestions.get(suggestionId);
                // The suggestion may already be gone after a reload or an earlier change.
                if(suggestion == null) {
                    continue;
                }

                for(LocalAsset asset : suggestion.getAssets()) {
                    if(data != null && data.isSelected(asset)) {
                        suggestions.remove(suggestionId);
                        toRemove.add(suggestionId);
                        needsUpdate = true;
                    }
                }
            }
            // Removed after the loop because removing from selectedAssetIds while iterating over
            // it would throw ConcurrentModificationException.
            selectedAssetIds.removeAll(toRemove);
            if(needsUpdate) {
                // Suggestion rows were removed, so starts must be recomputed before the full
                // refresh.
                recalculatePositions();
                notifyDataSetChanged();
            }
        }

        public void addSelectedAsset(UUID suggestionId) {
            selectedAssetIds.add(suggestionId);
        }
    }

    /**
     * Lays runs out back to back in map order. Example: runs of 3, 9 and 4 rows start at 0, 3 and
     * 12.
     */
    public void recalculatePositions() {
        int nextStart = 0;
        for (ActivityData data : activityData.values()) {
            data.position = nextStart;
            nextStart += data.computeItemCount(user, suggestions);
        }
    }

    /**
     * Passed to suggestion and reaction views when their holders are created.
     */
    public String getTrackingName() {
        return "FrameDetails";
    }

    /**
     * Removes one activity's run and shifts every later run down by its row count; an unknown id
     * does nothing, and removing the last activity triggers a full refresh instead.
     */
    public void removeActivity(UUID activityId) {
        ActivityData activityData = this.activityData.remove(activityId);
        if(activityData == null) {
            return;
        }
        if(this.activityData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            for (ActivityData data : this.activityData.values()) {
                if (data.position > activityData.position) {
                    // The removed run's size is computed with the current suggestions map, the
                    // same map used to lay it out.
                    data.position -= activityData.computeItemCount(user, suggestions);
                }
            }

            // Reported after the shift so the adapter's new count already excludes the removed
            // rows.
            notifyItemRangeRemoved(activityData.getStart(), activityData.computeItemCount(user, suggestions));
        }
    }

    /**
     * Single place where runs are created; setActivities and updateActivityModel both go through
     * it.
     */
    public ActivityData createActivityData(ActivityModel model, int position) {
        return new ActivityData(model, position);
    }

    /**
     * Rebuilds every run from scratch, sets the trailing row from hasMore, refreshes everything,
     * and then starts a suggestion load that will relay the rows out again when it completes. A
     * null list is treated as empty.
     */
    public void setActivities(List<ActivityModel> models, Resources res, boolean hasMore) {
        if (models == null) {
            models = new ArrayList<>();
        }

        DebugSettings debugSettings = DebugSettings.Companion.getInstance(ClientApplication.Companion.getContext());
        // In debug mode every model gets the debug manifest before the task builds suggestions
        // from it.
        if(debugSettings.isDebugSuggestionsEnabled()) {
            for(ActivityModel model : models) {
                model.setSuggestionManifest(SuggestionManifest.dbgSuggestionManifest());
            }
        }

        // Clear old data
        activityData.clear();

        // Set new data
        int nextStart = 0;
        for (ActivityModel model : models) {
            ActivityData data = createActivityData(model, nextStart);
            activityData.put(model.getId(), data);
            // Counts here use the suggestions from the previous load until the new task's results
            // arrive.
            nextStart += data.computeItemCount(user, suggestions);
        }

        // More pages pending shows the loading row; otherwise the trailing row is removed.
        if(hasMore) {
            loadState = LoadState.LOADING;
        } else {
            loadState = null;
        }

        notifyDataSetChanged();
        // Runs on the thread pool, so several loads can overlap; each applies its own result in
        // onPostExecute, and the last one to finish decides the final state.
        new SuggestionLoadTask(models, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
