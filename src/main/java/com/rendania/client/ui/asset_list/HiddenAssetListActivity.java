/*
 * Shows the hidden subset of a playlist. createRequest reads the playlist and title from the
 * launching intent, builds a search for the "hidden" subset, tracks a view event and shows a
 * HiddenAssetListFragment built from that configuration. The stored playlist controls the adapter,
 * the empty-view button text, detail navigation and result handling, so each of these does nothing
 * or returns null when the intent carried no playlist. The nested fragment keeps a centered text
 * header on its RecyclerView only while the list has items, and waits until its view exists before
 * deciding.
 */
package com.rendania.client.ui.asset_list;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.asset_detail.HiddenAssetDetailActivity;
import com.rendania.client.views.AssetListBigButton;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.util.Logger;

import java.util.HashSet;

import unnamed.AssetFetcher;
import unnamed.AssetListAdapter;
import unnamed.AssetListConfig;
import unnamed.AssetLoader;
import unnamed.AssetSearchCriteria;
import unnamed.ColorResources;
import unnamed.PlaylistAssetListAdapter;
import unnamed.TextHeaderDecoration;

public class HiddenAssetListActivity extends BaseAssetListActivity {

    public final String tag = getClass().getSimpleName();
    /**
     * Set from the intent in createRequest and null until then or when the extra is absent; every
     * path that depends on it checks for null first.
     */
    public Playlist playlist;

    @Override
    public String getListTitle() {
        return getString(R.string.CollectionHiddenTitle);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public AssetListAdapter createListAdapter() {
        // Without a playlist no adapter is built and null is returned; each adapter gets a new
        // LoadingController so the empty-view button follows the load state.
        if (playlist != null) {
            return new PlaylistAssetListAdapter(null, true, true, playlist, this, new LoadingController(), getScreenName());
        }

        return null;
    }

    /**
     * Mirrors the list's loading state onto the empty-view button after the base listener has
     * handled it.
     */
    public class LoadingController extends LoadingListener {

        public final AssetListBigButton loadingButton;

        public LoadingController() {
            // The button is looked up once, at construction, so the activity's content must
            // already contain empty_view_button when the adapter is created.
            loadingButton = (AssetListBigButton) findViewById(R.id.empty_view_button);
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            super.onLoadingChanged(loading);

            if (loading) {
                loadingButton.setLoading();
            } else {
                loadingButton.setDoneLoading();
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_hidden_asset_list;
    }

    @Override
    public String getScreenName() {
        return "CollectionHidden";
    }

    @Override
    public AssetListConfig createRequest(String action) {
        // Only this action is handled; any other action returns null and no fragment is shown.
        if ("ACTION_PLAYLIST_SUBSET_HIDDEN".equals(action)) {
            playlist = (Playlist) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_PLAYLIST");
            String title = getIntent().getStringExtra("EXTRA_STRING_TITLE");

            // A missing playlist extra is logged and returns null, and playlist stays null, so the
            // other overrides do nothing.
            if (playlist == null) {

                Logger.log(tag, "cannot show playlist subset without playlist id");
                return null;
            }

            final AssetSearchCriteria searchCriteria =
                    new AssetSearchCriteria(true, playlist, "hidden");

            final AssetLoader.LoadingSettings loadingSettings = new AssetLoader.LoadingSettings(false, false);

            AssetListConfig configuration =
                    new AssetListConfig(title, searchCriteria, loadingSettings, false);

            ClientAnalytics.getInstance().track("PlaylistSubsetHiddenView");

            // The fragment is built from the same configuration that is returned, so both use the
            // same title, criteria and loading settings.
            showFragment(HiddenAssetListFragment.newInstance(configuration));

            return configuration;
        }

        return null;
    }

    @Override
    public int getEmptyViewId() {
        return R.id.hidden_empty_view;
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        AssetListBigButton emptyViewButton = (AssetListBigButton) findViewById(R.id.empty_view_button);
        emptyViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored while the activity reports itself busy, so repeated taps
                // during a load don't start another add flow.
                if (!HiddenAssetListActivity.this.isBusy()) {
                    onAddAssetsClicked(null);
                }
            }
        });

        // The custom label is applied only when a playlist was read from the intent.
        if (playlist != null) {
            String buttonText = getString(R.string.ghost_collection_empty_view_button_text);
            emptyViewButton.setText(buttonText, false, AssetListBigButton.ButtonStyle.NORMAL);
        }
    }

    @Override
    public void openAssetDetail(AssetWrapper assetWrapper, ImageView thumbnailView, AssetFetcher fetcher, AssetLoader.LoadingSettings loadingSettings,
                                boolean isOwner, HashSet<String> allowedUsers) {

        // Detail opens only when there is a playlist; isOwner is inverted before it is passed on,
        // and the title comes from the same intent extra as the list title.
        if (this.playlist != null) {
            String title = getIntent().getStringExtra("EXTRA_STRING_TITLE");
            HiddenAssetDetailActivity.start(this, fetcher, playlist, title, assetWrapper, thumbnailView, loadingSettings, !isOwner, allowedUsers);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 101 is handled: first by the playlist adapter when a
        // playlist exists, then by the base class.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (playlist != null) {
                PlaylistAssetListAdapter.handleActivityResult(this, playlist, true, requestCode, resultCode, data);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The header decoration is attached at most once, which decorationAdded tracks; pendingCount
     * holds an item count reported before the view existed.
     */
    public static class HiddenAssetListFragment extends BaseAssetListFragment {
        public RecyclerView.ItemDecoration decoration;
        public boolean decorationAdded = false;
        /**
         * Null means no count is waiting; it is set when a count or visibility change arrives
         * before the view exists, and onViewCreated uses it up.
         */
        public Integer pendingCount;

        public static HiddenAssetListFragment newInstance(AssetListConfig configuration) {
            HiddenAssetListFragment fragment = new HiddenAssetListFragment();
            fragment.setArguments(BaseAssetListFragment.createArguments(configuration.getTitle(), 3, configuration.getSearchCriteria(), configuration.getLoadingSettings()));
            return fragment;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Example: onCountChanged(5) before the view exists stores 5, so here the header is
            // added and the count cleared; a stored 0 leaves the list without a header.
            if (pendingCount != null && pendingCount > 0 && !decorationAdded) {
                pendingCount = null;

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_recycler_view);
                recyclerView.addItemDecoration(decoration);
                decorationAdded = true;
            }
        }

        @Override
        public void onVisibilityChanged(View view, boolean isVisibleToUser) {

            super.onVisibilityChanged(view, isVisibleToUser);

            // With no view yet, the adapter's current count is saved for onViewCreated instead of
            // touching a RecyclerView.
            if (getView() == null) {
                pendingCount = getListAdapter().getItemCount();
            } else {
                RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.list_recycler_view);

                // An empty list drops the header so it doesn't sit above nothing; a non-empty list
                // adds it only if it isn't already there, which avoids duplicates.
                if (getListAdapter().getItemCount() == 0) {
                    recyclerView.removeItemDecoration(decoration);
                    decorationAdded = false;
                } else if (!decorationAdded) {
                    recyclerView.addItemDecoration(decoration);
                    decorationAdded = true;
                }
            }
        }


        @Override
        public void createDecoration(View view) {
            super.createDecoration(view);

            // add a header for this category
            String categoryName = getResources().getString(R.string.ghost_collection_category_header);

            // The add and remove calls in this fragment use this field, so they act on whichever
            // decoration was built last.
            decoration =
                    new TextHeaderDecoration.Builder(categoryName).setAlignment(Layout.Alignment.ALIGN_CENTER)
                            .setTextColor(ColorResources.getColor(view.getContext(), R.color.aura_grey_subtle))
                            .setTextSize(14)
                            .setVerticalPadding(8)
                            .setStartPadding(24)
                            .setEndPadding(24)
                            .setMaxLines(3)
                            .build();
        }

        @Override
        public void onCountChanged(int count) {
            super.onCountChanged(count);

            // Same add and remove rule as onVisibilityChanged but driven by the reported count;
            // for example, count 0 removes the header and clears the flag, and a later count of 2
            // adds it back once.
            if (getView() == null) {
                pendingCount = count;
            } else {
                RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.list_recycler_view);

                if (count == 0) {
                    recyclerView.removeItemDecoration(decoration);
                    decorationAdded = false;
                } else if (!decorationAdded) {
                    recyclerView.addItemDecoration(decoration);
                    decorationAdded = true;
                }
            }
        }
    }
}
