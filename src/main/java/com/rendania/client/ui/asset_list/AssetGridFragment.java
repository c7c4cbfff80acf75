/*
 * Shows a paged grid of assets whose column count, header flag and duplicate flag come from the
 * fragment arguments. onAttach looks up two host callbacks from the context, and onDetach clears
 * them. setupContentView builds the layout manager and adapter and wires the recycler. A scroll
 * listener asks the fetcher for more data near the end of the list. onResume re-registers the
 * detail-pager bridge and, after a delay, starts image sync and a load. The remaining methods
 * relay adapter state to the host and adjust the grid's top and bottom padding, either at once or
 * animated.
 */
package com.rendania.client.ui.asset_list;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.imagesync.ImageServiceHelper;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.util.AssetDetailBridgeHelper;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

import java.util.List;

import unnamed.AssetImageLoader;
import unnamed.AssetLoadState;
import unnamed.AssetLoader;
import unnamed.AssetSelectionHandler;
import unnamed.AssetGridViewHolder;
import unnamed.AssetGridAdapter;
import unnamed.AssetGridSpacingDecoration;
import unnamed.ViewUtil;

/**
 * <p>Displays Assets in a grid layout.
 * This fragment supports optional date headers, drag-select, loading more assets
 * while scrolling, and a bridge for the asset detail pager.
 */
public class AssetGridFragment extends AssetListFragment implements AssetDetailBridgeHelper.PagerHost {

    /**
     * Callbacks the hosting context must provide; onAttach throws if LoadingFragment.findCallback
     * cannot find one.
     */
    public interface AssetListInterface {
        boolean canSelectAsset(AssetWrapper assetWrapper);
        void registerBridge(AssetDetailBridgeHelper.PagerHost pagerHost);
        void onListInactive();
        void onSelectionModeChanged(boolean selectionMode);
        void onRecyclerReady(RecyclerView recyclerView);
    }

    /**
     * Read from the arguments in setupContentView (default 3) and then used by configureRecycler
     * in place of the span count passed to it.
     */
    public int spanCount;
    public GridLayoutManager gridLayoutManager;
    public DragSelectRecyclerView assetRecyclerView;
    public AssetGridAdapter assetAdapter;
    /**
     * Kept so that a new padding request can cancel an animation still running before starting its
     * own.
     */
    public ValueAnimator topPaddingAnimator;
    public ValueAnimator bottomPaddingAnimator;
    /**
     * Set in onAttach and nulled in onDetach, so any use outside that window must check for null.
     */
    public AssetListInterface listener;
    public AssetGridViewHolder.AssetActionListener clickListener;

    //update Analytics
    public ClientAnalytics analytics = ClientAnalytics.getInstance();

    /**
     * Always passes true for showDuplicates and null scroll info; use buildArguments to choose
     * either.
     */
    public static AssetGridFragment newInstance(AssetLoader assetFetcher, int spanCount, boolean showHeaders, AssetImageLoader.LoadSettings loadingSettings) {
        final AssetGridFragment fragment = new AssetGridFragment();
        fragment.setArguments(buildArguments(assetFetcher, spanCount, showHeaders, true, loadingSettings, null));

        return fragment;
    }

    /**
     * Returns the same bundle newInstance would set, for callers that create the fragment
     * themselves.
     */
    public static Bundle createArguments(AssetLoader assetFetcher, int spanCount, boolean showHeaders, AssetImageLoader.LoadSettings loadingSetting) {
        return buildArguments(assetFetcher, spanCount, showHeaders, true, loadingSetting, null);
    }

    /**
     * @return Bundle of arguments for this fragment, including those of the super class
     */
    public static Bundle buildArguments(AssetLoader assetFetcher, int spanCount, boolean showHeaders, boolean showDuplicates,
                                        AssetImageLoader.LoadSettings loadingSettings, ViewUtil.ScrollInfo info) {
        // The superclass keys are written first, then the three grid keys; these key strings must
        // match the ones setupContentView reads.
        Bundle bundle = AssetListFragment.createArguments(assetFetcher, loadingSettings, info);
        bundle.putInt("EXTRA_INT_SPAN_COUNT", spanCount);
        bundle.putBoolean("EXTRA_BOOLEAN_DATE_HEADERS", showHeaders);
        bundle.putBoolean("EXTRA_BOOLEAN_SHOW_DUPLICATES", showDuplicates);

        return bundle;
    }

    @Override
    public void setupContentView(View rootView) {
        // The defaults (3 columns, headers on, duplicates off) apply only when a key is missing,
        // which never happens for bundles from buildArguments.
        spanCount = getArguments().getInt("EXTRA_INT_SPAN_COUNT", 3);
        boolean showHeaders = getArguments().getBoolean("EXTRA_BOOLEAN_DATE_HEADERS", true);
        boolean showDuplicates = getArguments().getBoolean("EXTRA_BOOLEAN_SHOW_DUPLICATES", false);
        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        // The date-header flag is the value handed to setSelectable, and this fragment is the
        // selection interceptor.
        AssetGridAdapter.Builder builder = new AssetGridAdapter.Builder(gridLayoutManager, com.bumptech.glide.Glide.with(this), loadingSettings,
                spanCount)
                .setSelectable(showHeaders)
                .setAllowDuplicates(showDuplicates)
                .setSelectionListener(clickListener)
                .setSelectionInterceptor(this);

        // Overridable hook, so a subclass can return its own adapter from the configured builder.
        assetAdapter = createAdapter(builder);

        assetRecyclerView = rootView.findViewById(R.id.cview_asset);

        // Makes the scrollbar size track rows of spans rather than single items.
        gridLayoutManager.setUsingSpansToEstimateScrollbarDimensions(true);

        assetRecyclerView.setLayoutManager(gridLayoutManager);
        assetRecyclerView.setAdapter(assetAdapter);
        assetRecyclerView.addItemDecoration(new AssetGridSpacingDecoration(getResources()));

        // The drag event is tracked only when the drag starts (onDrag true), not when it ends.
        assetRecyclerView.setFingerListener(onDrag -> {
            AppLog.debug("ONDRAG", "" + onDrag);
            if (onDrag) {
                getAnalytics(AssetGridFragment.this).track(AEvent.PhotoPicker.DragToSelect.INSTANCE);
            }
        });
        assetRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: a range of 5000 px and a height of 1000 px give bottom = 3000, so an
                // offset of 3100 asks for more, while an offset of 2900 does not.
                int offset = recyclerView.computeVerticalScrollOffset();
                // load more once within two screen heights of the end
                int bottom = recyclerView.computeVerticalScrollRange() - recyclerView.getHeight() * 2;

                // The loading flag takes canLoad's result, which stops repeat calls while a load
                // is pending. The count check keeps an empty list, whose bottom is negative, from
                // loading on every scroll event.
                if (offset > bottom && !loading && getContext() != null && getAssetCount() > 0) {
                    loading = assetFetcher.canLoad(getContext());
                }
            }
        });

        // The null check covers a view built while no host is attached.
        if (listener != null) {
            listener.onRecyclerReady(assetRecyclerView);
        }
    }

    /**
     * Grids always allow drag-select.
     */
    public boolean allowsDragSelect() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_assets_grid;
    }

    /**
     * Both getters return the grid manager, which is valid because GridLayoutManager extends
     * LinearLayoutManager.
     */
    public LinearLayoutManager getLinearLayoutManager() {
        return gridLayoutManager;
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return gridLayoutManager;
    }

    /**
     * The spanCount argument is ignored in favour of the value read from the arguments, so the
     * recycler matches the adapter's column count.
     */
    @Override
    public void configureRecycler(RecyclerView recyclerView, int spanCount) {
        super.configureRecycler(recyclerView, this.spanCount);
    }

    public AssetGridAdapter createAdapter(AssetGridAdapter.Builder builder) {
        return builder.build();
    }

    /**
     * Both this and updateEmptyState tell the host that the list is inactive after the superclass
     * updates the empty view.
     */
    @Override
    public void hideEmptyView() {
        super.hideEmptyView();

        if (listener != null) {
            listener.onListInactive();
        }
    }

    @Override
    public void updateEmptyState() {
        super.updateEmptyState();

        if (listener != null) {
            listener.onListInactive();
        }
    }

    @Override
    public void attachLoadingIndicator(LoadingIndicator loadingIndicator) {
        super.attachLoadingIndicator(loadingIndicator);
        // Registers the grid as a content view of the indicator once the superclass has attached
        // it.
        loadingIndicator.addContentView(assetRecyclerView);
    }

    @Override
    public boolean onAssetLongClick(AssetWrapper assetWrapper, int position) {
        // Dereferences listener without a check, so it must only run while attached, which is when
        // the host is known to be set.
        if (listener.canSelectAsset(assetWrapper)) {
            // ACTIVATE SELECT MODE for drag-n-select
            return assetRecyclerView.setDragSelectActive(true, position);
        } else {
            return false;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Forwards the loading flag to the host as its selection-mode flag.
        if (listener != null) {
            listener.onSelectionModeChanged(isLoading);
        }
    }

    @Override
    public SelectionStore createAssetQuery() {
        return assetAdapter.getDataSource();
    }

    /** Ready for the detail pager once the grid's view and adapter exist. */
    @Override
    public boolean isReady() {
        // Both conditions are needed: the adapter is created in setupContentView, while getView is
        // null before the view exists and after it is destroyed.
        return assetAdapter != null && getView() != null;
    }

    /**
     * Returns 0 before the adapter exists, which also keeps the scroll listener from loading.
     */
    public int getAssetCount() {
        return assetAdapter == null ? 0 : assetAdapter.getRelativeItemCount();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both callbacks are required, and a missing one fails fast with a ClassCastException that
        // names the context.
        if ((listener = LoadingFragment.findCallback(AssetListInterface.class, context)) == null) {
            throw new ClassCastException(context.toString() + " must implement or contain AssetListInterface");
        }

        if ((clickListener = LoadingFragment.findCallback(AssetGridViewHolder.AssetActionListener.class, context)) == null) {
            throw new ClassCastException(context.toString() + " must implement or contain AssetViewHolder" +
                    ".AssetClickedInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        clickListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on every resume so the host's detail pager talks to the fragment that is
        // currently visible.
        listener.registerBridge(this);
        // Image sync starts 2 s after resume, and a forced load (startLoad with true) starts 0.5 s
        // after that. Exceptions are swallowed because requireView, requireActivity and
        // requireContext throw IllegalStateException if the fragment lost its view or host in the
        // meantime.
        requireView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageServiceHelper.startImageSync(requireActivity());
                    requireView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                assetFetcher.startLoad(requireContext(), true);
                            } catch (Exception ignored) {
                            }
                        }
                    }, 500);
                } catch (Exception ignored) {

                }
            }
        }, 2000);
    }

    /**
     * Pull-to-refresh is disabled while selecting so that a swipe does not reload the list under
     * the selection.
     */
    public void enterAssetSelectionMode(AssetSelectionHandler handler) {
        if (assetAdapter == null) {
            AppLog.warn(logTag, "cannot enterAssetSelectionMode assetAdapter == null");
            return;
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }

        assetAdapter.setSelectionController(handler);
    }

    /**
     * On exit, refresh is re-enabled only if the fetcher reports itself refreshable, and a null
     * controller ends selection in the adapter.
     */
    public void exitAssetSelectionMode() {
        if (assetAdapter == null) {
            AppLog.warn(logTag, "cannot exitAssetSelectionMode assetAdapter == null");
            return;
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(assetFetcher.isRefreshable());
        }

        assetAdapter.setSelectionController(null);
    }

    @Override
    public int indexOfAsset(DisplayableAsset asset) {
        // The adapter looks up the identifier in relative positions, which are converted to an
        // absolute position for the caller.
        final int relativePosition = assetAdapter.positionOfIdentifier(asset.getIdentifier());
        final int position = assetAdapter.toAbsolutePosition(relativePosition);

        return position;
    }

    @Override
    public void showAssets(List<DisplayableAsset> assetList) {
        // Delegates to removeAssets, passing whether the lifecycle is at least RESUMED.
        assetAdapter.removeAssets(assetList, getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
    }

    @Override
    public void applyAssets(List<DisplayableAsset> displayableAssets, SelectionStore selectionStore, AssetLoadState loadState) {
        assetAdapter.loadAssets(displayableAssets, selectionStore, loadState);
    }

    /**
     * A duration of 0 sets the padding at once; otherwise the padding animates from the current
     * bottom padding to heightInPx.
     */
    public void setBottomPadding(int heightInPx, long durationInMs) {
        if (getView() == null) {
            AppLog.warn(logTag, "cannot set to padding, null view");
            return;
        }

        // Cancelling first keeps two animators from writing the same padding in turn.
        if (bottomPaddingAnimator != null) {
            bottomPaddingAnimator.cancel();
            bottomPaddingAnimator = null;
        }

        // The recycler is looked up in the current view, and the lambda captures this instance.
        final RecyclerView recyclerView = getView().findViewById(R.id.cview_asset);

        if (durationInMs == 0) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), heightInPx);
        } else {
            // animate
            bottomPaddingAnimator = ValueAnimator.ofInt(recyclerView.getPaddingBottom(), heightInPx);
            bottomPaddingAnimator.addUpdateListener(animation -> updatePaddingBottom(recyclerView, animation));
            bottomPaddingAnimator.setDuration(durationInMs);
            bottomPaddingAnimator.start();
        }
    }

    /**
     * Static so that the update listener holds only the recycler and the animator; it reads the
     * animator's current int value.
     */
    public static void updatePaddingBottom(RecyclerView recyclerView, ValueAnimator animator) {
        final int paddingBottom = (int) animator.getAnimatedValue();
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), paddingBottom);
    }

    public void setTopPadding(int heightInPx, long durationInMs) {
        if (getView() == null) {
            AppLog.warn(logTag, "cannot set to padding, null view");
            return;
        }

        if (topPaddingAnimator != null) {
            topPaddingAnimator.cancel();
            topPaddingAnimator = null;
        }

        // When the empty view is showing, the recycler with id cview_empty_list also gets the same
        // top padding so that both stay aligned.
        RecyclerView headerRv = null;
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            final View view = getView().findViewById(R.id.cview_empty_list);

            headerRv = (RecyclerView) view;
        }

        final RecyclerView recyclerView = getView().findViewById(R.id.cview_asset);

        if (durationInMs == 0) {
            final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Captured before the padding changes. If the first item was visible, scrolling back
            // to 0 keeps it in view under the new padding (for example, after padding grows from 0
            // to 200 px).
            int topPos = manager.findFirstVisibleItemPosition();

            recyclerView.setPadding(recyclerView.getPaddingLeft(), heightInPx, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

            if (headerRv != null) {
                headerRv.setPadding(headerRv.getPaddingLeft(), heightInPx, headerRv.getPaddingRight(), headerRv.getPaddingBottom());
            }

            // UPDATE scrolling if at the top still
            if (topPos == 0) {
                recyclerView.scrollToPosition(0);
            }
        } else {
            // animate
            final RecyclerView finalHeaderRv = headerRv;
            // The animated path animates from the current top padding and does not do the
            // scroll-to-top step.
            topPaddingAnimator = ValueAnimator.ofInt(recyclerView.getPaddingTop(), heightInPx);
            topPaddingAnimator.addUpdateListener(animation -> updatePaddingTop(recyclerView, finalHeaderRv, animation));
            topPaddingAnimator.setDuration(durationInMs);
            topPaddingAnimator.start();
        }
    }

    public static void updatePaddingTop(RecyclerView recyclerView, RecyclerView headerRecyclerView, ValueAnimator animator) {
        final int paddingTop = (int) animator.getAnimatedValue();
        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        if (headerRecyclerView != null) {
            headerRecyclerView.setPadding(headerRecyclerView.getPaddingLeft(), paddingTop, headerRecyclerView.getPaddingRight(), headerRecyclerView.getPaddingBottom());
        }
    }

    @Override
    public void onRectChanged(DisplayableAsset asset, boolean hasMoved) {
        // Only the asset is passed on; hasMoved is not used.
        assetAdapter.onAssetChanged(asset);
    }

    @Override
    public void onDuplicateExpanded(String assetId, int position) {
        // The position argument is not used; the asset's position is looked up again by
        // identifier, and its item is redrawn only if the adapter reports it as added there.
        final int relativePosition = assetAdapter.positionOfIdentifier(assetId);

        if (assetAdapter.isAssetAdded(assetId, relativePosition)) {
            assetAdapter.notifyItemChanged(assetAdapter.toAbsolutePosition(relativePosition));
        }
    }

    public AssetGridAdapter getAssetAdapter() {
        return assetAdapter;
    }

    /**
     * Static accessor used by the finger listener to reach the analytics field.
     */
    public static ClientAnalytics getAnalytics(AssetGridFragment assetGridFragment) {
        return assetGridFragment.analytics;
    }
}
