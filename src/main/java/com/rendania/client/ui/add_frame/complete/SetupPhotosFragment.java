/*
 * Shows the frame-setup step where the user adds photos: it builds a preview grid for one frame,
 * fills it from the first non-empty of several asset sources, and styles the preview card by
 * whether any assets exist. Taps on the preview card or the add-later button go to the host's
 * PhotosListener, with addMore false or true. A nested SelectedAssetListener receives asset
 * changes, saves them on the store executor and then redraws on the main thread. If the fragment
 * is not started or has no view, it holds the latest list until ON_START. The frame id travels in
 * the arguments bundle that newInstance sets.
 */
package com.rendania.client.ui.add_frame.complete;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.AssetChangeEvent;
import com.rendania.client.data.AssetSource;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.Store;
import com.rendania.client.ui.BaseFragment;
import com.rendania.client.util.AssetAspectUtil;
import com.rendania.client.util.AssetPreloader;
import com.rendania.client.util.ThreadUtil;
import com.rendania.client.views.BorderedFrameLayout;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import unnamed.AssetLoader;
import unnamed.ColorResources;
import unnamed.DrawableResources;
import unnamed.PhotoGridAdapter;
import unnamed.o23;

public class SetupPhotosFragment extends BaseFragment {
    /**
     * Implemented by the host found in onAttach. addMore is true when the add-later button is
     * tapped and false when the preview card is tapped.
     */
    public interface PhotosListener {
        void onAddPhotosRequested(final UUID frameId, final boolean addMore);
    }

    /**
     * One map is shared by the AddPhotosView, AddPhotosLater and AddPhotosTapped events. The
     * preview asset count is put here in onCreateView, so the later tap events carry it too.
     */
    public HashMap<String, Object> analyticsProperties = new HashMap<>();
    public PhotosListener listener;
    public PhotoGridAdapter adapter;
    /**
     * Created near the end of onCreateView. It stays null if onCreateView returned early for a
     * missing frame, and the null checks in the lifecycle callbacks rely on that.
     */
    public SelectedAssetListener assetListener;

    /**
     * The id is stored under the key that onCreateView reads back. A fragment built without these
     * arguments has no bundle there to read.
     */
    public static SetupPhotosFragment newInstance(final UUID frameId) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        SetupPhotosFragment fragment = new SetupPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The result is cleared again in onDetach, and both tap handlers return early while it is
        // null.
        listener = findListener(PhotosListener.class, context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View layout =
                inflater.inflate(R.layout.fragment_setup_photos, container, false);

        final UUID frameId = (UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID");
        final Frame frame =
                ClientData.getInstance().getFrameStore().getFrame(frameId);
        // With no frame in the store the fragment returns no view. No grid, click handlers or
        // asset listener are set up.
        if (frame == null) {
            Logger.error("frame == null");
            return null;
        }
        RecyclerView photoGrid = layout.findViewById(R.id.photo_preview);
        final GridLayoutManager manager = new GridLayoutManager(layout.getContext(), 12);
        photoGrid.setLayoutManager(manager);
        // The same manager is given to both the RecyclerView and the adapter, so the adapter works
        // against the 12-span grid set above.
        adapter = new PhotoGridAdapter(new AssetLoader.LoadingSettings(frame, false, false), Glide.with(this), manager);
        photoGrid.setAdapter(adapter);
        // 1dp spacing between tiles
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, layout.getResources().getDisplayMetrics());
        // applyDimension scales by display density and the cast truncates. At density 2.0 the
        // spacing is 2 px; at 1.5 it is 1.5, which becomes 1 px.
        adapter.setSpacing(photoGrid, size);
        // load frame preview
        List<DisplayableAsset> previewAssets =
                ClientData.getInstance().getAssetStore().getAssetsForFrame(frame.getId().toString()).getAssets();
        // Only the store's assets pass through prepareAssets; the fallback lists chosen below are
        // drawn as they come.
        AssetAspectUtil.prepareAssets(layout.getContext(), previewAssets);
        if (previewAssets.isEmpty()) {
            // no assets in store so preload some
            AssetPreloader.preload(layout.getContext(), frame.getId(), null);
        }
        // Fallback order for the first draw is store assets, then the setup data held by a
        // CompleteSetupActivity host, then the frame's recent assets. The count stays
        // frame.getNumAssets() unless the setup data supplies the list, in which case its total
        // replaces it. For example, an empty store and setup data with 4 previews and a total of
        // 30 gives 4 tiles with a count of 30.
        Integer totalAssetCount = frame.getNumAssets();
        if (previewAssets.isEmpty() && getActivity() instanceof CompleteSetupActivity && ((CompleteSetupActivity) getActivity()).getSetupData() != null) {
            previewAssets = ((CompleteSetupActivity) getActivity()).getSetupData().getPreviewAssets();
            totalAssetCount = ((CompleteSetupActivity) getActivity()).getSetupData().getTotalAssetCount();
        }
        // Checked again because the setup data may be absent or empty too. Recent assets keep
        // whichever count was chosen above.
        if (previewAssets.isEmpty() && !frame.getRecentAssets().isEmpty()) {
            previewAssets = frame.getRecentAssets();
        }
        updatePhotoPreview(layout, previewAssets, totalAssetCount);
        // listen for assets
        assetListener = new SelectedAssetListener(frame.getId().toString());

        // add photos later
        layout.findViewById(R.id.add_later_button).setOnClickListener(v -> {
            onAddPhotosLater(frame, v);
        });

        // request new photos for this frame
        layout.findViewById(R.id.frame_preview).setOnClickListener(v -> {
            onAddPhotosTapped(frame, v);
        });
        // The logged count is the size of whichever list was finally drawn, which can be 0.
        analyticsProperties.put(ClientAnalytics.KEY_INT_PREVIEW_ASSET_COUNT, previewAssets.size());
        ClientAnalytics.getInstance().track("FrameSetup: AddPhotosView", analyticsProperties, true);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is null when onCreateView returned early for a missing frame, so there is
        // nothing to remove.
        if (assetListener != null) {
            ClientData.getInstance().getAssetStore().removeListener(assetListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same listener instance is handed to the store on every resume.
        if (assetListener != null) {
            ClientData.getInstance().getAssetStore().addListener(assetListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (assetListener != null) {
            ClientData.getInstance().getAssetStore().addListener(assetListener);
        }
    }

    /**
     * Logs with the same shared properties as the view event and then reports addMore true.
     * Nothing happens while no host listener is attached.
     */
    private void onAddPhotosLater(final Frame frame, final View view) {
        if (listener == null) {
            return;
        }
        ClientAnalytics.getInstance().track("FrameSetup: AddPhotosLater", analyticsProperties, true);
        listener.onAddPhotosRequested(frame.getId(), true);
    }

    private void onAddPhotosTapped(final Frame frame, final View view) {
        if (listener == null) {
            return;
        }
        ClientAnalytics.getInstance().track("FrameSetup: AddPhotosTapped", analyticsProperties, true);
        listener.onAddPhotosRequested(frame.getId(), false);
    }

    /**
     * Class for listening for changes in the assets to refresh the list.
     */
    public class SelectedAssetListener extends AssetSource implements o23 {
        /**
         * Holds only the latest list that arrived while the fragment was below STARTED or had no
         * view. Each new arrival overwrites it, and checkForWaiting clears it once it has been
         * drawn.
         */
        public List<DisplayableAsset> pendingAssets;

        public SelectedAssetListener(String frameId) {
            super(frameId);
            // Observing the fragment's lifecycle is what makes checkForWaiting run on each
            // ON_START.
            SetupPhotosFragment.this.getLifecycle().addObserver(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void checkForWaiting() {
            if (pendingAssets != null && SetupPhotosFragment.this.getView() != null) {
                // We were changed and update wasn't shown, so show update now that we are started
                refreshAssets(SetupPhotosFragment.this, SetupPhotosFragment.this.getView(), pendingAssets, null);
                pendingAssets = null;
            }
        }

        @Override
        public void onAssetChanged(final AssetChangeEvent event) {
            if (event == null) {
                return;
            }
            final List<DisplayableAsset> assets = event.getAssets();
            // The Store needs the fragment's context, so it is looked up on the calling thread
            // before the save moves to STORE_EXECUTOR. The redraw then returns to the main thread
            // through saveAndShowAssets.
            final Store store = Store.getInstance(SetupPhotosFragment.this.getContext());
            Store.STORE_EXECUTOR.execute(() -> saveAndShowAssets(store, assets));
        }

        private void saveAndShowAssets(final Store store, final List<DisplayableAsset> assets) {
            AssetAspectUtil.saveAssets(store, assets);
            ThreadUtil.runOnMainThread(() -> showAssetsOnUi(assets));
        }

        private void showAssetsOnUi(final List<DisplayableAsset> assets) {
            showAssets(assets);
        }

        /**
         * Draws at once only when the fragment is at least STARTED and has a view; otherwise the
         * list is parked in pendingAssets. Both this path and checkForWaiting pass a null total
         * count.
         */
        public final void showAssets(final List<DisplayableAsset> assets) {
            if (SetupPhotosFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
                    && SetupPhotosFragment.this.getView() != null) {
                refreshAssets(SetupPhotosFragment.this, SetupPhotosFragment.this.getView(), assets, null);
            } else {
                pendingAssets = assets;
            }
        }
    }

    /**
     * Static entry point used by the listener. It forwards to the instance method with the given
     * total.
     */
    public static void refreshAssets(final SetupPhotosFragment fragment, final View view,
                              final List<DisplayableAsset> assets, final Integer totalAssetCount) {
         fragment.updatePhotoPreview(view, assets, totalAssetCount);
    }

    /**
     * A null or empty list switches to the inactive colours and shows the story text instead of
     * the grid. The adapter is only given non-empty lists, so in the empty case it keeps its
     * previous contents.
     */
    public final void updatePhotoPreview(View layout, final List<DisplayableAsset> assets, final Integer totalAssetCount) {
        View recyclerBackground = layout.findViewById(R.id.preview_background);
        View gridBackground = layout.findViewById(R.id.preview_stroke);
        if (assets == null || assets.isEmpty()) {
            recyclerBackground.setBackgroundColor(ColorResources.getColor(layout.getContext(), R.color.gray02));
            gridBackground.setBackgroundResource(R.drawable.board_border_inactive);
            layout.findViewById(R.id.preview_content).setVisibility(View.GONE);
            layout.findViewById(R.id.story_text).setVisibility(View.VISIBLE);
        } else {
            recyclerBackground.setBackgroundColor(ColorResources.getColor(layout.getContext(), R.color.gray04));
            gridBackground.setBackgroundResource(R.drawable.board_border_active);
            layout.findViewById(R.id.preview_content).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.story_text).setVisibility(View.GONE);
            adapter.setAssets(assets, totalAssetCount);
        }
        // hasAssets uses the same null-or-empty test as the branch above, so the card styling and
        // the grid styling agree.
        styleFrameState(layout, assets != null && !assets.isEmpty());
    }

    /**
     * Depends only on the views under layout and the flag. The margin, divider, title text and add
     * icon are reset on every call before the branch, so repeated calls with the same flag give
     * the same look.
     */
    public static void styleFrameState(final View layout, final boolean hasAssets) {
        BorderedFrameLayout frameLayout = layout.findViewById(R.id.frame_preview);
        final ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        params.topMargin = 0;
        final ImageView viewAllImage = layout.findViewById(R.id.view_all);
        final TextView frameName = layout.findViewById(R.id.frame_name);
        layout.findViewById(R.id.divider).setVisibility(View.GONE);
        final ImageView selectImage = layout.findViewById(R.id.frame_image);
        frameName.setText(R.string.add_photos_preview_text);
        selectImage.setImageDrawable(DrawableResources.tint(R.drawable.add_frame, R.color.blue02, layout.getContext()));
        // With assets, the card gets blue text, a blue border of width 2, a blue background and a
        // white-tinted arrow. Without assets, it gets white text, a gray border of width 1, a gray
        // background and the untinted arrow.
        if (hasAssets) {
            frameName.setTextColor(ColorResources.getColor(frameName.getContext(), R.color.blue02));
            frameLayout.setBorderColorAndWidth(R.color.blue03, 2f);
            frameLayout.setBackgroundColor(ColorResources.getColor(frameLayout.getContext(), R.color.blue01));
            viewAllImage.setImageDrawable(DrawableResources.tint(R.drawable.arrow_forward, R.color.white, layout.getContext()));
        } else {
            frameName.setTextColor(ColorResources.getColor(frameName.getContext(), R.color.white));
            frameLayout.setBorderColorAndWidth(R.color.gray03, 1f);
            frameLayout.setBackgroundColor(ColorResources.getColor(frameLayout.getContext(), R.color.gray04));
            viewAllImage.setImageResource(R.drawable.arrow_forward);
        }
    }
}
