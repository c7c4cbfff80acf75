/*
 * Base fragment that shows a list of assets fetched by an AssetLoader taken from its arguments,
 * leaving layout and display to subclasses through the abstract methods. onViewCreated registers
 * the fragment as the loader's listener and starts a load. onLoaded then either shows the empty
 * state or starts an AssetLoadTask that hands the list to applyAssets on a pool thread, and it
 * schedules a retry while the loader still reports a pending load. For BackgroundAssetLoader
 * fetchers, a FetchResultObserver also follows the shared asset key store and holds updates back
 * until the fragment is started. A LoadingIndicator debounces the shimmer, and the `loading` flag
 * gates pull-to-refresh and deferred callbacks.
 */
package com.rendania.client.ui.asset_list;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.AssetChanged;
import com.rendania.client.data.AssetListListener;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AssetImageLoader;
import unnamed.AssetLoadState;
import unnamed.AssetLoader;
import unnamed.BackgroundAssetLoader;
import unnamed.AssetGridViewHolder;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.GridLayoutManager;
import unnamed.MainThreadUtils;
import com.rendania.client.R;
import unnamed.ViewUtil;

@Deprecated
public abstract class AssetListFragment extends LoadingFragment implements AssetLoader.LoadListener, AssetChanged.RectChangeListener, SwipeRefreshLayout.OnRefreshListener, AssetGridViewHolder.LongClickHandler {

    /**
     * Work passed to runOrDeferCallback: it runs at once when no load is in flight, or else after
     * the next onLoaded or onError.
     */
    public interface LoadCallback {
        void run();
    }

    /**
     * Bundle keys written by createArguments and read back in onCreate.
     */
    private static final String EXTRA_PARCELABLE_ASSET_FETCHER = "EXTRA_PARCELABLE_ASSET_FETCHER";
    private static final String EXTRA_PARCELABLE_ASSET_LOADING_SETTINGS = "EXTRA_PARCELABLE_ASSET_LOADING_SETTINGS";
    private static final String EXTRA_PARCELABLE_SCROLL_INFO = "EXTRA_PARCELABLE_SCROLL_INFO";

    /**
     * Retry delays for onLoaded while the fetcher reports a pending load, set in the static block
     * at the end to 3000, 1000 and 10000 ms.
     */
    public static final long BASE_RETRY_DELAY_MS;
    public static final long RETRY_STEP_MS;
    public static final long MAX_RETRY_DELAY_MS;

    public AssetLoader assetFetcher;
    public AssetImageLoader.LoadSettings loadingSettings;
    public ViewUtil.ScrollInfo scrollInfo;
    public View emptyView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Task currently applying a list; each new task is started only after the previous one is
     * cancelled, so an older list cannot land after a newer one.
     */
    public AssetLoadTask loadTask;
    public LoadingIndicator loadingIndicator;
    /**
     * Only one callback is held, so a second runOrDeferCallback during the same load replaces the
     * first before it runs.
     */
    public LoadCallback pendingCallback;

    public String fetchKey;
    public FetchResultObserver fetchObserver;

    /**
     * Number of consecutive onLoaded calls that found a load still pending; it grows the retry
     * delay and resets to 0 once nothing is pending.
     */
    public int retryCount = 0;

    public final String tag = this.getClass().getSimpleName();

    /**
     * Set by loadAssets when a load starts and cleared by onLoaded or onError once they reach the
     * main-thread part.
     */
    public boolean loading = false;

    /**
     * Receives list changes for fetchKey from the shared asset key store. While the fragment is
     * below STARTED, it stores at most one update and replays it on ON_START. A second update that
     * arrives while held discards both and asks for a full reload instead.
     */
    public class FetchResultObserver extends AssetListListener implements LifecycleObserver {

        /**
         * Set when the list must be reloaded but no view exists; fragment onStart consumes it.
         */
        public boolean pendingReload = false;

        public boolean pendingAssetsAvailable = false;
        public boolean pendingRefreshAvailable = false;

        public List<DisplayableAsset> pendingExtras;
        public List<DisplayableAsset> pendingAssets;
        public List<DisplayableAsset> pendingSecondaryAssets;

        public FetchResultObserver() {
            getLifecycle().addObserver(this);
        }

        @Override
        public void onAssetsAdded(final String key, final List<DisplayableAsset> assets, final List<DisplayableAsset> extras) {
            // The key store notifies every listener, so updates for other keys are ignored.
            if (!key.equals(fetchKey)) return;

            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                // On the first held update shouldDefer returns true and the data is kept; on a
                // second it drops everything and triggers a reload.
                if (shouldDefer()) {
                    pendingAssetsAvailable = true;
                    pendingAssets = assets;
                    pendingExtras = extras;
                }
                return;
            }

            // Cancel a running task before starting this one, so its older list is not applied
            // afterwards.
            if (loadTask != null) loadTask.cancelLoad();

            // Hide the empty view as soon as the first assets arrive, without waiting for the
            // task.
            if (getAssetCount() == 0 && !assets.isEmpty()) {
                hideEmptyView();
            }

            loadTask = new AssetLoadTask(assets, createAssetQuery());
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The hook gets the size of the delivered list, not the count shown after applying it.
            onNewAssetCount(assets.size());
        }

        @Override
        public void onAssetsCleared(String key) {
            if (key.equals(fetchKey)) {
                if (getView() != null) {
                    loadAssets(true);
                } else {
                    pendingReload = true;
                }
            }
        }

        @Override
        public void onAssetsChanged(final String key, final List<DisplayableAsset> assets, final List<DisplayableAsset> secondaryAssets) {
            if (!key.equals(fetchKey)) return;

            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                if (shouldDefer()) {
                    pendingRefreshAvailable = true;
                    pendingAssets = assets;
                    pendingSecondaryAssets = secondaryAssets;
                }
            } else {
                // Read the count before showAssets, so the empty state appears only when this
                // change empties a list that had items.
                final int oldCount = getAssetCount();

                if (loadTask != null) loadTask.cancelLoad();

                // secondaryAssets is shown at once on the calling thread, while the hook below
                // gets the size of assets.
                showAssets(secondaryAssets);

                if (oldCount > 0 && getAssetCount() == 0) {
                    updateEmptyState();
                }

                onNewAssetCount(assets.size());
            }
        }

        /**
         * Returns true when the caller may store its update. If an update is already held, it
         * clears all held data, calls onAssetsCleared (which reloads now if a view exists or sets
         * pendingReload), and returns false.
         */
        public boolean shouldDefer() {
            if (pendingAssetsAvailable || pendingRefreshAvailable) {
                pendingAssetsAvailable = false;
                pendingRefreshAvailable = false;
                pendingAssets = null;
                pendingSecondaryAssets = null;
                pendingExtras = null;

                onAssetsCleared(fetchKey);

                return false;
            }
            return true;
        }

        /**
         * Runs on ON_START despite its name. The lifecycle is already STARTED when this event is
         * dispatched, so the replayed call passes the state check; an added update takes
         * precedence over a changed one.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onResume() {
            if (pendingAssetsAvailable) {
                onAssetsAdded(fetchKey, pendingAssets, pendingExtras);
            } else if (pendingRefreshAvailable) {
                onAssetsChanged(fetchKey, pendingAssets, pendingSecondaryAssets);
            }

            pendingAssetsAvailable = false;
            pendingRefreshAvailable = false;
            pendingAssets = null;
            pendingExtras = null;
            pendingSecondaryAssets = null;
        }
    }

    /**
     * Snapshot of the current scroll position for createArguments, or null when there is no layout
     * manager yet.
     */
    public ViewUtil.ScrollInfo createScrollInfo() {
        if (getLayoutManager() == null) return null;
        return new ViewUtil.ScrollInfo(getLayoutManager());
    }

    /**
     * Arguments bundle the fragment must be created with. A null scrollInfo means nothing to
     * restore, which also allows the split first load in AssetLoadTask.
     */
    public static Bundle createArguments(final AssetLoader assetFetcher, final AssetImageLoader.LoadSettings loadingSettings, final ViewUtil.ScrollInfo scrollInfo) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_PARCELABLE_ASSET_FETCHER, assetFetcher);
        arguments.putParcelable(EXTRA_PARCELABLE_ASSET_LOADING_SETTINGS, loadingSettings);
        arguments.putParcelable(EXTRA_PARCELABLE_SCROLL_INFO, scrollInfo);
        return arguments;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must carry a fetcher, because onViewCreated and onDestroyView call it
        // without a null check.
        assetFetcher = getArguments().getParcelable(EXTRA_PARCELABLE_ASSET_FETCHER);
        loadingSettings = getArguments().getParcelable(EXTRA_PARCELABLE_ASSET_LOADING_SETTINGS);
        scrollInfo = getArguments().getParcelable(EXTRA_PARCELABLE_SCROLL_INFO);

        // Only BackgroundAssetLoader fetchers get a key-store observer. Otherwise fetchObserver stays null,
        // and every use checks for that.
        if (assetFetcher instanceof BackgroundAssetLoader) {
            fetchKey = ((BackgroundAssetLoader) assetFetcher).getDataKey();
            fetchObserver = createFetchObserver();
            ClientData.getInstance().getAssetKeyStore().addListener(fetchObserver);
        }
    }

    public FetchResultObserver createFetchObserver() {
        return new FetchResultObserver();
    }

    /**
     * The steps run in a fixed order: the empty view is looked up before initViews, because
     * initViews passes it to the loading indicator as a content view.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(getLayoutResId(), container, false);
        setupContentView(root);

        emptyView = root.findViewById(R.id.emptyView);
        if (emptyView != null) {
            // The title text (emptyMsg) acts as a retry button and triggers a refreshing load.
            emptyView.findViewById(R.id.emptyMsg).setOnClickListener(v -> onRetryClicked(v));
        }

        AssetChanged.create(getContext(), getLifecycle(), this);

        initViews(root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate; fetchObserver is null for fetchers that are not
        // BackgroundAssetLoader.
        if (fetchObserver != null) {
            ClientData.getInstance().getAssetKeyStore().removeListener(fetchObserver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The fragment can outlive its view; an onLoaded that arrives without a view only marks
        // pendingReload.
        assetFetcher.stopLoading();

        if (loadTask != null) loadTask.cancelLoad();

        // The indicator observes the fragment's lifecycle, not the view's, so it has to be removed
        // here by hand.
        if (loadingIndicator != null) getLifecycle().removeObserver(loadingIndicator);
    }

    public final void onRetryClicked(final View v) {
        refreshAssets();
    }

    public void refreshAssets() {
        loadAssets(true);
    }

    /**
     * Reports a state that is waiting for resume when there is one, otherwise the last state
     * requested.
     */
    public boolean isLoadingIndicatorVisible() {
        if (loadingIndicator == null) return false;
        return loadingIndicator.isLoadingShown();
    }

    public abstract void setupContentView(final View root);

    /**
     * Only grid layouts take the span count; a linear layout manager is left unchanged. initViews
     * passes 1.
     */
    public void configureRecycler(final RecyclerView recycler, final int span) {
        if (recycler.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recycler.getLayoutManager()).setSpanCount(span);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A reload requested while there was no view takes priority; otherwise the indicator that
        // initViews turned on is dropped when items are already shown.
        if (fetchObserver != null && fetchObserver.pendingReload) {
            fetchObserver.pendingReload = false;
            loadAssets(true);
        } else if (getAssetCount() > 0) {
            // assets are already shown, so the loading indicator is not needed
            if (loadingIndicator != null) loadingIndicator.setLoading(false);
        }
    }

    @Override
    public void onViewCreated(final View root, final Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // The listener is set before the first load so that its result reaches onLoaded.
        assetFetcher.setListener(this);
        loadAssets(false);
    }

    @Override
    public boolean onAssetLongClick(final AssetWrapper asset, int pos) {
        // Default returns false, so the long click is not consumed.
        return false;
    }

    /**
     * If a load is in flight, the callback waits for onLoaded or onError, whichever comes first.
     */
    public void runOrDeferCallback(final LoadCallback callback) {
        if (!loading) {
            callback.run();
        } else {
            pendingCallback = callback;
        }
    }

    /**
     * Resets the list to empty, wires pull-to-refresh, and starts the shimmer.
     */
    public final void initViews(final View root) {
        if (root == null) return;

        // start from an empty list until the first fetch delivers assets
        applyAssets(new ArrayList<>(), new SelectionStore(), new AssetLoadState());

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);

        if (swipeRefreshLayout != null) {
            // Pull-to-refresh stays disabled for a fetcher that is not ready; applyLoading also
            // only toggles it when the fetcher is ready.
            if (assetFetcher.isReady()) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(this);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        }

        final ShimmerFrameLayout container = root.findViewById(R.id.shimmerContainer);
        if (container != null) {
            loadingIndicator = new LoadingIndicator(container);
            // The shimmer appears only 300 ms from now, and only if loading has not ended by then.
            loadingIndicator.setLoading(true);

            attachLoadingIndicator(loadingIndicator);
        }

        final RecyclerView recycler = root.findViewById(R.id.recycler);
        if (recycler != null) {
            configureRecycler(recycler, 1);
        }
    }

    /**
     * The empty view is faded out with the content while loading; subclasses can override this to
     * register more content views.
     */
    public void attachLoadingIndicator(final LoadingIndicator loadingIndicator) {
        if (emptyView != null) loadingIndicator.addContentView(emptyView);
    }

    /**
     * Does nothing without a fetcher or an attached context; in the latter case `loading` is left
     * unchanged.
     */
    public final void loadAssets(final boolean refresh) {
        if (assetFetcher == null) return;

        if (getContext() != null) {
            // The indicator is switched on here only if the empty view was showing.
            hideEmptyState();
            loading = true;
            assetFetcher.startLoad(getContext(), refresh);
        }
    }

    /**
     * For an empty list while photos sync: a finished sync shows the empty state, a running one
     * keeps the loading indicator up.
     */
    public void setLoadingState(final boolean syncFinished, final boolean syncing) {
        if (loadingIndicator != null) loadingIndicator.setLoading(syncing);
        if (syncFinished) showEmptyState(getView(), false);
    }

    /**
     * Hook for subclasses, called with the size of each delivered list.
     */
    public void onNewAssetCount(final int count) {

    }

    /**
     * Called by applyLoading after the shimmer has been switched on or off.
     */
    public void onLoadingChanged(boolean loading) {

    }

    /**
     * Default null query for tasks started from key store updates.
     */
    public SelectionStore createAssetQuery() {
        return null;
    }

    /**
     * Applies a list through applyAssets on a pool thread, then on the main thread hides the
     * shimmer and restores the saved scroll once. cancelSignal is passed to applyAssets, and
     * cancelLoad sets both it and the AsyncTask cancel flag.
     */
    public class AssetLoadTask extends AsyncTask<Void, Integer, Void> {

        public final List<? extends DisplayableAsset> assets;
        public final SelectionStore query;
        public final AssetLoadState cancelSignal;

        public AssetLoadTask(final List<? extends DisplayableAsset> assets, final SelectionStore query) {

            // a null list is treated as empty
            this.assets = assets == null ? new ArrayList<DisplayableAsset>() : assets;
            this.query = query;
            this.cancelSignal = new AssetLoadState();
        }

        public void cancelLoad() {

            this.cancelSignal.cancel();
            this.cancel(true);
        }


        @Override
        public Void doInBackground(Void... param) {

            // work on a copy of the asset list
            List<DisplayableAsset> copy = new ArrayList<>(assets);

            boolean postedPartialResult = false;

            // A large first load with no scroll position to restore is applied in two steps: with
            // 1200 assets and an empty list, 500 items are applied and shown, then all 1200. The
            // single progress value 0 hides the shimmer and the empty view after the first step.
            if (scrollInfo == null && assets.size() > 500 && getAssetCount() == 0) {
                applyAssets(copy.subList(0, 500), query, cancelSignal);

                publishProgress(0);

                postedPartialResult = true;
            }

            // When the list was empty beforehand this is 0, and the progress update then hides the
            // empty view.
            final int oldCount = getAssetCount();

            applyAssets(copy, query, cancelSignal);

            if (!postedPartialResult)
                publishProgress(oldCount);

            return null;
        }

        @Override
        public void onProgressUpdate(Integer... params) {
            if (loadingIndicator != null) loadingIndicator.setLoading(false);

            // A value of 0 means the list was empty before this apply.
            if (params != null && params[0] != null && params[0] == 0) {
                hideEmptyView();
            }

            if (scrollInfo != null && getLayoutManager() != null) {
                scrollInfo.scrollTo(getLayoutManager());

                // Cleared so that later loads do not jump back, and so the split first load
                // becomes possible.
                scrollInfo = null;
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // AsyncTask runs onPostExecute only for tasks that were not cancelled.
            loadTask = null;
        }
    }

    public abstract void showAssets(List<DisplayableAsset> assets);

    public abstract void applyAssets(List<DisplayableAsset> assets, SelectionStore params, AssetLoadState loadState);

    /**
     * Message type passed to the fetcher's text getters; showEmptyState uses 1 for errors instead.
     */
    public int getEmptyMessageType() {
        return 0;
    }

    public abstract int getAssetCount();

    public abstract int getLayoutResId();

    public abstract LinearLayoutManager getLayoutManager();

    public void hideEmptyView() {
        if (getView() != null && emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike hideEmptyView, this also switches the indicator on, because it is called when a load
     * starts.
     */
    public void hideEmptyState() {
        if (getView() != null && emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            if (loadingIndicator != null) {
                loadingIndicator.setLoading(true);
            }
        }
    }

    /**
     * Hidden whenever items exist. Otherwise it picks type 1 for errors or getEmptyMessageType,
     * asks the fetcher for message, subtitle and title, hides the view if all three are null, and
     * hides each text whose string is null.
     */
    public void showEmptyState(final View view, final boolean error) {
        if (view == null || emptyView == null) return;

        if (assetFetcher == null || getAssetCount() > 0) {
            emptyView.setVisibility(View.GONE);
            return;
        }

        final int type;

        if (error) {
            type = 1;
        } else {
            type = getEmptyMessageType();
        }

        final String message = assetFetcher.getMessage(getResources(), type);
        final String subtitle = assetFetcher.getSubtitle(getResources(), type);
        final String title = assetFetcher.getTitle(getResources(), type);

        if (message == null && subtitle == null && title == null) {
            emptyView.setVisibility(View.GONE);
            return;
        }

        final TextView textMessage = emptyView.findViewById(R.id.message);
        final TextView textSubtitle = emptyView.findViewById(R.id.subtitle);
        final TextView textTitle = emptyView.findViewById(R.id.emptyMsg);

        if (message == null) {
            textMessage.setVisibility(View.GONE);
        } else {
            textMessage.setVisibility(View.VISIBLE);
            textMessage.setText(message);
        }

        if (subtitle == null) {
            textSubtitle.setVisibility(View.GONE);
        } else {
            textSubtitle.setVisibility(View.VISIBLE);
            textSubtitle.setText(subtitle);
        }

        if (title == null) {
            textTitle.setVisibility(View.GONE);
        } else {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(title);
        }

        emptyView.setVisibility(View.VISIBLE);
    }

    public void updateEmptyState() {
        showEmptyState(getView(), false);
    }

    /**
     * Debounces the shimmer. Showing waits 300 ms, and hiding waits until the shimmer has been
     * visible for 300 ms. isLoading holds the requested state, while applyLoading makes the change
     * visible and waits for RESUMED, keeping the latest deferred state in pendingLoading.
     */
    public class LoadingIndicator implements LifecycleObserver {

        public final long minShowMillis = TimeUnit.MILLISECONDS.toMillis(300);
        public final long minHideMillis = TimeUnit.MILLISECONDS.toMillis(300);

        public ShimmerFrameLayout shimmer;
        public List<View> contentViews = new ArrayList<>();

        public boolean isLoading;
        public Long loadStartTime;
        public Boolean pendingLoading;

        public LoadingIndicator(final ShimmerFrameLayout shimmerFrameLayout) {
            shimmer = shimmerFrameLayout;

            // Starts visible but fully transparent and stopped, so the first real show only has to
            // fade it in.
            shimmer.setVisibility(View.VISIBLE);
            shimmer.setAlpha(0.0f);
            shimmer.stopShimmer();

            getLifecycle().addObserver(this);
        }

        public void addContentView(View view) {
            contentViews.add(view);
        }

        public boolean isLoadingShown() {
            return pendingLoading != null ? pendingLoading : isLoading;
        }

        public final void showAfterDelay() {
            // Re-checks the state, so a load that ended within the 300 ms never shows the shimmer.
            if (isLoading) applyLoading(true);
        }

        public final void hideAfterDelay() {
            // Re-checks the state, so a new load that starts during the wait cancels the hide.
            if (!isLoading) applyLoading(false);
        }

        public final void hideShimmer() {
            shimmer.setVisibility(View.GONE);
        }

        public void setLoading(final boolean loading) {
            if (loading == isLoading) return;

            isLoading = loading;

            if (loading) {

                MainThreadUtils.postDelayed(() -> showAfterDelay(), minShowMillis);
            } else {

                // This holds the elapsed time, not a delay. If the shimmer showed 100 ms ago, the
                // hide is posted 200 ms later; if it never showed, loadStartTime is null, the
                // elapsed time is huge, and the hide happens at once.
                long delay = System.currentTimeMillis() - (loadStartTime != null ? loadStartTime : 0);

                if (delay >= minHideMillis) {

                    applyLoading(false);
                } else {

                    MainThreadUtils.postDelayed(() -> hideAfterDelay(), minHideMillis - delay);
                }
            }
        }

        /**
         * Perform any animation changes or loading state changes and notify listeners (only if resumed)
         */
        public void applyLoading(final boolean loading) {
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {

                //we'll apply it later
                pendingLoading = loading;
                return;
            }

            pendingLoading = null;

            // Pull-to-refresh is disabled while the shimmer shows, but only for a ready fetcher.
            if (swipeRefreshLayout != null && assetFetcher.isReady()) {
                swipeRefreshLayout.setEnabled(!loading);
            }

            if (loading) {

                // Content disappears at once while the shimmer fades in over it.
                for (final View view : contentViews) view.setAlpha(0f);

                shimmer.setVisibility(View.VISIBLE);
                shimmer.setAlpha(0f);
                shimmer.startShimmer();
                shimmer.animate().alpha(1f);

                loadStartTime = System.currentTimeMillis();
            } else {

                for (final View view : contentViews) view.animate().alpha(1f);

                shimmer.stopShimmer();
                // Fades out in 150 ms and then goes GONE, so it no longer covers the list.
                shimmer.animate().alpha(0f).setDuration(150).withEndAction(() -> hideShimmer());

                loadStartTime = null;
            }

            onLoadingChanged(loading);

            // Also set here because replaying a deferred state can change it.
            isLoading = loading;
        }

        /**
         * Applies the last state that was deferred while the fragment was not resumed.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void resumeLoadingIfNeeded() {

            if (pendingLoading != null) {

                applyLoading(pendingLoading);
            }
        }
    }

    /**
     * Updates the indicator, and with reload set starts a non-refreshing load.
     */
    public void updateLoadingState(final boolean loading, final boolean reload) {
        if (loadingIndicator != null) {
            loadingIndicator.setLoading(loading);
        }
        if (reload) {
            loadAssets(false);
        }
    }

    static {
        // Retry delays: 3 s base, plus 1 s per retry, capped at 10 s.
        final TimeUnit time = TimeUnit.SECONDS;

        BASE_RETRY_DELAY_MS = time.toMillis(3);
        RETRY_STEP_MS = time.toMillis(1);
        MAX_RETRY_DELAY_MS = time.toMillis(10);
    }

    @Override
    public void onError(final Exception error) {
        // Without a view it only logs; the state reset below needs the views.
        AppLog.warn(tag, "onFetchError: " + error);

        if (getView() == null) return;

        // Only errors that occur while the user can see the fragment are tracked.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {

            ClientAnalytics.getInstance().track("AssetFetcherFragment: ResumedFetchError", new HashMap<String, Object>() {{

                put("AssetFetcherClass", assetFetcher == null ? null : assetFetcher.getClass().getSimpleName());
                put(ClientAnalytics.KEY_ERROR, error);
                put(ClientAnalytics.KEY_INT_ASSET_COUNT, getAssetCount());
            }});
        }

        loading = false;

        if (loadingIndicator != null) {
            loadingIndicator.setLoading(false);
        }

        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);

        if (pendingCallback != null) {
            pendingCallback.run();
            pendingCallback = null;
        }

        // Shows the error texts (type 1) when the list is empty.
        showEmptyState(getView(), true);
    }

    @Override
    public void onLoaded(final List<? extends DisplayableAsset> assets, final SelectionStore query) {
        if (getView() == null) {
            if (fetchObserver != null) fetchObserver.pendingReload = true;
            return;
        }

        final boolean loadPending = assetFetcher.isLoadPending();

        MainThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loading = false;

                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);

                if (loadTask != null) loadTask.cancelLoad();

                if (pendingCallback != null) {
                    pendingCallback.run();
                    pendingCallback = null;
                }

                // An empty result keeps the shimmer up while the fetcher is still pending;
                // otherwise the shimmer hides and the empty state shows.
                if (assets.isEmpty()) {
                    applyAssets(new ArrayList<>(), query, new AssetLoadState());

                    if (loadingIndicator != null) loadingIndicator.setLoading(loadPending);

                    if (!loadPending) updateEmptyState();
                } else {
                    loadTask = new AssetLoadTask(assets, query);
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // Retries run at 3, 4, 5 s and so on; from the eighth retry (retryCount 7) the delay stays
        // at 10 s. new Handler() posts to the calling thread's Looper.
        if (loadPending) {
            // fetch still pending: reload with a growing delay, capped at MAX_RETRY_DELAY_MS
            long delay = BASE_RETRY_DELAY_MS + RETRY_STEP_MS * retryCount;

            if (delay > MAX_RETRY_DELAY_MS) {
                delay = MAX_RETRY_DELAY_MS;
            }

            retryCount++;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAssets(false);
                }
            }, delay);
        } else {
            retryCount = 0;
        }
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loadAssets(true);
        }
    }
}
