/*
 * Shows one notification in detail: a header with the relative time and frame name, a reaction
 * bar, and a list of the notification's assets fetched from the API. onCreate reads the
 * notification from the arguments, seeds the adapter with any assets the host AssetProvider holds,
 * and starts loadAssets before any view exists. onCreateView binds the header, toolbar and
 * reaction row, and registers a store listener that rebinds reactions when the same notification
 * changes. Request callbacks clear assetCall, then apply results through
 * MainThreadUtils.runAfterMinimumDelay. onDestroy cancels a pending call and nulls the adapter,
 * which those callbacks check before touching it.
 */
package com.rendania.client.ui.notification;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.NotificationListener;
import com.rendania.client.model.Notification;
import com.rendania.client.model.Reaction;
import com.rendania.client.model.results.GetNotificationAssetsResult;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.ReactionBarView;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityHeaderDecoration;
import okhttp3.Call;
import unnamed.AssetImageLoader;
import unnamed.EmailValidator;
import unnamed.FrameUtil;
import com.bumptech.glide.RequestManager;
import unnamed.MainThreadUtils;
import unnamed.NotificationAdapter;
import unnamed.RelativeDateFormatter;

public class NotificationDetailFragment extends Fragment {
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String EXTRA_SERIALIZABLE_NOTIFICATION = "EXTRA_SERIALIZABLE_NOTIFICATION";
    private static final String EXTRA_STRING_ANALYTIC_SOURCE = "EXTRA_STRING_ANALYTIC_SOURCE";

    private User currentUser;
    private Notification notification;
    private AssetAdapter adapter;
    /**
     * One instance for the fragment's life, so the object added to the notification store in
     * onCreateView is the same one removed in onDestroyView.
     */
    private NotificationUpdateListener notificationListener = new NotificationUpdateListener();
    private AssetProvider assetProvider;
    /**
     * Non-null only while an asset request is in flight. loadAssets uses it to refuse a second
     * request, and onDestroy uses it to detect and cancel an unfinished one.
     */
    private Call assetCall;
    private String analyticSource;
    /**
     * Set when a load starts. It anchors the minimum display delay and the elapsed-time value in
     * buildAnalyticProps.
     */
    private long loadStartTime;

    /**
     * The notification must be Serializable because it travels in the argument Bundle. The source
     * string is later reported as "<source>->detail".
     */
    public static NotificationDetailFragment newInstance(Notification notification,
                                                         String analyticSourcePreviousScreen) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_SERIALIZABLE_NOTIFICATION, notification);
        args.putString(EXTRA_STRING_ANALYTIC_SOURCE, analyticSourcePreviousScreen);
        NotificationDetailFragment fragment = new NotificationDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The provider is optional. A host that does not implement AssetProvider simply gets no
        // cached assets, and the list starts empty until loadAssets returns.
        if (context instanceof AssetProvider) {
            assetProvider = (AssetProvider) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            notification = (Notification) getArguments().getSerializable(EXTRA_SERIALIZABLE_NOTIFICATION);
            analyticSource = getArguments().getString(EXTRA_STRING_ANALYTIC_SOURCE);
        }

        // Without a notification no adapter is created, and onCreateView then returns the bare
        // layout with nothing bound.
        if (notification == null) {
            return;
        }

        currentUser = ClientData.getInstance().getAccountManager().getCurrentUser();

        // The expected asset count from the notification extras is kept by the adapter and
        // compared with the loaded count in onAssetsLoaded to decide whether a load-more row is
        // needed.
        adapter = new AssetAdapter(com.bumptech.glide.Glide.with(this),
                notification.getNotificationExtras().getAssetCount());

        if (assetProvider != null) {
            // Use assets the host already holds for this notification, if any.
            final List<DisplayableAsset> cachedAssets = assetProvider.getAssetsForNotification(
                    notification.getId().toString());
            // Cached assets only fill the list early. loadAssets still runs next and replaces them
            // with the server result.
            if (cachedAssets != null) {
                adapter.setAssets(cachedAssets);
            }
        }

        // Called before the view exists. The adapter is not attached to a RecyclerView yet, so its
        // notify calls reach no views until onCreateView sets it.
        loadAssets();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v_notification_detail, container, false);

        // Mirrors onCreate's early return; binding would dereference the notification or adapter.
        if (notification == null || adapter == null) {
            return view;
        }

        String relativeTime = RelativeDateFormatter.formatRelativeTimeAgo(
                notification.getCreatedAt(), getResources());

        // Falls back to the relative time alone when the frame is not known locally. With a frame,
        // both go into the header string resource.
        String titleText = relativeTime;

        Frame frame = ClientData.getInstance().getFrameManager().getFrame(notification.getFrameId());
        if (frame != null) {
            titleText = getString(R.string.m_lt_activity_header,
                    FrameUtil.getFrameDisplayName(frame, getResources()), relativeTime);
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // 8dp converted with the system display metrics, used as the margin for the text the item
        // decoration draws.
        float activityTextMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, Resources.getSystem().getDisplayMetrics());

        Toolbar toolbar = view.findViewById(R.id.toolbar);

        TextView titleView = view.findViewById(R.id.title);
        TextView subtitleView = view.findViewById(R.id.subtitle);

        titleView.setText(titleText);

        // A notification whose activity supports reactions shows the activity's HTML-formatted
        // text. Any other notification gets a subtitle by type, and its own text is drawn above
        // the list as an item decoration. Types other than the two named leave the subtitle as the
        // layout defines it.
        if (notification.getActivityModel() != null
                && notification.getActivityModel().supportsAnyReaction(currentUser)) {
            subtitleView.setText(Html.fromHtml(
                    notification.getActivityModel().getFormattedText(), null, null));
        } else {
            if ("thanks".equals(notification.getType())) {
                subtitleView.setText(R.string.m_lt_thanked);
            } else if ("ownerSawSelected".equals(notification.getType())) {
                subtitleView.setText(R.string.m_lt_seen);
            }

            if (notification.getText() != null) {
                ActivityHeaderDecoration activityDecoration
                        = new ActivityHeaderDecoration(
                        Notification.getEmojiForType(notification.getType(), getResources()),
                        notification.getText(),
                        RelativeDateFormatter.formatRelativeDateTime(notification.getCreatedAt(),
                                getResources()),
                        getContext(), activityTextMargin);
                recyclerView.addItemDecoration(activityDecoration);
            }
        }

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Read back after setSupportActionBar so the up arrow goes on this fragment's toolbar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        View header = view.findViewById(R.id.header);

        // 4dp of vertical padding on the header, computed from the view's own display metrics.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, view.getResources().getDisplayMetrics());
        header.setPadding(0, padding, 0, padding);

        ((ReactionBarView) view.findViewById(R.id.react_bar)).initialize(currentUser,
                "detail");

        // bindReactions sizes padding and offsets from measured heights, so binding waits until
        // the reaction row has been laid out.
        bindReactionsWhenLaidOut(notification, view, false);

        // Log only when the activity will be visible
        if (notification != null && notification.getActivityModel() != null &&
                notification.getActivityModel().supportsAnyReaction(currentUser)) {
            // Fires under the same condition that makes bindReactions show the reaction row, so
            // views of non-reactable notifications are not counted.
            ClientAnalytics.getInstance().track("Activity: ViewDetail",
                    new HashMap<String, Object>() {{
                        put(ClientAnalytics.KEY_STRING_SOURCE,
                                String.format("%s->%s", analyticSource, "detail"));
                        putAll(notification.getActivityModel().analyticProps());
                    }});
        }

        // Added here and removed in onDestroyView, so updates are only delivered while a view
        // hierarchy exists.
        ClientData.getInstance().getNotificationStore().addListener(notificationListener);

        return view;
    }

    /**
     * Builds the shared properties for the asset-load events. For example, a load started at 1000
     * ms and reported at 1650 ms gives 650. The asset count is whatever the adapter holds at call
     * time, and 0 when the adapter or its list is null.
     */
    private Map<String, Object> buildAnalyticProps() {
        final int assetCount =
                (adapter == null || adapter.assets == null) ? 0 : adapter.assets.size();

        return new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_LONG_TIME_ELAPSED_MILLIS,
                    System.currentTimeMillis() - loadStartTime);
            put(ClientAnalytics.KEY_INT_ASSET_COUNT, assetCount);
            put(ClientAnalytics.KEY_STRING_SOURCE,
                    String.format("%s->%s", analyticSource, "detail"));

            if (notification != null) {
                put(ClientAnalytics.KEY_TYPE, notification.getType());
            }
            if (notification != null && notification.getActivityModel() != null) {
                putAll(notification.getActivityModel().analyticProps());
            }
        }};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A non-null call means the request never reached onSuccess or handleError, so it is
        // cancelled and recorded as given up.
        if (assetCall != null) {
            assetCall.cancel();
            ClientAnalytics.getInstance().track("Activity: DetailAssetLoadGaveUp",
                    buildAnalyticProps());
        }

        // Late callbacks check for a null adapter and then skip their UI work.
        adapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ClientData.getInstance().getNotificationStore().removeListener(notificationListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so a detached fragment does not keep a reference to its former host.
        assetProvider = null;
    }

    /**
     * A height of 0 means the row has not been measured yet. The global-layout listener removes
     * itself before binding, so binding runs once per call rather than on every later layout pass.
     */
    private void bindReactionsWhenLaidOut(final Notification notification, final View view,
                                          boolean fromReaction) {
        if (view == null) {
            return;
        }
        final View reactionRow = view.findViewById(R.id.react_bar_holder);
        if (reactionRow.getHeight() == 0.0f) {
            ViewTreeObserver vto = reactionRow.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    reactionRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    bindReactions(notification, view, fromReaction);
                }
            });
        } else {
            bindReactions(notification, view, fromReaction);
        }
    }

    private void bindReactions(Notification notification, View view, boolean fromReaction) {
        if (view == null) {
            return;
        }
        final View reactionRow = view.findViewById(R.id.react_bar_holder);
        final View scroll = view.findViewById(R.id.scroll);

        // The row is made invisible but keeps its space, and it is pushed down by its own height
        // so it sits below the screen. The scroll area loses its bottom padding so content can use
        // that space.
        if (notification == null || notification.getActivityModel() == null
                || !notification.getActivityModel().supportsAnyReaction(currentUser)) {
            reactionRow.setVisibility(View.INVISIBLE);
            reactionRow.setTranslationY(reactionRow.getHeight());
            scroll.setPadding(0, 0, 0, 0);
            return;
        }

        reactionRow.setVisibility(View.VISIBLE);
        ((ReactionBarView) view.findViewById(R.id.react_bar)).updateWithActivityModelAndNotification(notification.getActivityModel(), notification);
        final ViewGroup reactionList = view.findViewById(R.id.reaction_holder);

        List<Reaction> reactions = notification.getActivityModel().getReactions(true, currentUser);
        // With no reactions, only the bar part of the row stays on screen. For example, a 200px
        // row with a 120px reaction list gives 80px of bottom padding and a 120px downward shift.
        if (reactions == null || reactions.isEmpty()) {
            scroll.setPadding(0, 0, 0, reactionRow.getHeight() - reactionList.getHeight());
            reactionRow.setTranslationY(reactionList.getHeight());
            reactionList.setVisibility(View.INVISIBLE);
        } else {
            // With reactions, the whole row is on screen, so the scroll content is padded by the
            // full row height to stay above it.
            scroll.setPadding(0, 0, 0, reactionRow.getHeight());
            reactionRow.setTranslationY(0.0f);
            reactionList.setVisibility(View.VISIBLE);
            // The reaction list holder's first child is reused as the row view for the adapter's
            // reaction holder type, which fills it for this notification.
            new NotificationAdapter.ReactionListHolder(reactionList.getChildAt(0), currentUser)
                    .bindReactions(reactions, notification);
        }
    }

    /**
     * At most one request runs at a time. It is called from onCreate and from the load button, and
     * a tap during a running load does nothing.
     */
    private void loadAssets() {
        if (assetCall != null) {
            return;
        }

        loadStartTime = System.currentTimeMillis();
        // Adds the trailing spinner row and clears hasMore, unless the end-of-list message is
        // already showing.
        adapter.setLoadingMore(true);
        assetCall = ClientAPI.getInstance().getNotificationAssets(notification.getId().toString(), null,
                new APIClient.ObjectCallback<GetNotificationAssetsResult>() {
                    @Override
                    public void onSuccess(final GetNotificationAssetsResult result) {
                        AppLog.debug(logTag, "got assets: " + result.getAssetList().size());
                        // Cleared before scheduling the UI update, so a later onDestroy no longer
                        // counts this load as given up and the load button can start a new one.
                        assetCall = null;

                        // Copied into a new list, so the adapter holds its own list.
                        final List<DisplayableAsset> assets =
                                new ArrayList<>(result.getAssetList());

                        // The 400 ms is measured from loadStartTime and applied by
                        // MainThreadUtils.runAfterMinimumDelay.
                        MainThreadUtils.runAfterMinimumDelay(loadStartTime,
                                TimeUnit.MILLISECONDS.toMillis(400), () -> onAssetsReceived(assets));

                        ClientAnalytics.getInstance().track("Activity: DetailAssetsLoaded",
                                buildAnalyticProps());
                    }

                    private void onAssetsReceived(List<DisplayableAsset> assets) {
                        // The fragment was destroyed between the response and the delayed update.
                        if (adapter == null) return;

                        adapter.setLoadingMore(false);
                        adapter.setAssets(assets);
                        // An empty result adds the end-of-list message. showEndOfList acts only
                        // when the adapter then has no rows at all.
                        if (assets.isEmpty()) {
                            adapter.showEndOfList();
                        }
                    }

                    @Override
                    public void handleError(APIClient.APIException exception) {
                        AppLog.warnThrowable(logTag, "error getting assets for notification", exception);
                        assetCall = null;

                        MainThreadUtils.runAfterMinimumDelay(loadStartTime,
                                TimeUnit.MILLISECONDS.toMillis(400), () -> onAssetsLoadFailed());

                        ClientAnalytics.getInstance().track("Activity: DetailAssetLoadFailure",
                                buildAnalyticProps());
                    }

                    // Turns the spinner into a load-more row when fewer assets than expected are
                    // held, letting the user retry with the button.
                    private void onAssetsLoadFailed() {
                        if (adapter != null) {
                            adapter.onAssetsLoaded();
                        }
                    }
                }, null);
    }

    /**
     * Matches by id, because the store reports changes to any notification.
     */
    private class NotificationUpdateListener extends NotificationListener {
        @Override
        public void onNotificationChanged(Notification updated) {
            if (notification != null && notification.getId().equals(updated.getId()))
            {
                // The stored notification is replaced so later analytics and binding use the
                // updated activity model.
                notification = updated;
                bindReactionsWhenLaidOut(updated, getView(), true);
            }
        }
    }

    /**
     * Footer row of the list. count is the notification's expected asset count and selects the
     * plural form of both messages.
     */
    private class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final TextView messageView;
        private final TextView loadButton;

        private final int count;

        LoadMoreViewHolder(View view, int assetCount) {
            super(view);

            count = assetCount;

            titleView = view.findViewById(R.id.load_more_title);
            messageView = view.findViewById(R.id.message);
            loadButton = view.findViewById(R.id.load_button);
            loadButton.setOnClickListener(this);
        }

        /**
         * End-of-list state: the explanatory message replaces the button.
         */
        public void showEndOfList() {
            messageView.setVisibility(View.VISIBLE);
            loadButton.setVisibility(View.GONE);
            titleView.setText(R.string.m_lt_pics_full_title);
            messageView.setText(
                    getResources().getQuantityText(R.plurals.m_lt_pics_not_in_list, count));
        }

        /**
         * Load-more state: the button replaces the message, and the title's plural form reflects
         * the expected count.
         */
        public void showLoadMore() {
            messageView.setVisibility(View.GONE);
            loadButton.setVisibility(View.VISIBLE);
            titleView.setText(
                    getResources().getQuantityText(R.plurals.m_lt_pics_not_loaded_title, count));
            loadButton.setText(R.string.m_lt_pics_not_loaded_load_top);
        }

        @Override
        public void onClick(View view) {
            // Acts only while the button is visible, so a tap on a row in end-of-list state starts
            // no load.
            if (view.getId() == R.id.load_button && loadButton.getVisibility() == View.VISIBLE) {
                loadAssets();
            }
        }
    }

    /**
     * The Handler is bound to the looper of the thread that creates the holder, which is the
     * thread running onCreateViewHolder.
     */
    private class AssetViewHolder extends RecyclerView.ViewHolder {
        private final RequestManager loader;

        private final ImageView thumbnail;

        private DisplayableAsset asset;

        private final Handler handler;

        AssetViewHolder(View view, RequestManager imageLoader) {
            super(view);

            loader = imageLoader;
            thumbnail = view.findViewById(R.id.thumbnail);

            handler = new Handler();
        }

        void bindAsset(DisplayableAsset asset) {
            this.asset = asset;

            // The thumbnail's width is the target size given to AssetImageLoader, so a load at
            // width 0 would be useless. Before layout, both listeners are attached, and either or
            // both may trigger a load.
            if (thumbnail.getWidth() == 0) {
                // Not laid out yet, so load once the thumbnail has a width.
                ViewTreeObserver vto = thumbnail.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        thumbnail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        loadThumbnail();
                    }
                });
                // Also load after the thumbnail's next layout change.
                thumbnail.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        thumbnail.removeOnLayoutChangeListener(this);
                        // Load from a posted task rather than inside the layout callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadThumbnail();
                            }
                        });
                    }
                });
            } else {
                loadThumbnail();
            }
        }

        private void loadThumbnail() {
            // Guards a layout callback that fires before any asset was bound.
            if (asset == null) {
                return;
            }

            AssetImageLoader loader = new AssetImageLoader(asset, thumbnail, thumbnail.getWidth());
            loader.setAdjustBounds(false, true);
            loader.loadImage(new AssetImageLoader.LoadSettings(), this.loader, null, null);
        }
    }

    /**
     * Shows one row per asset, plus one trailing row while hasMore or loadingMore is set. When
     * endReached is set, it shows a single message row and nothing else.
     */
    private class AssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<DisplayableAsset> assets;

        private final int expectedCount;
        private boolean hasMore;
        private boolean loadingMore;
        private boolean endReached;
        private final RequestManager listener;

        AssetAdapter(RequestManager listener, int expectedCount) {
            this.listener = listener;
            this.expectedCount = expectedCount;
        }

        /**
         * For example, 3 assets with loadingMore set give 4 items, where position 3 is the
         * spinner. With hasMore set instead, position 3 is the load-more message. All other
         * positions are assets.
         */
        @Override
        public int getItemViewType(int pos) {
            if (endReached) return Type.MESSAGE;
            final int count = getItemCount();
            if (hasMore || loadingMore) {
                return (pos == count - 1) ? (hasMore ? Type.MESSAGE : Type.LOADING) : Type.ASSET;
            }
            return Type.ASSET;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The spinner row is built in code: a full-width frame with an indeterminate progress
            // bar centred inside it and 16dp of padding.
            if (viewType == Type.LOADING) {
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.setLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                ProgressBar bar = new ProgressBar(parent.getContext());
                int spinnerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        16, Resources.getSystem().getDisplayMetrics());
                bar.setIndeterminate(true);
                bar.setPadding(spinnerPadding, spinnerPadding, spinnerPadding, spinnerPadding);

                frame.addView(bar);

                FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                barParams.gravity = Gravity.CENTER;
                bar.setLayoutParams(barParams);

                // The spinner needs no binding, so the holder keeps no references.
                return new RecyclerView.ViewHolder(frame) {
                };
            } else if (viewType == Type.MESSAGE) {
                View root = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.v_load_more, parent, false);
                // Double the top padding.
                root.setPadding(root.getPaddingLeft(), 2 * root.getPaddingTop(),
                        root.getPaddingRight(), root.getPaddingBottom());
                // The footer row gets the expected count so its plural texts agree with the
                // notification.
                return new LoadMoreViewHolder(root, expectedCount);
            } else {
                View root = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_notification_asset, parent, false);
                return new AssetViewHolder(root, listener);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AssetViewHolder) {
                ((AssetViewHolder) holder).bindAsset(assets.get(position));
            } else if (holder instanceof LoadMoreViewHolder) {
                if (endReached) {
                    ((LoadMoreViewHolder) holder).showEndOfList();
                } else if (hasMore) {
                    ((LoadMoreViewHolder) holder).showLoadMore();
                }
            }
        }

        @Override
        public int getItemCount() {
            // The end-of-list state replaces the assets entirely, so the list shows only the
            // message row.
            if (endReached) return 1;
            int count = (assets == null) ? 0 : assets.size();
            return (hasMore || loadingMore) ? (1 + count) : count;
        }

        /**
         * A non-empty list leaves the end-of-list state. An empty or null list keeps whatever
         * state is current.
         */
        private void setAssets(List<DisplayableAsset> assets) {
            this.assets = assets;
            if (assets != null && !assets.isEmpty()) {
                this.endReached = false;
            }
            notifyDataSetChanged();
        }

        /**
         * Does nothing when the value is unchanged or the end has been reached. Otherwise it also
         * clears hasMore, so the spinner and the load-more row never show together.
         */
        private void setLoadingMore(boolean loadingMore) {
            if (this.loadingMore != loadingMore && !endReached) {
                this.loadingMore = loadingMore;
                hasMore = false;
                notifyDataSetChanged();
            }
        }

        /**
         * Reachable only with zero rows, so after the flag is set the count is 1 and the inserted
         * position is 0.
         */
        private void showEndOfList() {
            if (!endReached && !hasMore && getItemCount() <= 0) {
                endReached = true;
                notifyItemInserted(getItemCount() - 1);
            }
        }

        /**
         * For example, expecting 5 with 3 held sets hasMore and shows the load-more row. With 3 of
         * 3 held, no trailing row remains.
         */
        private void onAssetsLoaded() {
            if (!hasMore && !endReached) {
                int count = (assets == null) ? 0 : assets.size();
                loadingMore = false;
                hasMore = (count != expectedCount);
                notifyDataSetChanged();
            }
        }

        /**
         * View type codes compared in getItemViewType and onCreateViewHolder. All three must
         * differ.
         */
        final class Type {
            private static final int MESSAGE = 1;
            private static final int LOADING = 1249234;  // Arbitrary, different from 0 or 1
            private static final int ASSET = 0;
        }
    }

    /**
     * Implemented by the host activity to share assets it already has. A null return means none,
     * and onCreate then leaves the list empty until loading finishes.
     */
    public interface AssetProvider {
        List<DisplayableAsset> getAssetsForNotification(String notificationId);
    }
}
