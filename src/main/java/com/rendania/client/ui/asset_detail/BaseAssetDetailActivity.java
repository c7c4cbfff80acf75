/*
 * Hosts a swipeable pager of asset pages that opens with a postponed shared-element transition and
 * fills in as assets arrive. initContent reads the intent extras and builds the adapter around the
 * start asset. It then starts the fetcher and, for a keyed fetcher, subscribes an
 * AssetDataListener to the session cache. A fetch result becomes an AssetsFetchedTask, which is
 * held in fetchedTask until the enter transition has settled and is then run on the thread pool;
 * cache add and remove events become AssetsAddedTask or AssetsRemovedTask. Each task builds
 * wrappers off the UI thread, then installs them on the UI thread and picks the page to show,
 * while every page change drives swipe analytics, the transition views and the page listeners.
 */
package com.rendania.client.ui.asset_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.AssetChangeEvent;
import com.rendania.client.data.AssetDataCallback;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.AssetDetailBridgeHelper;
import com.rendania.client.util.ThreadUtil;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.Logger;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AssetFetcher;
import unnamed.AssetLoading.LoadingSettings;
import unnamed.AssetPagerAdapter;
import unnamed.AssetWrapperListener;
import unnamed.ImageTransitionManager;
import unnamed.KeyedAssetFetcher;
import unnamed.PagerTransformer;
import unnamed.SelectionState;
import unnamed.ViewUtils;
import unnamed.o23;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;

/**
 * Subclasses supply the layout, the pager, the transition helper, the page listeners, the source
 * name and what to do when assets are removed; this class wires them together in initContent.
 */
public abstract class BaseAssetDetailActivity extends AuraActivity implements TransitionHelper.TransitionListener, ViewPager.OnPageChangeListener, AssetFetcher.AssetFetchListener, AssetPageFragment.AssetPageListener {
    /**
     * Simple name of the runtime subclass, used as the log tag.
     */
    public final String tag = getClass().getSimpleName();
    public ViewPager viewPager;
    public AssetFetcher assetFetcher;
    /**
     * Built by createPageListeners in initContent, told about each selected wrapper, and released
     * in onDestroy; null until initContent sets it.
     */
    public Collection<AssetWrapperListener> pageListeners;
    public AssetPagerAdapter pagerAdapter;
    /**
     * Ids of assets the user expanded; seeded from the intent and copied into each update task as
     * its excluded ids.
     */
    public Set<String> expandedAssetIds;
    public boolean showDuplicates;
    public AssetDataListener assetDataListener;
    /**
     * -1 means no page has been recorded since the last content update, so the next selection is
     * stored without being counted as a swipe.
     */
    public int lastPosition = -1;
    public AssetWrapper startAsset;
    public LoadingSettings loadingSettings;
    public PagerTransformer pageTransformer;
    /**
     * Fetch result waiting for the enter transition to finish; while it is non-null,
     * AssetDataListener ignores cache events.
     */
    public AssetsFetchedTask fetchedTask;
    public String analyticType;
    public TransitionHelper transitionHelper;
    /**
     * Set false in onCreate and true a short delay after the postponed enter transition starts.
     */
    public boolean postponeDone;

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // unused
    }

    @Override
    public void onDismiss() {
        // unused
    }

    @Override
    public void onFetchError(Exception e) {
        // A fetch error is only logged; the pager keeps whatever content it already shows.
        Logger.debug(tag, "onFetchError: " + e);
    }

    @Override
    public void onAssetsFetched(List<? extends DisplayableAsset> assets, AssetChangeEvent event) {
        // createFetchTask also stores event as the callback that later add and remove tasks reuse,
        // so cache events do nothing until this has run once.
        final AssetsFetchedTask task = assetDataListener.createFetchTask(assets, event);
        // Posted to the UI thread because fetchedTask and postponeDone are read and written there,
        // and the task is executed from there.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // run now once the enter transition is done, otherwise leave it for startPostponedEnterTransition
                if (postponeDone) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // A second fetch result arriving before the transition ends replaces the
                    // pending one, so only the newest result runs.
                    fetchedTask = task;
                }
            }
        });
    }

    @Override
    public void onViewTapped(MotionEvent motionEvent) {
        // Taps are ignored unless the activity is at least started.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }

        int index = viewPager.getCurrentItem();
        pagerAdapter.getWrapperAt(index);
        AssetPageFragment fragment = pagerAdapter.getFragmentAt(index);
        if (fragment != null && fragment.getRootView() != null) {
            ImageView imageView = fragment.getRootView().findViewById(R.id.image_view_asset_photo);
            ImageTransitionManager.getInstance().setDrawable(imageView.getDrawable());
        }
        throw new RuntimeException("onViewTapped not used");
    }

    @Override
    public SelectionState.Status getSelectionState(AssetWrapper wrapper) {
        return SelectionState.Status.UNSELECTED;
    }

    public String getScreenName() {
        return "Carousel: ViewPhoto";
    }

    @Override
    public View getPageView(int offset) {
        // offset is relative to the current page: with page 0 showing, offset -1 gives index -1
        // and returns null, as does any index at or past the adapter count.
        int currentViewIndex = viewPager.getCurrentItem() + offset;

        if (currentViewIndex < 0 || currentViewIndex >= pagerAdapter.getCount()) {
            return null;
        }

        Fragment fragment = pagerAdapter.getFragmentAt(currentViewIndex);
        if (fragment != null) {
            return fragment.getView();
        } else {
            return null;
        }
    }

    public AssetPagerAdapter createPagerAdapter(AssetWrapper startWrapper, LoadingSettings loadingSettings) {
        return new AssetPagerAdapter(startWrapper, getSupportFragmentManager(), loadingSettings);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is the idle scroll state. Once settled with no fetch running, the current page
        // is announced again; lastPosition already equals it, so no swipe is tracked, but the
        // transition views and listeners are refreshed.
        if (state == 0 && !pagerAdapter.isFetching()) {
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // Direction comes from the difference: from page 3, selecting 2 gives 1 and tracks a left
        // swipe, selecting 4 gives -1 and tracks a right swipe, and a jump to 6 gives -3 and is
        // only logged.
        if (lastPosition == -1) {
            lastPosition = position;
        } else if (lastPosition - position == 1) {
            //swipe left
            ClientAnalytics.getInstance().track(getScreenName(), new HashMap<String, Object>() {
                {
                    put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName());
                    put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_SWIPE_LEFT);
                }
            });
        } else if (lastPosition - position == -1) {
            //swipe right
            ClientAnalytics.getInstance().track(getScreenName(), new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName());
                put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_SWIPE_RIGHT);
            }});
        } else if (lastPosition - position != 0) {
            Logger.debug(tag, "Page select changed by: " + (lastPosition - position));
        }
        lastPosition = position;

        // The selected page's representative asset becomes the current one in
        // ImageTransitionManager.
        AssetWrapper wrapper = pagerAdapter.getWrapperAt(position);
        ImageTransitionManager.updateCurrentAsset(this, wrapper.getRepresentativeAsset());

        AssetPageFragment fragment = pagerAdapter.getFragmentAt(position);
        // Transition views can be set now only when the fragment already has its view.
        if (fragment != null && fragment.getView() != null) {
            transitionHelper.setTransitionViews(fragment.getRootView(), fragment.getView());
        } else {
            //onPageSelected may be called when fragments have not yet been instantiated. In
            //this case, delay until they are instantiated and then set the transition views.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    AssetPageFragment fragment = pagerAdapter.getFragmentAt(position);

                    // If the fragment is still missing after the post, the helper is given nulls
                    // rather than keeping views from an earlier page.
                    if (fragment != null) {
                        transitionHelper.setTransitionViews(fragment.getRootView(), fragment.getView());
                    } else {
                        transitionHelper.setTransitionViews(null, null);
                        Logger.debug(tag, "onPageSelected, but fragment is null");
                    }
                }
            });
        }

        // Null when no listeners were created, in which case selection notifies no one.
        if (pageListeners != null) {
            for (AssetWrapperListener listener : pageListeners) {
                listener.onWrapperSelected(wrapper);
            }
        }
    }

    @Override
    public void onPageSettled(int pagePosition) {
        // unused
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    public void onCropRequested(int context) {
        Logger.log("onCropClicked");
    }

    @Override
    public boolean isCropEnabled() {
        return false;
    }

    public abstract int getLayoutResId();

    public abstract String getSourceName();

    public abstract Collection<AssetWrapperListener> createPageListeners();

    public abstract ViewPager createViewPager();
    public abstract TransitionHelper createTransitionHelper();
    public abstract void onAssetsChanged(List<DisplayableAsset> assetsRemoved);

    /**
     * A null wrapper hides both buttons; otherwise expand is shown and shop is shown only for
     * wrappers without paid content.
     */
    public void updateActionButtons(AssetWrapper wrapper) {
        if (wrapper == null) {
            ViewUtils.setViewVisibility(this, R.id.btnExpand, false);
            ViewUtils.setViewVisibility(this, R.id.btn_shop, false);
        } else {
            ViewUtils.setViewVisibility(this, R.id.btnExpand, true);

            if (wrapper.containsPaidContent()) {
                ViewUtils.setViewVisibility(this, R.id.btn_shop, false);
            } else {
                ViewUtils.setViewVisibility(this, R.id.btn_shop, true);
            }
        }
    }

    @Override
    public void initContent(Bundle bundle) {
        setContentView(getLayoutResId());

        // Duplicates are shown unless the caller passes false explicitly.
        showDuplicates = getIntent().getBooleanExtra(Extra.BOOLEAN_SHOW_DUPLICATES, true);
        loadingSettings = getIntent().getParcelableExtra(Extra.PARCELABLE_ASSET_LOADING_SETTINGS);

        // The extra must be a HashSet because it is cast to one; when it is absent, an empty set
        // is used.
        Serializable serializable = getIntent().getSerializableExtra(Extra.PARCELABLE_SET_EXPANDED_ASSETS);
        if (serializable != null) {
            expandedAssetIds = (HashSet<String>) serializable;
        } else {
            expandedAssetIds = new HashSet<>();
        }

        // Without a fetcher no fetch starts, and since there is no key, no cache callback is
        // registered either.
        if (getIntent().hasExtra(Extra.PARCELABLE_ASSET_FETCHER)) {
            assetFetcher = getIntent().getParcelableExtra(Extra.PARCELABLE_ASSET_FETCHER);
        }

        startAsset = getIntent().getParcelableExtra(Extra.PARCELABLE_START_ASSET);
        // Without a start asset the activity finishes and returns before any view, listener or
        // analytics call is set up.
        if (startAsset == null) {
            Logger.log("Asset is null");
            finish();
            return;
        }
        analyticType = getIntent().getStringExtra(Extra.STRING_ANALYTIC_TYPE);

        transitionHelper = createTransitionHelper();
        viewPager = createViewPager();

        pagerAdapter = createPagerAdapter(startAsset, loadingSettings);
        viewPager.setAdapter(pagerAdapter);
        // The transformer keeps the pager and is also handed to the adapter when a single asset is
        // removed in place.
        pageTransformer = new PagerTransformer(viewPager);
        viewPager.setPageTransformer(false, pageTransformer);
        viewPager.addOnPageChangeListener(this);
        viewPager.setClipToPadding(false);

        pageListeners = createPageListeners();

        String identifier = null;
        // Only keyed fetchers give an identifier; the listener compares cache events against it,
        // and with null no cache callback is registered.
        if (assetFetcher instanceof KeyedAssetFetcher) {
            identifier = ((KeyedAssetFetcher) assetFetcher).getKey();
        }

        assetDataListener = new AssetDataListener(identifier);
        if (identifier != null) {
            ClientData.getInstance().getSessionCache().addCallback(assetDataListener);
        }

        // The listener is added before fetch so that results delivered during the fetch reach
        // onAssetsFetched.
        if (assetFetcher != null) {
            assetFetcher.addListener(this);
            assetFetcher.fetch(this, false);
        }

        // Maps the shared postcard element to whatever page is current when the transition runs.
        setEnterSharedElementCallback(new TransitionElementCallback());
        ClientAnalytics.getInstance().track(getScreenName(), new HashMap<String, Object>() {
            {
                put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName());
                put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_VIEW);
                if (analyticType != null) {
                    put(ClientAnalytics.KEY_TYPE, analyticType);
                }
            }
        });
    }

    @Override
    public void onSwipeClosed() {
        ClientAnalytics.getInstance().track(getScreenName(), new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName());
            put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_CLOSED_SWIPE);
        }});
        finishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ClientAnalytics.getInstance().track(getScreenName(), new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName());
            put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_CLOSED_HARDWARE);
        }});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Postpones the enter transition and requests the transitions window feature before
        // super.onCreate, since window features must be requested before content is set.
        supportPostponeEnterTransition();
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }
        // Reset so that fetch results arriving before the transition has run are held in
        // fetchedTask.
        postponeDone = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the session cache so its events stop reaching this destroyed activity;
        // running update tasks cancel themselves through their lifecycle observer.
        ClientData.getInstance().getSessionCache().removeCallback(assetDataListener);

        if (assetFetcher != null) {
            assetFetcher.cancel();
        }

        if (pageListeners != null) {
            for (AssetWrapperListener listener : pageListeners) {
                listener.release();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            HashMap<String, Object> map = new HashMap<String, Object>() {
                {
                    put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName());
                    put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_CLOSED_BUTTON);
                }
            };
            ClientAnalytics.getInstance().track(getScreenName(), map);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isHomeEnabled() {
        return true;
    }

    @Override
    public void startPostponedEnterTransition() {
        super.startPostponedEnterTransition();
        // The delay is the platform short animation time plus 50 ms, so fetched pages are swapped
        // in only after the enter animation has had time to play.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                postponeDone = true;
                // Runs the held fetch result, if any, and clears it so the cache listener accepts
                // events again.
                if (fetchedTask != null) {
                    fetchedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    fetchedTask = null;
                }
            }
        }, getResources().getInteger(android.R.integer.config_shortAnimTime) + 50);
    }

    @Override
    public boolean onAssetSelected(AssetWrapper wrapper) {
        int currentIndex = viewPager.getCurrentItem();
        // The id is recorded before insertion, even when insertion fails, so later update tasks
        // copy it into their excluded ids.
        expandedAssetIds.add(wrapper.getRepresentativeAsset().getIdentifier());
        if (pagerAdapter.insertAsset(wrapper, currentIndex)) {
            // Only a successful insert at the current index notifies the bridge helper and returns
            // true.
            AssetDetailBridgeHelper.onAssetExpanded(this, wrapper, currentIndex);
            return true;
        }
        return false;
    }

    /**
     * Receives session cache events for every key and acts only on those matching this activity's
     * fetcher key.
     */
    public class AssetDataListener extends AssetDataCallback {
        public String identifier;
        /**
         * Event from the latest fetch; null until the first fetch result arrives, which makes
         * earlier cache events do nothing.
         */
        public AssetChangeEvent callback;

        public AssetDataListener(String identifier) {
            this.identifier = identifier;
        }

        @Override
        public void onAssetsRemoved(String identifier, List<DisplayableAsset> missingAssets, List<DisplayableAsset> errorAssets) {
            if (!identifier.equals(this.identifier)) {
                return;
            }

            // Events are dropped while a fetched task still waits for the transition.
            // missingAssets goes to the task as the assets to keep and errorAssets as the removed
            // ones.
            if (callback != null && fetchedTask == null) {
                new AssetsRemovedTask(missingAssets, errorAssets, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @Override
        public void onAssetsAdded(String fetchIdentifier, List<DisplayableAsset> newAssets, List<DisplayableAsset> assets) {
            if (!fetchIdentifier.equals(this.identifier)) {
                return;
            }

            // Same gating as removals: no fetch result yet, or one still pending, means the added
            // assets are not applied.
            if (callback != null && fetchedTask == null) {
                new AssetsAddedTask(newAssets, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        public AssetsFetchedTask createFetchTask(List<? extends DisplayableAsset> assets, AssetChangeEvent callback) {
            this.callback = callback;
            return new AssetsFetchedTask(assets, callback);
        }
    }

    /**
     * Constructors run on the UI thread and snapshot state, doInBackground builds wrappers, and
     * onPostExecute passes a non-null, non-negative position to onPositionReady unless the task
     * was cancelled.
     */
    @SuppressLint("StaticFieldLeak")
    public abstract class AssetUpdateTask extends AsyncTask<Void, Void, Integer> implements o23 {
        public List<AssetWrapper> wrappers;
        public final List<? extends DisplayableAsset> sourceAssets;
        public final AssetChangeEvent callback;
        public final Set<String> excludedIds;

        public AssetUpdateTask(List<? extends DisplayableAsset> assets, AssetChangeEvent callback) {
            this.sourceAssets = assets;
            this.callback = callback;

            // Copied so that changes to expandedAssetIds while the task runs do not reach the
            // background build.
            excludedIds = new HashSet<>(expandedAssetIds);
        }

        @Override
        public void onPreExecute() {
            // Registered on the UI thread, where the task is executed, so that it is cancelled
            // when the activity is destroyed.
            getLifecycle().addObserver((LifecycleObserver) this);
        }

        @Override
        public Integer doInBackground(Void... voids) {
            // With duplicates shown, wrappers are grouped by buildDuplicates using the snapshot as
            // excluded ids; otherwise each asset is converted directly. The base result is null,
            // so subclasses must return the position.
            if (showDuplicates) {
                wrappers = AssetWrapper.buildDuplicates(sourceAssets, callback, null, excludedIds);
            } else {
                wrappers = AssetWrapper.convert(sourceAssets);
            }
            return null;
        }

        @Override
        public final void onPostExecute(Integer position) {
            if (!isCancelled() && position != null && position >= 0) {
                // Resetting lastPosition makes the selection triggered by the new content count as
                // a first selection, not a swipe.
                lastPosition = -1;
                onPositionReady(position);
            }
        }

        public abstract void onPositionReady(int position);

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // Cancels with interruption when the activity reaches destroy, so onPostExecute skips
            // applying results.
            cancel(true);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class AssetsFetchedTask extends AssetUpdateTask {

        public DisplayableAsset representativeAsset;

        public AssetsFetchedTask(List<? extends DisplayableAsset> assets, AssetChangeEvent callback) {
            super(assets, callback);
            // Read on the UI thread here so the background search knows which asset the activity
            // opened on.
            representativeAsset = startAsset.getRepresentativeAsset();
        }

        @Override
        public Integer doInBackground(Void... voids) {
            Integer position = super.doInBackground(voids);

            // Returns the index of the first wrapper containing the start asset, e.g. 2 when it
            // sits in the third wrapper. If it is not found or there is no representative asset,
            // null leaves the pager unchanged.
            if (representativeAsset != null) {
                for (int i = 0; i < wrappers.size(); i++) {
                    if (wrappers.get(i).containsAsset(representativeAsset)) {
                        return i;
                    }
                }
            }
            return position;
        }

        @Override
        public void onPositionReady(int position) {
            pagerAdapter.setAssets(wrappers, position);
            viewPager.setCurrentItem(position, false);
            // setCurrentItem may report no change when the pager is already on item 0, so that
            // case is announced explicitly.
            if (position == 0) {
                onPageSelected(0);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class AssetsAddedTask extends AssetUpdateTask {
        public AssetWrapper currentWrapper;
        public int startIndex;

        public AssetsAddedTask(List<? extends DisplayableAsset> assets, AssetChangeEvent callback) {
            super(assets, callback);
            // The current index and its wrapper are read on the UI thread at construction so the
            // background search can find where that page moved.
            startIndex = viewPager.getCurrentItem();
            currentWrapper = pagerAdapter.getWrapperAt(startIndex);
        }

        @Override
        public Integer doInBackground(Void... voids) {
            super.doInBackground(voids);

            int position = 0;
            // Searches forward from the old index; for example, old index 4 with the current asset
            // now in wrapper 6 gives 6. If it is not found at or after the old index, position 0
            // is used.
            for (int i = startIndex; i < wrappers.size(); i++) {
                if (wrappers.get(i).containsAsset(currentWrapper.getRepresentativeAsset())) {
                    position = i;
                    break;
                }
            }
            return position;
        }

        @Override
        public void onPositionReady(int position) {
            // A fresh adapter replaces the old one, and the selection is announced explicitly so
            // transition views and listeners follow the new content.
            pagerAdapter = new AssetPagerAdapter(wrappers, position, getSupportFragmentManager(), loadingSettings);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position, false);
            onPageSelected(position);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class AssetsRemovedTask extends AssetUpdateTask {
        public List<DisplayableAsset> removedAssets;
        public int fallbackIndex;
        public boolean removedAll = false;
        public AssetWrapper fallbackWrapper;

        public AssetsRemovedTask(List<? extends DisplayableAsset> keepAssets, List<DisplayableAsset> removedAssets, AssetChangeEvent parent) {
            super(keepAssets, parent);
            // With nothing left to keep, the subclass is told at once and removedAll makes the
            // background step do nothing.
            if (keepAssets.isEmpty()) {
                onAssetsChanged(removedAssets);
                removedAll = true;
                return;
            }
            this.removedAssets = removedAssets;

            int currentIndex = viewPager.getCurrentItem();
            AssetWrapper currentWrapper = pagerAdapter.getWrapperAt(currentIndex);
            // A single removed asset on the current page is removed in place by the adapter,
            // without rebuilding the pager.
            if (removedAssets.size() == 1 && currentWrapper.containsAsset(removedAssets.get(0))) {
                pagerAdapter.removeAsset(removedAssets.get(0), BaseAssetDetailActivity.this, pageTransformer, currentIndex);
                removedAll = true;
                onPageSelected(currentIndex);
                return;
            }

            Set<String> removedIds = new HashSet<>();
            for (DisplayableAsset removedAsset : removedAssets) {
                removedIds.add(removedAsset.getIdentifier());
            }

            // Walks back from the current page, clamped to the last index, to the nearest wrapper
            // whose representative asset survives; e.g. current 5 with 4 pages starts at 3, and if
            // 3 is removed but 2 is kept, fallbackIndex is 2.
            for (int i = Math.min(currentIndex, pagerAdapter.getCount() - 1); i >= 0; i--) {
                AssetWrapper wrapper = pagerAdapter.getWrapperAt(i);
                if (!removedIds.contains(wrapper.getRepresentativeAsset().getIdentifier())) {
                    fallbackWrapper = wrapper;
                    fallbackIndex = i;
                    break;
                }
            }
        }

        @Override
        public Integer doInBackground(Void... voids) {
            // The constructor already handled this case; null makes onPostExecute skip
            // onPositionReady.
            if (removedAll) {
                return null;
            }

            int newPosition = 0;
            super.doInBackground(voids);

            if (fallbackWrapper != null) {
                // Finds the fallback wrapper in the rebuilt list at or before its old index,
                // searching downward; if it is not found, position stays 0.
                for (int i = Math.min(wrappers.size() - 1, fallbackIndex); i >= 0; i--) {
                    if (wrappers.get(i).containsAsset(fallbackWrapper.getRepresentativeAsset())) {
                        newPosition = i;
                        break;
                    }
                }
            }
            return newPosition;
        }

        @Override
        public void onPositionReady(int position) {
            // An empty rebuild means nothing is left to show, so the subclass decides what
            // happens.
            if (wrappers.isEmpty()) {
                onAssetsChanged(removedAssets);
                return;
            }

            // no remaining wrapper was found before the current page, so start from the first one
            if (fallbackWrapper == null) {
                position = 0;
            }

            pagerAdapter = new AssetPagerAdapter(wrappers, position, getSupportFragmentManager(), loadingSettings);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position, false);
            onPageSelected(position);
        }
    }

    /**
     * Runs while the enter transition maps shared elements, pointing the postcard name at the
     * current page's root view.
     */
    public class TransitionElementCallback extends SharedElementCallback {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            AssetPageFragment frag = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
            AssetWrapper wrapper = pagerAdapter.getWrapperAt(viewPager.getCurrentItem());
            // Falls back to the start asset when the adapter has no wrapper for the current index.
            if(wrapper==null)
                wrapper = startAsset;

            ImageTransitionManager.getInstance().setSharedAsset(wrapper.getRepresentativeAsset());
            View root;
            if (frag != null) {
                root = frag.getRootView();
            } else {
                root = null;
            }

            if (root != null) {
                sharedElements.put(getString(R.string.transition_name_postcard), root);
                View rightStampSpacer = root.findViewById(R.id.right_stamp_spacer);
                // Toggles the spacer: when fully transparent it fades in to opaque, otherwise it
                // fades out.
                if(rightStampSpacer.getAlpha() == 0){
                    rightStampSpacer.animate().alpha(1);
                } else{
                    rightStampSpacer.animate().alpha(0);
                }
            }
        }
    }

    /**
     * Without a view the activity starts with no scene transition; with one, its drawable is
     * stored in ImageTransitionManager and the view is shared under the postcard name that
     * TransitionElementCallback maps.
     */
    public static void startActivityWithTransition(Activity activity, Intent intent, ImageView view) {
        ActivityOptionsCompat activityOptions = null;
        if (view != null) {
            String transitionName = activity.getString(R.string.transition_name_postcard);
            Drawable drawableToAnimate = view.getDrawable();
            ImageTransitionManager.getInstance().setDrawable(drawableToAnimate);
            activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName);
        }
        if (activityOptions == null) {
            activity.startActivityForResult(intent, 101);
        } else {
            activity.startActivityForResult(intent, 101, activityOptions.toBundle());
        }
    }

    /**
     * Intent keys written by putActivityExtras and read back in initContent.
     */
    protected static class Extra {
        public static final String BOOLEAN_SHOW_DUPLICATES = "EXTRA_BOOLEAN_SHOW_DUPLICATES";
        public static final String PARCELABLE_ASSET_FETCHER = "EXTRA_PARCELABLE_ASSET_FETCHER";
        public static final String PARCELABLE_ASSET_LOADING_SETTINGS = "EXTRA_PARCELABLE_ASSET_LOADING_SETTINGS";
        public static final String PARCELABLE_START_ASSET = "EXTRA_PARCELABLE_START_ASSET";
        public static final String PARCELABLE_SET_EXPANDED_ASSETS = "EXTRA_PARCELABLE_SET_EXPANDED_ASSETS";
        public static final String STRING_ANALYTIC_TYPE = "EXTRA_STRING_ANALYTIC_TYPE";
    }

    /**
     * These keys must match the ones read in initContent. A null wrapper makes the started
     * activity finish at once.
     */
    public static void putActivityExtras(Intent intent, AssetWrapper wrapper, AssetFetcher assetFetcher, boolean showDuplicates, LoadingSettings loadingSettings, HashSet<String> expandedIds, String analyticType) {
        intent.putExtra(BaseAssetDetailActivity.Extra.BOOLEAN_SHOW_DUPLICATES, showDuplicates);
        intent.putExtra(BaseAssetDetailActivity.Extra.PARCELABLE_ASSET_FETCHER, assetFetcher);
        intent.putExtra(BaseAssetDetailActivity.Extra.PARCELABLE_ASSET_LOADING_SETTINGS, loadingSettings);
        intent.putExtra(BaseAssetDetailActivity.Extra.PARCELABLE_START_ASSET, wrapper);
        intent.putExtra(BaseAssetDetailActivity.Extra.PARCELABLE_SET_EXPANDED_ASSETS, expandedIds);
        intent.putExtra(BaseAssetDetailActivity.Extra.STRING_ANALYTIC_TYPE, analyticType);
    }
}
