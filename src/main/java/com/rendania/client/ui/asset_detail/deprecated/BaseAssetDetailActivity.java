/*
 * Shows a swipeable pager of asset detail pages. The screen is opened with a shared-element
 * transition and configured entirely from the intent extras that putActivityExtras writes.
 * initContent reads those extras, builds the pager, adapter and swipe-dismiss helper, registers
 * with the asset key store and starts the loader. The loader's onLoaded result becomes a
 * FocusedLoadTask, which is parked in pendingLoader until the delayed runnable in
 * startPostponedEnterTransition sets enterTransitionDone. Later store updates come through
 * DataListener and run CurrentPositionTask or FallbackLoadTask. These rebuild the wrappers off the
 * main thread and then move the pager to a resolved position. Analytics events record opening,
 * swipes, and closing by swipe, home button or back.
 */
package com.rendania.client.ui.asset_detail.deprecated;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.AssetListListener;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.asset_detail.SwipeDismissHandler;
import com.rendania.client.util.AssetDetailBridgeHelper;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AssetClickListener;
import unnamed.AssetDetailTransitions;
import unnamed.AssetImageLoader;
import unnamed.AssetLoader;
import unnamed.BackgroundAssetLoader;
import unnamed.AssetSelectionHandler;
import unnamed.DetailPagerAdapter;
import unnamed.MainThreadUtils;
import unnamed.PagerTransformer;
import unnamed.ViewUtil;

public abstract class BaseAssetDetailActivity extends AuraActivity implements SwipeDismissHandler.SwipeCallbacks, ViewPager.OnPageChangeListener, AssetLoader.LoadListener, AssetDetailFragment2.AssetDetailInterface {
    /**
     * Uses the runtime class, so log lines name the concrete subclass rather than this base class.
     */
    public final String logTag = getClass().getSimpleName();

    /**
     * A value of -1 means no page has been recorded yet. onPageSelected compares against it to
     * classify swipes, and AssetLoadTask resets it to -1 before a programmatic jump so the jump is
     * not counted as a swipe.
     */
    public int lastPosition = -1;
    public Collection<AssetClickListener> listeners;
    public DetailPagerAdapter adapter;
    public ViewPager viewPager;
    public AssetWrapper startAsset;
    public AssetLoader fetcher;
    public String analyticsType;
    public boolean showDuplicates;
    public boolean enterTransitionDone;
    public DataListener dataListener;
    public AssetImageLoader.LoadSettings loadingSettings;
    public PagerTransformer pageTransformer;
    public SwipeDismissHandler assetDetailHelper;
    /**
     * Identifiers of representative assets whose duplicates have been expanded. The set is seeded
     * from the intent and grown by removeAsset, and each AssetLoadTask copies it so rebuilt
     * wrappers keep those groups expanded.
     */
    public Set<String> expandedAssets;
    /**
     * Holds the initial loader while the enter transition is still running. While it is non-null,
     * DataListener also skips its update tasks.
     */
    public FocusedLoadTask pendingLoader;

    @Override
    public void initContent(final Bundle savedInstanceState) {
        // The layout comes from the subclass and is set before any of the subclass hooks below
        // run.
        setContentView(getLayoutResId());
        // Unpack expected parcelables
        showDuplicates = getIntent().getBooleanExtra("EXTRA_BOOLEAN_SHOW_DUPLICATES", true);
        loadingSettings = getIntent().getParcelableExtra("EXTRA_PARCELABLE_ASSET_LOADING_SETTINGS");
        // putActivityExtras stores a HashSet here. When the extra is absent an empty set is used
        // instead, so removeAsset and AssetLoadTask can always use the field.
        Serializable stored = getIntent().getSerializableExtra("EXTRA_PARCELABLE_SET_EXPANDED_ASSETS");
        if (stored != null) {
            expandedAssets = (HashSet<String>)stored;
        } else {
            expandedAssets = new HashSet<>();
        }
        // The fetcher is optional. Without it no load starts, and the pager keeps the adapter that
        // was built from startAsset alone.
        if (getIntent().hasExtra("EXTRA_PARCELABLE_ASSET_FETCHER")) {
            fetcher = getIntent().getParcelableExtra("EXTRA_PARCELABLE_ASSET_FETCHER");
        }
        startAsset = getIntent().getParcelableExtra("EXTRA_PARCELABLE_START_ASSET");
        // With no start asset there is nothing to show, so the activity finishes before any pager
        // or listener is set up.
        if (startAsset == null) {
            AppLog.assertFail("Asset is null");
            finish();
            return;
        }
        analyticsType = getIntent().getStringExtra("EXTRA_STRING_ANALYTIC_TYPE");

        // Set up pager
        assetDetailHelper = createAssetDetailHelper();
        viewPager = createViewPager();
        adapter = createAdapter(startAsset, loadingSettings);
        viewPager.setAdapter(adapter);
        pageTransformer = new PagerTransformer(viewPager);
        // Passing false keeps the pages in their normal drawing order.
        viewPager.setPageTransformer(false, pageTransformer);
        viewPager.addOnPageChangeListener(this);
        // Lets neighbouring pages draw into the pager's padding, so they can stay visible beside
        // the current page.
        viewPager.setClipToPadding(false);

        listeners = createListeners();
        onSetupViews(savedInstanceState);
        String key = null;
        // Only a BackgroundAssetLoader exposes a data key. For other fetchers the key stays null,
        // DataListener is never registered, and later store updates are not seen.
        if (fetcher instanceof BackgroundAssetLoader) {
            key = ((BackgroundAssetLoader) fetcher).getDataKey();
        }
        dataListener = new DataListener(key);
        if (key != null) {
            ClientData.getInstance().getAssetKeyStore().addListener(dataListener);
        }

        if (fetcher != null) {
            // The listener is set before startLoad so onLoaded and onError reach this activity.
            fetcher.setListener(this);
            fetcher.startLoad(this, false);
        }
        // TransitionCallback picks the shared element at mapping time, so the transition uses
        // whichever page is current then.
        setEnterSharedElementCallback(new TransitionCallback());

        // Sends one view event per initContent call; the type is added only when the intent
        // carried it.
        ClientAnalytics.getInstance().track(getAnalyticsEventName(), new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, getAnalyticsSource());
            put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_VIEW);
            if (analyticsType != null) {
                put(ClientAnalytics.KEY_TYPE, analyticsType);
            }
        }});
    }

    public abstract int getLayoutResId();

    public abstract String getAnalyticsSource();

    public abstract ViewPager createViewPager();

    public abstract SwipeDismissHandler createAssetDetailHelper();

    public abstract Collection<AssetClickListener> createListeners();

    /**
     * Called by FallbackLoadTask when the updated asset list is empty, with the assets reported as
     * changed.
     */
    public abstract void showFallbackAssets(List<DisplayableAsset> restoreAssets);

    /**
     * Called once the pager and its click listeners are set up; subclasses set up their own views
     * here.
     */
    public void onSetupViews(Bundle savedInstanceState) {
    }

    public boolean isTransitionEnabled() {
        return true;
    }

    @Override
    public void onLongPressed() {
        // Not used
    }

    /**
     * Records the representative asset's identifier as expanded even when the adapter then
     * declines. A broadcast is sent, and true returned, only when the adapter expands the wrapper
     * at the current page.
     */
    @Override
    public boolean removeAsset(AssetWrapper wrapper) {
        int currentItem = viewPager.getCurrentItem();
        expandedAssets.add(wrapper.getRepresentativeAsset().getIdentifier());
        if (adapter.expandAsset(wrapper, currentItem)) {
            AssetDetailBridgeHelper.broadcastDuplicateExpanded(this, wrapper, currentItem);
            return true;
        }
        return false;
    }

    @Override
    public void onError(final Exception error) {
        AppLog.warn(logTag , "onFetchError: " + error);
    }

    @Override
    public boolean isSelectionMode() {
        return false;
    }

    @Override
    public AssetSelectionHandler.SelectionState getSelectionState(AssetWrapper wrapper) {
        return AssetSelectionHandler.SelectionState.UNSELECTED;
    }

    @Override
    public void onSingleTap(MotionEvent e) {
        // Taps that arrive before the activity reaches STARTED, or after it drops below it, are
        // ignored.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        int currentIndex = viewPager.getCurrentItem();
        AssetWrapper currentAsset = adapter.getAssetWrapper(currentIndex);
        AssetDetailFragment2 fragment = adapter.getFragment(currentIndex);
        // Hands the current preview image's drawable to the shared transitions object.
        if (fragment != null && fragment.findPreviewView() != null) {
            ImageView imageView = fragment.findPreviewView().findViewById(R.id.image);
            AssetDetailTransitions.getInstance().setPreviewDrawable(imageView.getDrawable());
        }

        if (true) throw new RuntimeException("onViewTapped not used");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageChanged(int position) {
    }

    @Override
    public View getNeighborView(int offset) {
        // The offset is relative to the current page. For example, current page 3 with offset -1
        // gives page 2. A position outside the adapter, or a page whose fragment does not exist
        // yet, yields null.
        int position = viewPager.getCurrentItem() + offset;
        if (position < 0 || position >= adapter.getCount()) {
            return null;
        }
        Fragment fragment = adapter.getFragment(position);
        if (fragment != null) {
            return fragment.getView();
        }
        return null;
    }

    @Override
    public void onPageSelected(final int position) {
        // Classifies the move by lastPosition minus position. For example, lastPosition 4 and
        // position 3 gives 1, a left swipe; position 5 gives -1, a right swipe. The first call
        // after a reset only records the position, and larger jumps are logged as warnings.
        if (lastPosition == -1) {
            lastPosition = position;
        } else if (lastPosition - position == 1) {
            ClientAnalytics.getInstance().track(getAnalyticsEventName(), new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, getAnalyticsSource());
                put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_SWIPE_LEFT);
            }});
            lastPosition = position;
        } else if (lastPosition - position == -1) {
            ClientAnalytics.getInstance().track(getAnalyticsEventName(), new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, getAnalyticsSource());
                put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_SWIPE_RIGHT);
            }});
            lastPosition = position;
        } else if (lastPosition - position == 0) {
            // Probably set to first asset after refresh
        } else {
            AppLog.warn(logTag, "Page select changed by: " + (lastPosition - position));
        }
        // Runs for every branch, including the zero-difference and jump cases that do not assign
        // it themselves.
        lastPosition = position;

        final AssetWrapper newWrapper = adapter.getAssetWrapper(position);
        // Keeps the shared transition state pointing at the asset now on screen.
        AssetDetailTransitions.updateCurrentAsset(this, newWrapper.getRepresentativeAsset());
        AssetDetailFragment2 fragment = adapter.getFragment(position);

        // The swipe-dismiss helper needs both the preview view and the page's root view to track
        // the drag.
        if (fragment != null && fragment.getView() != null) {
            assetDetailHelper.setTargets(fragment.findPreviewView(), fragment.getView());
        } else {
            // The fragment may not be available yet, so retry once the current message is handled
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AssetDetailFragment2 laterFragment = adapter.getFragment(position);
                    if (laterFragment != null) {
                        assetDetailHelper.setTargets(laterFragment.findPreviewView(), laterFragment.getView());
                    } else {
                        assetDetailHelper.setTargets(null, null);
                        AppLog.warn(logTag, "onPageSelected, but fragment is null");
                    }
                }
            });
        }

        // Click listeners always act on the asset of the selected page.
        if (listeners != null) {
            for (AssetClickListener listener : listeners) {
                listener.setAsset(newWrapper);
            }
        }
    }

    /**
     * Event name for every analytics call here; subclasses can override it.
     */
    public String getAnalyticsEventName() {
        return "Carousel: ViewPhoto";
    }

    public DetailPagerAdapter createAdapter(AssetWrapper asset, AssetImageLoader.LoadSettings loadingSettings) {
        return new DetailPagerAdapter(asset, getSupportFragmentManager(), loadingSettings);
    }

    @Override
    public void onDismissed() {
        ClientAnalytics.getInstance().track(getAnalyticsEventName(), new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, getAnalyticsSource());
            put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_CLOSED_SWIPE);
        }});

        // Runs the return transition, which maps its shared element through TransitionCallback.
        finishAfterTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ClientAnalytics.getInstance().track(getAnalyticsEventName(), new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, getAnalyticsSource());
                put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_CLOSED_BUTTON);
            }});
        }
        // The home press is only tracked here; handling still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ClientAnalytics.getInstance().track(getAnalyticsEventName(), new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, getAnalyticsSource());
            put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_CLOSED_HARDWARE);
        }});
    }

    public boolean isRefreshing() {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // If the pager settles before the adapter has loaded, page 0 is selected by hand so the
        // dismiss targets and click listeners still get set.
        if (state == ViewPager.SCROLL_STATE_IDLE && !adapter.isLoaded()) {
            // Select the first page when the pager settles before the adapter has loaded
            onPageSelected(0);
        }
    }

    public void onCropClicked(int position) {
        AppLog.assertFail("onCropClicked");
    }

    /**
     * Share is enabled whenever there is a wrapper. Add is also disabled for wrappers containing
     * paid content. A null wrapper disables both.
     */
    public void updateActionButtons(AssetWrapper currentWrapper) {
        if (currentWrapper == null) {
            ViewUtil.setViewEnabled(this, R.id.menu_share, false);
            ViewUtil.setViewEnabled(this, R.id.menu_add, false);
        } else {
            ViewUtil.setViewEnabled(this, R.id.menu_share, true);
            if (currentWrapper.containsPaidContent()) {
                ViewUtil.setViewEnabled(this, R.id.menu_add, false);
            } else {
                ViewUtil.setViewEnabled(this, R.id.menu_add, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cannot request transition features on the window after super.onCreate is called, so
        // set it here.  Note, one could do this as part a theme, but if done programmatically,
        // it has to be placed before onCreate is called or an android.util.AndroidRuntimeException
        // will be thrown.  Set that here.
        supportPostponeEnterTransition();
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }

        // Reset before super.onCreate so loads that finish early wait in pendingLoader instead of
        // running during the entry animation.
        enterTransitionDone = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLoaded(final List<? extends DisplayableAsset> assets, final SelectionStore filter) {
        // createLoader also stores the filter in DataListener, which enables DataListener's later
        // update tasks.
        final FocusedLoadTask loader = dataListener.createLoader(assets, filter);
        // Whichever runs second, this runnable or the delayed one in
        // startPostponedEnterTransition, starts the loader. If the transition is done it starts
        // here; otherwise it is parked for that runnable.
        MainThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (enterTransitionDone) {
                    loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    pendingLoader = loader;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Running AssetLoadTasks are not handled here; they cancel themselves through their
        // ON_DESTROY lifecycle observer.
        super.onDestroy();
        ClientData.getInstance().getAssetKeyStore().removeListener(dataListener);
        if (fetcher != null) {
            fetcher.cancel();
        }
        if (listeners != null) {
            for (AssetClickListener listener : listeners) {
                listener.detach();
            }
        }
    }

    @Override
    public void startPostponedEnterTransition() {
        super.startPostponedEnterTransition();
        // Waits the platform short animation time plus 50 ms. For example, with a 200 ms short
        // time, the parked loader starts 250 ms after the transition begins.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                enterTransitionDone = true;
                if (pendingLoader != null) {
                    pendingLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    pendingLoader = null;
                }
            }
        }, 50 + getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    /**
     * The keys must match the ones read in initContent. isRic is stored as the show-duplicates
     * flag.
     */
    public static void putActivityExtras(Intent intent, AssetWrapper wrapper, AssetLoader loader, boolean isRic,
                                            AssetImageLoader.LoadSettings loadingSettings, HashSet<String> expandedAssets,
                                            String typeString) {
        intent.putExtra("EXTRA_BOOLEAN_SHOW_DUPLICATES", isRic);
        intent.putExtra("EXTRA_PARCELABLE_ASSET_FETCHER", loader);
        intent.putExtra("EXTRA_PARCELABLE_ASSET_LOADING_SETTINGS", loadingSettings);
        intent.putExtra("EXTRA_PARCELABLE_START_ASSET", wrapper);
        intent.putExtra("EXTRA_PARCELABLE_SET_EXPANDED_ASSETS", expandedAssets);
        intent.putExtra("EXTRA_STRING_ANALYTIC_TYPE", typeString);
    }

    /**
     * With an image, stores its drawable in the transitions object and builds scene-transition
     * options under the same transition name that TransitionCallback maps. Without one, the
     * activity starts plainly. Both paths use request code 101.
     */
    public static void startWithTransition(Activity sender, Intent intent, ImageView transitionImage) {
        ActivityOptionsCompat options = null;
        if (transitionImage != null) {
            String transitionName = sender.getString(R.string.asset_detail_preview_transition);
            AssetDetailTransitions.getInstance().setPreviewDrawable(transitionImage.getDrawable());
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(sender, transitionImage, transitionName);
        }

        // Start the activity
        if (options == null) {
            sender.startActivityForResult(intent, 101);
        } else {
            sender.startActivityForResult(intent, 101, options.toBundle());
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class FocusedLoadTask extends AssetLoadTask {
        public DisplayableAsset focusAsset;

        public FocusedLoadTask(List<? extends DisplayableAsset> assets, SelectionStore filter) {
            super(assets, filter);
            focusAsset = startAsset.getRepresentativeAsset();
        }

        @Override
        public Integer doInBackground(Void... voids) {
            Integer result = super.doInBackground(voids);
            if (focusAsset != null) {
                for (int i=0 ; i<wrappers.size() ; i++) {
                    if (wrappers.get(i).containsAsset(focusAsset)) {
                        return i;
                    }
                }
            }
            return result;
        }

        @Override
        public void onPositionResolved(int position) {
            // Updates the existing adapter in place, whereas the other tasks replace it.
            adapter.updateAssets(wrappers, position);
            viewPager.setCurrentItem(position, false);

            // A position of zero does not cause onPageSelected to be fired
            if (position == 0) {
                onPageSelected(0);
            }
        }
    }

    /**
     * Passes on only the store updates whose key matches the fetcher's key. Its filter stays null
     * until the first onLoaded, so updates that arrive before the initial load are ignored.
     */
    public class DataListener extends AssetListListener {
        public String sourceKey;
        public SelectionStore filter;

        public DataListener(String sourceKey) {
            this.sourceKey = sourceKey;
        }

        @Override
        public void onAssetsAdded(String dataKey, List<DisplayableAsset> assets, List<DisplayableAsset> addedAssets) {
            if (!dataKey.equals(sourceKey)) {
                return;
            }
            // Additions are skipped while the initial loader is still parked, since that loader
            // will apply the fresh list anyway.
            if (filter != null && pendingLoader == null) {
                new CurrentPositionTask(assets, filter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @Override
        public void onAssetsChanged(String dataKey, List<DisplayableAsset> assets, List<DisplayableAsset> changedAssets) {
            if (!dataKey.equals(sourceKey)) {
                return;
            }
            if (filter != null) {
                if (pendingLoader == null) {
                    // Changes and removals go through FallbackLoadTask, which moves to the nearest
                    // surviving page.
                    FallbackLoadTask task = new FallbackLoadTask(assets, changedAssets, filter);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }

        public FocusedLoadTask createLoader(List<? extends DisplayableAsset> assets, SelectionStore filter) {
            this.filter = filter;
            return new FocusedLoadTask(assets, filter);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public abstract class AssetLoadTask extends AsyncTask<Void, Void, Integer> implements LifecycleObserver {
        public List<AssetWrapper> wrappers;
        public final List<? extends DisplayableAsset> assets;
        public final SelectionStore filter;
        public final Set<String> duplicateKeys;

        public AssetLoadTask(List<? extends DisplayableAsset> assets, SelectionStore filter) {
            this.assets = assets;
            this.filter = filter;
            // Copy the current set of expanded assets
            this.duplicateKeys = new HashSet<>(expandedAssets);
        }

        @Override
        public Integer doInBackground(Void... params) {
            if (BaseAssetDetailActivity.this.showDuplicates) {
                wrappers = AssetWrapper.buildDuplicates(assets, filter, null, duplicateKeys);
            } else {
                wrappers = AssetWrapper.convert(assets);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // Registering here cancels the task through onDestroy below if the activity is
            // destroyed mid-run.
            getLifecycle().addObserver(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            this.cancel(true);
        }

        @Override
        public final void onPostExecute(Integer position) {
            getLifecycle().removeObserver(this);
            if (!isCancelled() && position != null && position >= 0) {
                lastPosition = -1;
                onPositionResolved(position);
            }
        }

        // Called on the UI thread once the position is resolved
        public abstract void onPositionResolved(int position);

    }

    @SuppressLint("StaticFieldLeak")
    public class CurrentPositionTask extends AssetLoadTask {
        public int startIndex;
        public AssetWrapper currentAsset;

        public CurrentPositionTask(List<? extends DisplayableAsset> assets, SelectionStore filter) {
            super(assets, filter);
            startIndex = viewPager.getCurrentItem();
            currentAsset = adapter.getAssetWrapper(startIndex);
        }

        @Override
        public Integer doInBackground(Void... voids) {
            super.doInBackground(voids);
            for (int i=startIndex ; i<wrappers.size() ; i++) {
                if (wrappers.get(i).containsAsset(currentAsset.getRepresentativeAsset())) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public void onPositionResolved(int position) {
            // A fresh adapter is built from the rebuilt wrappers and replaces the old one.
            adapter = new DetailPagerAdapter(wrappers, position, getSupportFragmentManager(), loadingSettings);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position, false);

            // A position of zero does not cause onPageSelected to be fired
            onPageSelected(position);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class FallbackLoadTask extends AssetLoadTask {
        public AssetWrapper targetAsset;
        public int targetIndex;
        public List<DisplayableAsset> fallbackAssets;
        /**
         * Set when the constructor has already handled the update, so doInBackground returns null
         * and onPostExecute does nothing.
         */
        public boolean finished = false;

        public FallbackLoadTask(List<? extends DisplayableAsset> assets, List<DisplayableAsset> fallback, SelectionStore filter) {
            super(assets, filter);
            if (assets.isEmpty()) {
                showFallbackAssets(fallback);
                finished = true;
                return;
            }
            fallbackAssets = fallback;
            int currentIndex = viewPager.getCurrentItem();
            AssetWrapper wrapper = adapter.getAssetWrapper(currentIndex);
            if (fallback.size() == 1 && wrapper.containsAsset(fallback.get(0))) {
                adapter.replaceAsset(fallback.get(0), BaseAssetDetailActivity.this, pageTransformer, currentIndex);
                finished = true;
                onPageSelected(currentIndex);
                return;
            }
            // Identifiers of changed assets; pages whose representative is among them are skipped.
            Set<String> fallbackKeys = new HashSet<>();
            for (DisplayableAsset removal : fallback) {
                fallbackKeys.add(removal.getIdentifier());
            }
            // Walk backwards until an acceptable asset is found
            currentIndex = Math.min(currentIndex, adapter.getCount()-1);
            for (int i=currentIndex ; i>=0 ; i--) {
                AssetWrapper current = adapter.getAssetWrapper(i);
                if (fallbackKeys.contains(current.getRepresentativeAsset().getIdentifier())) {
                    continue;
                }
                targetIndex = i;
                targetAsset = current;
                break;
            }
        }

        @Override
        public Integer doInBackground(Void... voids) {
            if (finished) {
                return null;
            }
            super.doInBackground(voids);
            if (targetAsset != null) {
                // Searches the rebuilt list backwards from the old target index, capped to the new
                // size, for the wrapper holding the target. If there is no target or no match, the
                // result is 0.
                for (int i=Math.min(wrappers.size()-1, targetIndex) ; i>=0 ; i--) {
                    if (wrappers.get(i).containsAsset(targetAsset.getRepresentativeAsset())) {
                        return i;
                    }
                }
            }
            return 0;
        }

        @Override
        public void onPositionResolved(int position) {
            // If the rebuild produced no pages, the changed assets are shown through
            // showFallbackAssets instead of an empty pager.
            if (wrappers.isEmpty()) {
                showFallbackAssets(fallbackAssets);
                return;
            }
            // Without a surviving target, the pager always starts at the first page.
            if (targetAsset == null) {
                position = 0;
            }
            adapter = new DetailPagerAdapter(wrappers, position, getSupportFragmentManager(), loadingSettings);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position, false);

            // A position of zero does not cause onPageSelected to be fired
            onPageSelected(position);
        }
    }

    /**
     * When the transition maps its shared elements, puts the current page's preview view under the
     * transition name, so the animation uses the page being viewed. When the adapter has no
     * wrapper there, it falls back to startAsset for the preview asset. It also flips the
     * play/pause control: fading it in when hidden and out when shown.
     */
    public class TransitionCallback extends SharedElementCallback {

        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            AssetDetailFragment2 fragment = adapter.getFragment(viewPager.getCurrentItem());
            AssetWrapper currentWrapper = adapter.getAssetWrapper(viewPager.getCurrentItem());
            if (currentWrapper == null) {
                currentWrapper = startAsset;
            }
            View viewSnapshot = null;
            AssetDetailTransitions.getInstance().setPreviewAsset(currentWrapper.getRepresentativeAsset());
            if (fragment != null) {
                viewSnapshot = fragment.findPreviewView();
            }
            if (viewSnapshot != null) {
                sharedElements.put(getString(R.string.asset_detail_preview_transition), viewSnapshot);
                View blurView = viewSnapshot.findViewById(R.id.asset_card_play_pause);
                if (blurView.getAlpha() == 0) {
                    blurView.animate().alpha(1f);
                } else {
                    blurView.animate().alpha(0f);
                }
            }
        }
    }
}
