package com.rendania.client.ui.asset_list;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.AssetChanged;
import com.rendania.client.data.AssetChanged.AssetChangedListener;
import com.rendania.client.data.AssetChangeEvent;
import com.rendania.client.data.AssetDataCallback;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.BaseFragment;
import com.rendania.client.util.ThreadUtil;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AdapterState;
import unnamed.AssetFetcher;
import unnamed.AssetFetcher.AssetFetchListener;
import unnamed.AssetLoading.LoadingSettings;
import unnamed.AssetSelection.AssetSelectionListener;
import unnamed.KeyedAssetFetcher;
import androidx.lifecycle.LifecycleObserver;
import unnamed.ListScroll.ScrollInfo;
import unnamed.RecyclerUtil;

/**
 * This fragment is used to fetch assets either from a local or remote source and provide support
 * for displaying loading and empty messages to the user.
 */
@Deprecated
public abstract class BaseAssetFetcherFragment extends BaseFragment implements AssetFetchListener,
        AssetChangedListener, SwipeRefreshLayout.OnRefreshListener, AssetSelectionListener {

    public static final long INITIAL_DELAY_MS = TimeUnit.SECONDS.toMillis(3);
    public static final long DELAY_STEP_MS = TimeUnit.SECONDS.toMillis(1);
    public static final long MAX_DELAY_MS = TimeUnit.SECONDS.toMillis(10);

    public final String tag = this.getClass().getSimpleName();

    /**
     * The {@link AssetFetcher} for fetching the current list of Assets to display.
     */
    public AssetFetcher assetFetcher = null;

    public String fetcherKey;

    @Nullable
    public AssetDataListener assetDataListener;

    /**
     * The settings to determine how the progressbar and empty text should appear based on the
     * current state.
     */
    public LoadingSettings loadingSettings = null;
    public ScrollInfo scrollInfo;

    public AssetLoadTask loadTask;
    /**
     * Used to display a progressbar while the list is loading.
     */
    public LoadingHelper loadingHelper;

    /**
     * Default empty view for when there are no Assets in the list. Normally, the text of the views
     * contained inside should changed before displaying via the {@link
     * #updateEmptyView(View, boolean)}
     * method.
     * <p>
     * This View may be null if an empty view was not provided in the view returned by {@link
     * #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     */
    @Nullable
    public View emptyView;

    /**
     * Provides pull-to-refresh for the Assets in the local list. It is important to tell the View
     * that you are finished refreshing the list by calling {@link
     * SwipeRefreshLayout#setRefreshing(boolean)} with false to hide the refresh indicator.
     * <p>
     * This View may be null if a swipe layout was not provided in the view returned by {@link
     * #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     */
    @Nullable
    public SwipeRefreshLayout refreshLayout;

    /**
     * Set by startFetch and reset when a fetch result or error is handled on the UI thread.
     */
    public boolean fetching = false;

    // Track the number of retries for retrieving the latest asset list
    public int retryCount = 0;

    /**
     * Creates the arguments to use for this Fragment for the given values
     *
     * @param assetFetcher The {@link AssetFetcher} to use for fetching the remote/local asset list
     * @param settings The {@link LoadingSettings} to use for displaying the progressbar and empty
     * text
     * @param scrollInfo The {@link ScrollInfo} to restore once the list is loaded, may be null
     * @return the arguments for this fragment
     */
    public static Bundle createArguments(AssetFetcher assetFetcher, LoadingSettings settings,
            @Nullable ScrollInfo scrollInfo) {

        // These keys are read back in onCreate.
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_PARCELABLE_ASSET_FETCHER", assetFetcher);
        args.putParcelable("EXTRA_PARCELABLE_ASSET_LOADING_SETTINGS", settings);
        args.putParcelable("EXTRA_PARCELABLE_SCROLL_INFO", scrollInfo);
        return args;
    }


    /**
     * Creates a {@link ScrollInfo} object to store the current state of the list. This includes the
     * current position according to {@link #getLayoutManager()}
     *
     * @return A ScrollInfo object corresponding to the current list state, or null if unavailable
     */
    public ScrollInfo createScrollInfo() {
        if (getLayoutManager() == null) {
            return null;
        }
        return new ScrollInfo(getLayoutManager());
    }

    /**
     * Should simply return the layoutManager used by the {@link RecyclerView}. This is used to
     * obtain the top position of the RecyclerView when attempting to restore it.
     *
     * @return the LinearLayoutManager for this fragment
     */
    public abstract LinearLayoutManager getLayoutManager();

    /**
     * Returns the number of Assets loaded by the fragment
     *
     * @return the number of Assets currently loaded by the fragment
     */
    public abstract int getAssetCount();

    /**
     * Used by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} to inflate the view using the
     * correct layout ID.
     *
     * @return the layout resource identifier
     */
    public abstract int getLayoutResId();

    /**
     * Initializes the view returned by inflating the layout using {@link #getLayoutResId()}. This
     * may be used if there are custom views that need to be initialized after inflating the layout.
     *
     * @param view the result of inflating the layout using {@link #getLayoutResId()}
     */
    public abstract void initContentView(View view);

    /**
     * Sets the new Assets for displaying in the appropriate UI (e.g. list) set up by this
     * Fragment's views.
     *
     * @param assets the list of Assets to display in an appropriate UI
     * @param assetChangeEvent the change event that accompanies the Assets
     * @param callback the AdapterState used to cancel pending updates
     */
    public abstract void setAssets(List<DisplayableAsset> assets,
            AssetChangeEvent assetChangeEvent, AdapterState callback);

    /**
     * Updates the displayed Assets with the given list of updated Assets.
     *
     * @param assets The list of new assets to update
     */
    public abstract void updateAssets(List<DisplayableAsset> assets);

    /**
     * Returns the change event to pass along with Assets delivered by the data listener
     * @return the change event or NULL
     */
    public AssetChangeEvent createDefaultCallback(){
        return null;
    }

    /**
     * Convenience method for performing any configuration on the {@link RecyclerView} part of this
     * Fragment, using the given number of items per row.
     *
     * @param recyclerView the recycler view as part of the inflated view hierarchy that
     * represents this fragment
     * @param itemsPerRow the number of items to display per row in the recyclerView (if it is a
     * grid)
     */
    public void configureRecyclerView(RecyclerView recyclerView, int itemsPerRow) {
        RecyclerUtil.setUp(recyclerView, itemsPerRow);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from createArguments; the keys are shared with it, and a fragment
        // without arguments fails here.
        assetFetcher = getArguments().getParcelable("EXTRA_PARCELABLE_ASSET_FETCHER");
        loadingSettings = getArguments().getParcelable("EXTRA_PARCELABLE_ASSET_LOADING_SETTINGS");
        scrollInfo = getArguments().getParcelable("EXTRA_PARCELABLE_SCROLL_INFO");

        if(assetFetcher instanceof KeyedAssetFetcher){
            fetcherKey = ((KeyedAssetFetcher)assetFetcher).getKey();
            assetDataListener = createAssetDataListener();
            // Registered for the fragment's whole life and removed in onDestroy.
            ClientData.getInstance().getAssetData().addCallback(assetDataListener);
        }
    }

    @CallSuper
    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(getLayoutResId(), container, false);
        initContentView(rootView);

        // Must be assigned before setupViews, which attaches it to the LoadingHelper as a fade
        // view.
        emptyView = rootView.findViewById(R.id.empty_view);

        if (emptyView != null) {
            emptyView.findViewById(R.id.retry_button).setOnClickListener(this::onRetryClicked);
        }

        AssetChanged.observe(getContext(), getLifecycle(), this);

        setupViews(rootView);

        return rootView;
    }

    public final void setupViews(@Nullable View rootView) {
        if(rootView == null){
            return;
        }
        // An empty list is set first so the adapter has data before the first fetch starts in
        // onViewCreated.
        setAssets(new ArrayList<>(), new AssetChangeEvent(), new AdapterState());

        // Configure the SwipeRefreshLayout if it exists. This enables doing pull-to-refresh if
        // the asset fetcher supports it
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        if (refreshLayout != null) {
            // assetFetcher comes from the arguments and is dereferenced without a null check here.
            if (assetFetcher.supportsRefresh()) {
                refreshLayout.setEnabled(true);
                refreshLayout.setOnRefreshListener(this);
            } else {
                refreshLayout.setEnabled(false);
            }
        }

        ShimmerFrameLayout loadingView = rootView.findViewById(R.id.shimmer_loading);

        if(loadingView != null) {

            loadingHelper = new LoadingHelper(loadingView);
            loadingHelper.setLoading(true);
            attachEmptyView(loadingHelper);
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.image_list);

        if(recyclerView != null){

            configureRecyclerView(recyclerView, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(assetDataListener != null){
            ClientData.getInstance().getAssetData().removeCallback(assetDataListener);
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener set in onViewCreated and cancels any in-flight load so no assets
        // are set onto a destroyed view.
        assetFetcher.removeListener();

        if (loadingHelper != null) {
            getLifecycle().removeObserver(loadingHelper);
        }

        if (loadTask != null) {
            loadTask.cancelLoad();
        }
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();

        // refreshPending is set when results or an invalidation arrived without a view; a refresh
        // fetch replaces the dropped data. Otherwise existing assets clear the loading indicator.
        if(assetDataListener != null && assetDataListener.refreshPending){
            assetDataListener.refreshPending = false;
            startFetch(true);
        } else if (getAssetCount() > 0) {
            if(loadingHelper != null) {
                loadingHelper.setLoading(false);
            }
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listen for Asset fetches
        assetFetcher.setListener(this);

        // Start the asset fetch
        startFetch(false);
    }

    /**
     * Updates the LoadingHelper's visibility with the given {@code loading} value. If specified,
     * this operation also triggers a fetch of the associated AssetFetcher.
     *
     * @param loading indicates whether the AssetFetcher associated with this Fragment is loading
     * @param resetFetch indicates whether to begin a fetch of the AssetFetcher
     */
    public void updateLoading(boolean loading,
            boolean resetFetch) {
        if(loadingHelper != null) {
            loadingHelper.setLoading(loading);
        }

        if (resetFetch) {
            startFetch(false);
        }
    }

    /**
     * Refreshes the Assets for this fragment. The list will not be reset and any existing elements
     * will remain visible until fetching is completed.
     */
    public void retryFetch() {
        startFetch(true);
    }

    public final void startFetch(boolean refresh){

        // Does nothing without a context. fetching stays true until onAssetsFetched or
        // onFetchError resets it, which makes onRefresh ignore pulls during a fetch.
        if (assetFetcher != null && getContext() != null) {

            // If the empty view was visible it is hidden and the loading indicator is shown again.
            resetEmptyView();
            fetching = true;
            assetFetcher.fetch(getContext(), refresh);
        }
    }

    @Override
    @CallSuper
    public void onRefresh() {
        if (!fetching) {
            startFetch(true);
        }
    }

    @Override
    @CallSuper
    public void onFetchError(Exception error) {
        Logger.debug(tag, "onFetchError: " + error);

        // Only update the UI when the fetcher is still in use
        if (getView() != null) {

             // Errors are tracked only while the fragment is resumed.
             if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                 ClientAnalytics.getInstance().track("AssetFetcherFragment: ResumedFetchError",
                         new HashMap<String, Object>(){{
                             put("AssetFetcherClass", assetFetcher == null? null : assetFetcher.getClass().getSimpleName());
                             put(ClientAnalytics.KEY_ERROR, error);
                             put(ClientAnalytics.KEY_INT_ASSET_COUNT, getAssetCount());
                         }});
             }

            fetching = false;
            if (loadingHelper != null) {
                loadingHelper.setLoading(false);
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // Passing true selects empty state 1 for the texts shown after an error.
            updateEmptyView(getView(), true);
        }
    }

    /**
     * Indicates how the default empty state should be displayed when {@link #updateEmptyView(View,
     * boolean)} is called while not loading.
     *
     * @return the empty state passed to the {@link AssetFetcher}
     */
    public int getDefaultEmptyState() {
        return 0;
    }

    /**
     * Convenience method which takes care of attaching the empty view to be faded out automatically
     * when a LoadingHelper is attached during the initial {@link #setupViews(View)} operation by
     * calling {@link LoadingHelper#addFadeView(View)}. This method should not need to be called
     * directly.
     */
    public void attachEmptyView(LoadingHelper loadingHelper) {

        if(emptyView != null){

            loadingHelper.addFadeView(emptyView);
        }
    }

    /**
     * Updates the empty view as though the given {@code loading} value is the current state. When
     * {@code loading} is true the empty state 1 is used, otherwise the state returned from {@link
     * #getDefaultEmptyState()} is used to look up the texts from the {@link AssetFetcher}.
     *
     * @param emptyView the root view of this fragment, or null before the view is created
     * @param loading whether the fetcher is still loading or has finished loading Assets
     */
    @CallSuper
    public void updateEmptyView(@Nullable View emptyView, boolean loading) {

        // Ignore calls before onCreateView is called or when the layout has no empty view
        if (emptyView == null || this.emptyView == null){
            return;
        }

        // The empty view is shown only with no assets loaded; otherwise it is hidden.
        if (assetFetcher != null && getAssetCount() <= 0) {

            // State 1 while loading, otherwise getDefaultEmptyState(), which is 0 unless
            // overridden.
            int emptyState = loading ? 1 :  getDefaultEmptyState();

            String title = assetFetcher.getEmptyTitle(getResources(),  emptyState);
            String subTitle = assetFetcher.getEmptySubtitle(getResources(), emptyState);
            String action = assetFetcher.getEmptyAction(getResources(), emptyState);

            // With no title, subtitle or action the whole empty view is hidden instead of showing
            // an empty frame.
            if (title == null && subTitle == null && action == null) {

                this.emptyView.setVisibility(View.GONE);
                return;
            }

            TextView titleView = this.emptyView.findViewById(R.id.title);
            TextView subtitleView = this.emptyView.findViewById(R.id.subtitle);
            TextView actionView = this.emptyView.findViewById(R.id.retry_button);

            if (title == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }

            if (subTitle == null) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subTitle);
            }

            if (action == null) {
                actionView.setVisibility(View.GONE);
            } else {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(action);
            }

            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the empty view if it is visible.
     */
    public void hideEmptyView() {

        View view = getView();

        if (view != null && emptyView != null && emptyView.getVisibility() ==
                View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Trigger an update for the empty state view
     */
    public void showEmptyState() {
        updateEmptyView(getView(), false);
    }

    /**
     * Simple convenience method for returning whether the {@link LoadingHelper} indicates that the
     * view is loading this fragment's assets
     */
    @CallSuper
    public boolean isLoading(){
        if(loadingHelper == null){
            return false;
        }

        return loadingHelper.isLoadingOrPending();
    }

    public AssetDataListener createAssetDataListener() {
        return new AssetDataListener();
    }

    public void resetEmptyView() {
        View view = getView();

        if (view != null && emptyView != null && emptyView.getVisibility() ==
                View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            if (loadingHelper != null) {
                loadingHelper.setLoading(true);
            }
        }
    }

    @CallSuper
    public void onAssetCountChanged(int newAssetCount) {
        // no-op default implementation
    }

    /**
     * Called when the loading state of the fragment changes
     *
     * @param isLoading true if the fragment is loading, false otherwise
     */
    @CallSuper
    public void onLoadingStateChanged(boolean isLoading) {
        // no-op default implementation
    }

    /**
     * Not handled by default.
     */
    @Override
    public boolean onAssetClicked(AssetWrapper wrapper, int position) {
        return false;
    }

    @Override
    public void onAssetsFetched(List<? extends DisplayableAsset> assets, AssetChangeEvent assetChangeEvent) {

        // With no view the fetched assets are dropped; refreshPending makes onStart run a refresh
        // fetch once the fragment is visible again.
        if (getView() == null) {
            if(assetDataListener != null){
                assetDataListener.refreshPending = true;
            }
            return;
        }

        // Read on the calling thread before posting, so both the UI runnable and the retry
        // scheduling below see the same pending state.
        final boolean hasNext = assetFetcher.isPending();

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                fetching = false;

                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                // Ensure the load task is stopped
                if (loadTask != null) {
                    // Cancels the previous task's AdapterState so its queued updates cannot
                    // overwrite the newer result.
                    loadTask.cancelLoad();
                }

                // Avoid the payload dance if there are no assets to display
                if (assets.isEmpty()) {

                    // An empty result skips the background task and clears the list directly.
                    setAssets(new ArrayList<DisplayableAsset>(), assetChangeEvent, new AdapterState());

                    // Keep showing the loading state while the fetcher is still pending, otherwise
                    // show the empty state
                    if (loadingHelper != null) {
                        // Loading stays visible while the fetcher has more pending, and the empty
                        // state is shown only after the last response.
                        loadingHelper.setLoading(hasNext);
                    }

                    if (!hasNext) {

                        showEmptyState();
                    }
                } else {
                    loadTask = new AssetLoadTask(assets, assetChangeEvent);

                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        if (hasNext) {

            // Retry delay grows by one second per retry and is capped at ten: retryCount 0 gives
            // 3000 ms, 4 gives 7000 ms, and 7 or more gives 10000 ms.
            long nextDelay = INITIAL_DELAY_MS + (DELAY_STEP_MS * retryCount);

            if (nextDelay > MAX_DELAY_MS) {
                nextDelay = MAX_DELAY_MS;
            }

            retryCount++;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startFetch(false);
                }
            }, nextDelay);
        }
    }

    private void onRetryClicked(View view) {
        retryFetch();
    }

    /**
     * Helper class designed to handle the visibility of the given {@link ShimmerFrameLayout} for
     * smoothly transitioning between loading and finished, based on the loading state delivered
     * through {@link #setLoading(boolean)}. Changes are deferred until the fragment is resumed.
     * <p>
     * Additionally, any client View can be added to the helper by calling {@link
     * #addFadeView(View)}
     */
    public class LoadingHelper implements LifecycleObserver {

        public boolean loading;
        /**
         * Null means no loading change is waiting for ON_RESUME.
         */
        public Boolean pendingLoading;

        public final long showDelayMs = TimeUnit.MILLISECONDS.toMillis(300);
        public final long hideDelayMs = TimeUnit.MILLISECONDS.toMillis(300);
        /**
         * Set when the shimmer is applied and cleared when it is hidden; null means the shimmer is
         * not showing.
         */
        public Long loadStartMillis;

        public ShimmerFrameLayout shimmerLayout;

        public List<View> fadeViews;

        public LoadingHelper(ShimmerFrameLayout shimmerLayout) {

            fadeViews = new ArrayList<>();

            this.shimmerLayout = shimmerLayout;
            // Made visible but fully transparent so the first applyLoading(true) fades it in from
            // alpha 0.
            shimmerLayout.setVisibility(View.VISIBLE);
            this.shimmerLayout.setAlpha(0f);
            this.shimmerLayout.stopShimmer();

            // Registration is needed for resumeLoadingIfNeeded to receive ON_RESUME.
            getLifecycle().addObserver(this);
        }

        private void showIfStillLoading(){
            if (loading) {
                applyLoading(true);
            }
        }

        private void hideIfStillIdle(){
            if (!loading) {
                applyLoading(false);
            }
        }

        private void hideShimmer(){
            this.shimmerLayout.setVisibility(View.GONE);
        }

        public void addFadeView(View view){
            fadeViews.add(view);
        }

        /**
         * Simple convenience method to provide an {@link LoadingHelper} client access to the last set
         * value of {@code loading}
         *
         * @return the loading state waiting to be applied if there is one, otherwise the last value
         * passed to {@link #setLoading(boolean)}
         */
        public boolean isLoadingOrPending(){

            // A deferred value takes precedence over the last value passed to setLoading.
            return pendingLoading == null? loading : pendingLoading;
        }

        public void setLoading(boolean loading) {
            // Repeated calls with the same value return early so no duplicate delayed show or hide
            // runnables are queued.
            if(loading == this.loading){
                return;
            }

            this.loading = loading;

            if(loading){
                // Showing is delayed by showDelayMs; showIfStillLoading does nothing if loading
                // ended in the meantime, so loads shorter than 300 ms never show the shimmer.
                ThreadUtil.postOnMainDelayed(this::showIfStillLoading, showDelayMs);

            } else {

                // When loadStartMillis is null the shimmer was never applied, so totalLoadTime
                // stays at the current epoch time, which exceeds hideDelayMs and hides at once.
                long totalLoadTime = System.currentTimeMillis();

                if(loadStartMillis != null){
                    totalLoadTime -= loadStartMillis;
                }

                // Hide can be immediate if the loading indicator appeared for some time
                if(totalLoadTime >= hideDelayMs){

                    applyLoading(false);
                } else {
                    ThreadUtil.postOnMainDelayed(this::hideIfStillIdle, hideDelayMs - totalLoadTime);
                }
            }
        }

        public void applyLoading(boolean loading) {

            // Visual changes are applied only while RESUMED; otherwise the latest requested value
            // is kept in pendingLoading and applied by resumeLoadingIfNeeded on ON_RESUME.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                pendingLoading = loading;
                return;
            }

            pendingLoading = null;

            // Pull-to-refresh is disabled while the shimmer shows; when the fetcher does not
            // support refresh the layout stays disabled as set in setupViews.
            if (refreshLayout != null && assetFetcher.supportsRefresh()) {
                refreshLayout.setEnabled(!loading);
            }

            if(loading){
                for(View view : fadeViews){

                    view.setAlpha(0f);
                }

                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.setAlpha(0f);
                shimmerLayout.startShimmer();
                shimmerLayout.animate().alpha(1f);

                loadStartMillis = System.currentTimeMillis();
            } else {

                for(View view : fadeViews){

                    view.animate().alpha(1f);
                }

                // Stop the shimmer, fade it out and hide it once the fade ends
                shimmerLayout.stopShimmer();

                // Fades out over 150 ms and only then sets the shimmer to GONE, so a fade-in
                // started meanwhile by applyLoading(true) sets it VISIBLE again.
                shimmerLayout.animate()
                        .alpha(0f)
                        .setDuration(150)
                        .withEndAction(this::hideShimmer);

                loadStartMillis = null;
            }

            onLoadingStateChanged(loading);
            // Set here too because this method is also reached directly from resumeLoadingIfNeeded
            // with a deferred value.
            this.loading = loading;
        }

        @CallSuper
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void resumeLoadingIfNeeded(){
            if(pendingLoading != null){

                applyLoading(pendingLoading);
            }
        }
    }

    /**
     * Task to perform preprocessing of Asset list fetched through {@link AssetFetcher} in a
     * background thread and update the UI from where it left off
     */
    public class AssetLoadTask extends AsyncTask<Void, Integer, Void> {

        public final List<? extends DisplayableAsset> assets;
        public final AssetChangeEvent changeEvent;
        public final AdapterState adapterState;

        public AssetLoadTask(List<? extends DisplayableAsset> assets,
                AssetChangeEvent assetChangeEvent) {

            if (assets == null) {
                this.assets = new ArrayList<>();
            } else {
                this.assets = assets;
            }
            changeEvent = assetChangeEvent;
            adapterState = new AdapterState();
        }

        /**
         * Cancels any updates that may have been queued up through the {@link AdapterState} passed
         * to {@link #setAssets(List, AssetChangeEvent, AdapterState)} and then cancels the actual task
         */
        public void cancelLoad() {

            // The AdapterState is cancelled first so queued adapter updates are dropped even if
            // the task is already past doInBackground.
            adapterState.cancel();
            cancel(true);
        }

        @Override
        public Void doInBackground(Void... params) {

            boolean paginate = false;

            // The full list is copied so that the 500-item subList and the full list handed to
            // setAssets both come from a list owned by this task.
            List<DisplayableAsset> assetsCopy = new ArrayList<>(assets);

            // If this is the first load, paginate if needed due to a large amount of Assets
            if (scrollInfo == null && assets.size() > 500 &&
                    getAssetCount() == 0) {

                paginate = true;
                // This runs on the AsyncTask worker thread, so setAssets is invoked off the main
                // thread here.
                setAssets(assetsCopy.subList(0, 500), changeEvent, adapterState);

                // Hide the empty state
                publishProgress(0);
            }

            // Store the existing count in order to figure out the previous last index
            int oldSize = getAssetCount();

            setAssets(assetsCopy, changeEvent, adapterState);

            // Inform the UI that the list of Assets is updated
            if (!paginate) {
                // The count before this load is passed on; 0 tells onProgressUpdate that the list
                // was empty and the empty view should be hidden. In the paginated case progress
                // was already published once.
                publishProgress(oldSize);
            }

            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {

            if (loadingHelper != null) {
                loadingHelper.setLoading(false);
            }

            // 0 means the list was empty before this load, or that the first paginated page has
            // just been set.
            if (values != null && values[0] != null && values[0] == 0) {

                hideEmptyView();
            }

            // The saved scroll position is restored once and then cleared, so later loads do not
            // jump back to it.
            if (scrollInfo != null && getLayoutManager() != null) {
                scrollInfo.restore(getLayoutManager());

                scrollInfo = null;
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {

            // onPostExecute runs on the main thread after a task finishes without cancellation.
            loadTask = null;
        }
    }

    /**
     * Observer for asset data changes that defers delivery until the fragment is started, for
     * cases where the ui was not ready at the time of call
     */
    public class AssetDataListener extends AssetDataCallback implements LifecycleObserver {

        /**
         * Read and cleared in onStart.
         */
        public boolean refreshPending = false;

        public List<DisplayableAsset> pendingAssets;
        public List<DisplayableAsset> pendingUpdatedAssets;
        public List<DisplayableAsset> pendingExtras;
        public boolean deliveryPending = false;
        public boolean updatePending = false;

        public AssetDataListener(){
            getLifecycle().addObserver(this);
        }

        @Override
        public void onAssetsDelivered(String fetcherKey, List<DisplayableAsset> updateAssets, List<DisplayableAsset> deliverExtras) {

            // fetcherKey is set only for a KeyedAssetFetcher, which is also the only case where
            // this listener is created; other keys belong to other fetchers.
            if(fetcherKey.equals(BaseAssetFetcherFragment.this.fetcherKey) == false) {
                return;
            }

            // While not STARTED only one call is held. If a delivery or update is already waiting,
            // drainPendingState discards both and triggers an invalidation instead, so the data is
            // refetched rather than partly replayed.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) == false) {
                if(drainPendingState()){
                    deliveryPending = true;
                    pendingAssets = updateAssets;
                    pendingExtras = deliverExtras;
                }

                return;
            }

            // Ensure the load task is stopped
            if (loadTask != null) {
                loadTask.cancelLoad();
            }

            // Always attempt to hide the empty view, just in case one was shown after loading
            if (getAssetCount() == 0 && !updateAssets.isEmpty()) {

                hideEmptyView();
            }

            // createDefaultCallback returns null unless overridden, so the change event here may
            // be null.
            loadTask = new AssetLoadTask(updateAssets, createDefaultCallback());

            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            onAssetCountChanged(updateAssets.size());
        }

        @Override
        public void onAssetsInvalidated(String fetcherKey) {
            if(fetcherKey.equals(BaseAssetFetcherFragment.this.fetcherKey) == false){
                return;
            }

            if(getView() != null){
                startFetch(true);
            } else {
                refreshPending = true;
            }
        }

        @Override
        public void onAssetsUpdated(String fetcherKey, List<DisplayableAsset> assetSubset,
                List<DisplayableAsset> updatedAssets) {
            if(fetcherKey.equals(BaseAssetFetcherFragment.this.fetcherKey) == false) {
                return;
            }

            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) == false) {
                // Same deferral rule as onAssetsDelivered: a second deferred call turns into an
                // invalidation.
                if(drainPendingState()){
                    updatePending = true;
                    pendingAssets = assetSubset;
                    pendingUpdatedAssets = updatedAssets;
                }

                return;
            }

            int oldSize = getAssetCount();
            updateAssets(updatedAssets);

            // Shows the empty state only when this update removed the last asset, not when the
            // list was already empty.
            if (oldSize > 0 && getAssetCount() == 0) {

                showEmptyState();
            }

            onAssetCountChanged(assetSubset.size());
        }

        /**
         * Clear any pending states pushed before {@link #onResume()}
         *
         * @return false if a pending call was drained, true if nothing was pending
         */
        public boolean drainPendingState(){

            // Returns false when something was pending and has been replaced by an invalidation;
            // callers store the new call only when this returns true.
            if(deliveryPending || updatePending){
                deliveryPending = false;
                updatePending = false;
                pendingAssets = null;
                pendingUpdatedAssets = null;
                pendingExtras = null;

                // Fake an asset change so the client notices or the client's data will drift
                onAssetsInvalidated(fetcherKey);

                return false;
            }

            return true;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onResume(){
            // Runs on ON_START despite its name. During ON_START dispatch the lifecycle already
            // reports STARTED, so the replayed call is not deferred again. At most one of the two
            // pending kinds is replayed.
            if(deliveryPending){
                onAssetsDelivered(fetcherKey, pendingAssets, pendingExtras);
            }else if(updatePending){
                onAssetsUpdated(fetcherKey, pendingAssets, pendingUpdatedAssets);
            }

            // Cleared after the replay so a later ON_START does not deliver the same data twice.
            deliveryPending = false;
            updatePending = false;
            pendingAssets = null;
            pendingUpdatedAssets = null;
            pendingExtras = null;
        }
    }

}
