/*
 * Shows a frame-setup step that previews a frame's photos in a grid and offers two actions, add
 * photos now or later, both reported to the hosting PhotosListener. onCreateView picks the first
 * non-empty preview source among the session cache, the host activity's gift result and the
 * frame's recent assets, then draws it through renderAssetsFrom. The inner PreviewAssetObserver
 * receives later session-cache updates and resolves them on the store executor. It hands them back
 * to the main thread and holds them in pendingAssets until the fragment is started and has a view.
 * The watcher is registered with the session cache in onResume and removed in onDestroyView.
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

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.FrameAssetListener;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.model.Store;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.util.AssetUtil;
import com.rendania.client.util.FrameAssetManager;
import com.rendania.client.views.BorderedFrameLayout;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import unnamed.AssetImageLoader;
import unnamed.ColorUtils;
import unnamed.MainThreadUtils;
import unnamed.PreviewGridAdapter;
import unnamed.ViewUtil;

public class AddPhotosFragment extends LoadingFragment
{

    /**
     * Host callback found in onAttach and cleared in onDetach; both click handlers do nothing
     * while it is null.
     */
    public PhotosListener listener;
    /**
     * Grid adapter created in onCreateView; renderAssetsFrom feeds it non-empty lists, so it must
     * exist before any such render.
     */
    public PreviewGridAdapter adapter;
    /**
     * Created at the end of onCreateView and left null if onCreateView returned early on a missing
     * frame, which keeps onResume from registering it.
     */
    public PreviewAssetObserver assetWatcher;
    /**
     * Analytics properties shared by the view event and both click events, so all three carry the
     * preview asset count put in onCreateView.
     */
    public HashMap<String, Object> trackingParams = new HashMap<>();

    /**
     * The frame id travels in the arguments Bundle so a recreated fragment can still look up its
     * frame in onCreateView.
     */
    public static AddPhotosFragment newInstance(UUID frameId)
    {
        AddPhotosFragment fragment = new AddPhotosFragment();

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Resolves the PhotosListener from the attaching context through
        // LoadingFragment.findCallback.
        this.listener = LoadingFragment.findCallback(PhotosListener.class, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_add_photos, container, false);

        final Frame frame =
                ClientData.getInstance().getFrameManager().getFrame((UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID"));

        // A missing frame is reported through AppLog.assertFail and no view is returned.
        if (frame == null)
        {
            AppLog.assertFail("frame == null");
            return null;
        }

        RecyclerView list = v.findViewById(R.id.preview_list);
        // Twelve spans per row; how many spans each preview cell takes is left to
        // PreviewGridAdapter, which receives this layout manager.
        GridLayoutManager layoutManager = new GridLayoutManager(v.getContext(), 12);
        list.setLayoutManager(layoutManager);
        adapter = new PreviewGridAdapter(new AssetImageLoader.LoadSettings(frame, false, false),
                                            Glide.with(this),
                                            layoutManager);
        list.setAdapter(adapter);

        // Converts 1dp to pixels for the current screen, for example 3 pixels at a density of 3.0,
        // with the cast dropping any fraction.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                      1.0F,
                                                      v.getResources().getDisplayMetrics());
        adapter.applySpacing(list, spacing);

        // Assets already held in the session cache for this frame, looked up by the frame id
        // string.
        final List<DisplayableAsset> cache =
                ClientData.getInstance().getSessionCache().getForFrame(frame.getId().toString()).getAssets();

        AssetUtil.resolveLocalAssets(v.getContext(), cache);
        // An empty cache starts a fetch with no callback; its results reach this fragment through
        // the session cache and assetWatcher, not through this method.
        if (cache.isEmpty())
        {
            FrameAssetManager.fetchAssets(v.getContext(), frame.getId(), null);
        }

        // Starts as the frame's own asset count and is replaced only when the gift result supplies
        // the previews.
        Integer totalAssetCount = frame.getNumAssets();
        List<DisplayableAsset> previewAssets = cache;
        // Second source: when nothing is cached and the host is a CompleteSetupActivity holding a
        // gift result, that result supplies both the preview list and the total count.
        if (cache.isEmpty() && getActivity() instanceof CompleteSetupActivity && ((CompleteSetupActivity) getActivity()).getApplyGiftResult() != null)
        {
            previewAssets = ((CompleteSetupActivity) getActivity()).getApplyGiftResult()
                                                                   .getPreviewAssets();
            totalAssetCount = ((CompleteSetupActivity) getActivity()).getApplyGiftResult()
                                                                     .getTotalAssetCount();
        }

        // Last source: the frame's recent assets, used only if both earlier sources gave an empty
        // list; the total count keeps whatever the earlier steps set.
        if (previewAssets.isEmpty() && !frame.getRecentAssets()
                                             .isEmpty())
        {
            previewAssets = frame.getRecentAssets();
        }

        renderAssetsFrom(v, previewAssets, totalAssetCount);
        // Built after the first render, so updates are delivered only once the view and adapter
        // exist; its constructor also joins this fragment's lifecycle.
        assetWatcher = new PreviewAssetObserver(frame.getId().toString());

        // Both actions end in onAddPhotosRequested and differ only in the skip flag.
        v.findViewById(R.id.no_thanks_wrapper).setOnClickListener(view -> onAddLaterClicked(frame, view));
        v.findViewById(R.id.add_card_wrapper).setOnClickListener(view -> onAddPhotosClicked(frame, view));

        // Records how many previews the first render showed; the same map is sent again with the
        // click events.
        trackingParams.put(ClientAnalytics.KEY_INT_PREVIEW_ASSET_COUNT, previewAssets.size());
        ClientAnalytics.getInstance().track("FrameSetup: AddPhotosView", trackingParams, true);

        return v;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Session-cache listener for one frame id that also observes the fragment lifecycle, so asset
     * updates can wait while the fragment cannot show them.
     */
    public class PreviewAssetObserver extends FrameAssetListener implements LifecycleObserver
    {

        /**
         * Latest update that arrived while the fragment was not started or had no view; a newer
         * update replaces an older one, so only the last is drawn.
         */
        public List<DisplayableAsset> pendingAssets;

        public PreviewAssetObserver(String frameId)
        {
            super(frameId);

            // getLifecycle here is the enclosing fragment's lifecycle, so each ON_START of the
            // fragment triggers checkForWaiting.
            getLifecycle().addObserver(this);
        }

        /**
         * Draws the held list once and clears it, so the next start does not draw it again; the
         * total count is passed as null.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void checkForWaiting()
        {
            if (pendingAssets != null && getView() != null)
            {
                renderAssetsFrom(getView(), pendingAssets, null);
                pendingAssets = null;
            }
        }

        @Override
        public void onFrameDataChanged(SelectionStore assetsCache)
        {
            // A null cache is ignored and the current preview stays as it is.
            if (assetsCache == null)
            {
                return;
            }

            final List<DisplayableAsset> cache = assetsCache.getAssets();
            // The Store is obtained here, on the calling thread where getContext is read, and then
            // handed to the background task.
            final Store store = Store.getInstance(getContext());

            // Resolving local assets against the store runs on STORE_EXECUTOR, off the main
            // thread; the result returns to the main thread in cacheAndDeliver.
            Store.STORE_EXECUTOR.execute(() -> cacheAndDeliver(store, cache));
        }

        /**
         * Background step: resolves the list through the store, then posts it to the main thread,
         * where view work happens.
         */
        public final void cacheAndDeliver(Store store, final List<DisplayableAsset> cache)
        {
            AssetUtil.resolveLocalAssetsInStore(store, cache);

            MainThreadUtils.runOnMainThread(() -> forwardAssets(cache));
        }

        public final void forwardAssets(List<DisplayableAsset> assets)
        {
            deliverAssets(assets);
        }

        /**
         * Renders at once when the fragment is at least STARTED and has a view, otherwise holds
         * the list for checkForWaiting; later renders always pass a null total count.
         */
        public final void deliverAssets(List<DisplayableAsset> assets)
        {
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) || getView() == null)
            {
                pendingAssets = assets;
            }
            else
            {
                renderAssetsFrom(getView(), assets, null);
            }
        }
    }

    /**
     * Switches between the empty placeholder and the preview grid, then restyles the add card to
     * match; a null list is treated like an empty one.
     */
    public final void renderAssetsFrom(View v, List<DisplayableAsset> assetList, Integer totalAssetCount)
    {
        View circleBgView = v.findViewById(R.id.add_photos_full_bubble_background);
        View outerCircleView = v.findViewById(R.id.add_photos_bubble_outer_ring);
        if (assetList == null || assetList.isEmpty())
        {
            circleBgView.setBackgroundColor(ColorUtils.getColor(v.getContext(), R.color.gray_placeholder));
            outerCircleView.setBackgroundResource(R.drawable.gradient_transparent_to_aura_super_light_gray_vertical);

            v.findViewById(R.id.preview_list_wrapper)
             .setVisibility(View.GONE);
            v.findViewById(R.id.preview_list_empty)
             .setVisibility(View.VISIBLE);
        }
        else
        {
            circleBgView.setBackgroundColor(ColorUtils.getColor(v.getContext(), R.color.bright_background));
            outerCircleView.setBackgroundResource(R.drawable.gradient_transparent_to_white_vertical);

            v.findViewById(R.id.preview_list_wrapper)
             .setVisibility(View.VISIBLE);
            v.findViewById(R.id.preview_list_empty)
             .setVisibility(View.GONE);
            // Only the non-empty branch touches the adapter, so in the empty state the adapter
            // keeps its previous assets behind the hidden wrapper.
            adapter.setAssets(assetList, totalAssetCount);
        }

        // The flag is true exactly when the grid branch above ran.
        applyStateStyle(v, assetList != null && !assetList.isEmpty());
    }

    /**
     * Every property set in one branch is also set in the other, so calling this again with a
     * different flag leaves no styling from the earlier call.
     */
    public static void applyStateStyle(View rootView, boolean showingThumbnails)
    {
        BorderedFrameLayout addPhotosCard = rootView.findViewById(R.id.add_card_wrapper);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) addPhotosCard.getLayoutParams();
        // The card's top margin is reset to zero on each call by changing its existing layout
        // params in place.
        params.topMargin = 0;

        ImageView addIcon = rootView.findViewById(R.id.add_card_add_icon);
        TextView addText = rootView.findViewById(R.id.add_card_text);
        View progressView = rootView.findViewById(R.id.map_spinner);
        progressView.setVisibility(View.GONE);

        ImageView addDots = rootView.findViewById(R.id.add_photos_dots);
        addText.setText(R.string.setup_add_photos);

        addDots.setImageDrawable(ViewUtil.loadTintedDrawable(R.drawable.outline_add_black_24,
                                                              R.color.text_blue,
                                                              rootView.getContext()));
        // With thumbnails the card gets blue text, a 2.0 border and a tinted icon; without them it
        // gets primary text, a 1.0 border and the untinted icon.
        if (showingThumbnails)
        {
            addText.setTextColor(ColorUtils.getColor(addText.getContext(), R.color.text_blue));
            addPhotosCard.setBorderColorAndWidth(R.color.add_photos_card_border, 2.0F);
            addPhotosCard.setBackgroundColor(ColorUtils.getColor(addPhotosCard.getContext(), R.color.add_photos_card_background));

            addIcon.setImageDrawable(ViewUtil.loadTintedDrawable(R.drawable.ic_prepare_gift_photos,
                                                                  R.color.text_primary,
                                                                  rootView.getContext()));
        }
        else
        {
            addText.setTextColor(ColorUtils.getColor(addText.getContext(), R.color.text_primary));
            addPhotosCard.setBorderColorAndWidth(R.color.change_wifi_info_icon, 1.0F);
            addPhotosCard.setBackgroundColor(ColorUtils.getColor(addPhotosCard.getContext(), R.color.bright_background));

            addIcon.setImageResource(R.drawable.ic_prepare_gift_photos);
        }
    }

    /**
     * Tracks the event and reports skip = true to the host; both steps are skipped when no
     * listener is attached.
     */
    public final void onAddLaterClicked(Frame frame, View view)
    {
        if (listener != null)
        {
            ClientAnalytics.getInstance().track("FrameSetup: AddPhotosLater", trackingParams, true);
            listener.onAddPhotosRequested(frame.getId(), true);
        }
    }

    /**
     * Same as onAddLaterClicked but with skip = false and its own event name.
     */
    private void onAddPhotosClicked(Frame frame, View view)
    {
        if (listener != null)
        {
            ClientAnalytics.getInstance().track("FrameSetup: AddPhotosTapped", trackingParams, true);
            listener.onAddPhotosRequested(frame.getId(), false);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // assetWatcher is null when onCreateView returned early, so nothing is registered then.
        if (assetWatcher != null)
        {
            ClientData.getInstance().getSessionCache().addListener(assetWatcher);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Asset updates arriving while paused are kept and rendered once the fragment starts again
        if (assetWatcher != null)
        {
            ClientData.getInstance().getSessionCache().addListener(assetWatcher);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregisters the watcher when the view goes away, so no update is delivered to a fragment
        // without a view.
        if (assetWatcher != null)
        {
            ClientData.getInstance().getSessionCache().removeListener(assetWatcher);
        }
    }

    /**
     * Implemented by the host context; skip is true for the no-thanks action and false for the add
     * card.
     */
    public interface PhotosListener
    {
        void onAddPhotosRequested(UUID frameId, boolean skip);
    }
}
