/*
 * Shows a person's assets in a three-column grid that can scroll on to load more. newInstance
 * packs a person query, default load settings and the person id into the fragment arguments.
 * setupContentView builds the grid layout manager, a non-selectable adapter that drops duplicates,
 * spacing decoration and a scroll listener that asks the asset fetcher for more data near the end
 * of the list. showAssets and applyAssets pass their lists straight to the adapter, so
 * setupContentView must run before either is called.
 */
package unnamed;

import com.rendania.client.R;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.bumptech.glide.Glide;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.ui.asset_list.AssetListFragment;
import com.rendania.frame.model.DisplayableAsset;

import java.util.List;
import java.util.UUID;

public class AssetGridFragment extends AssetListFragment {

    public DragSelectRecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public AssetGridAdapter adapter;

    public static AssetGridFragment newInstance(UUID personId) {
        AssetGridFragment fragment = new AssetGridFragment();
        Bundle args = AssetListFragment.createArguments(
                new PersonAssetQuery(personId),
                new AssetImageLoader.LoadSettings(),
                null);
        // The person id is stored again under its own key, next to whatever createArguments
        // already put in the bundle.
        args.putSerializable("EXTRA_SERIALIZABLE_PERSON_ID", personId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_asset_grid;
    }

    @Override
    public void setupContentView(View view) {
        // The span count of 3 must match the column count passed to the adapter builder below, or
        // the adapter's layout will disagree with the grid.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        adapter = new AssetGridAdapter.Builder(gridLayoutManager, Glide.with(this), loadingSettings, 3)
                .setSelectable(false)
                .setAllowDuplicates(false)
                .build();

        recyclerView = view.findViewById(R.id.fragment_asset_grid_recycler_view);
        // Scrollbar size and position are estimated from spans, which keeps the offset and range
        // read by the scroll listener on the same scale.
        gridLayoutManager.setUsingSpansToEstimateScrollbarDimensions(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new AssetGridSpacingDecoration(getResources()));

        // For example, with a scroll range of 10000 and a view height of 1000, loading starts once
        // the offset passes 8000.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Load more once the list is within two view heights of its end
                if (rv.computeVerticalScrollOffset() > rv.computeVerticalScrollRange() - (rv.getHeight() * 2)
                        && !loading
                        && getContext() != null
                        && getAssetCount() > 0) {
                    // loading takes canLoad's result, so when nothing can be loaded it stays
                    // false and the next scroll tries again.
                    loading = assetFetcher.canLoad(getContext());
                }

            }
        });
    }

    @Override
    public void showAssets(List<DisplayableAsset> allAssets) {
        // The adapter is told whether the fragment is at least RESUMED when the list arrives.
        adapter.removeAssets(allAssets, getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
    }

    @Override
    public void applyAssets(List<DisplayableAsset> assets, SelectionStore currentSelectedAssets, AssetLoadState logic) {
        adapter.loadAssets(assets, currentSelectedAssets, logic);
    }

    /**
     * The grid manager is returned because GridLayoutManager extends LinearLayoutManager; it is
     * null until setupContentView runs.
     */
    @Override
    public LinearLayoutManager getLayoutManager() {
        return gridLayoutManager;
    }

    @Override
    public void onRectChanged(DisplayableAsset assets, boolean removed) {

    }

    @Override
    public int getAssetCount() {
        // The null check lets callers such as the scroll listener ask for a count before the
        // adapter exists, and they get 0.
        return adapter == null ? 0 : adapter.getRelativeItemCount();
    }
}
