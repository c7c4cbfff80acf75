/*
 * Photo picker grid that toggles between one and three columns with a zoom button, and animates
 * each cell's width change by scaling it. AssetSpanSizeLookup turns the current zoom scale into
 * span sizes out of 2520, and the click handler copies that same scale into the adapter.
 * ZoomItemAnimator queues one scale animation per holder rebound in place, then runs them all in
 * runPendingAnimations. On API 34 and above the adapter is also told whether only user-selected
 * photos are readable. Permission results observed from onCreate trigger an asset refresh.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.AContext;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.asset_list.AssetGridFragment;
import com.rendania.client.ui.permissions.PermissionPromptResult;
import com.rendania.frame.model.DisplayableAsset;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends Hilt_PhotoPickerFragment {
    /**
     * Span sizes for a grid whose rows are 2520 spans wide. Items of view type 0 take 2520 /
     * zoomScale spans, so 3.0 gives 840 spans, three per row, and 1.0 gives one per row. Every
     * other view type fills a whole row.
     */
    public class AssetSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        /**
         * Read on every span lookup and set by the zoom button, which then copies it into the
         * adapter so both hold the same scale.
         */
        public float zoomScale;

        public AssetSpanSizeLookup() {
            // Starts at three columns, matching the column count that createAdapter passes.
            this.zoomScale = 3F;
        }

        @Override
        public int getSpanSize(int position) {
            // 2520 spans divide evenly into 1..10 columns
            if (PhotoPickerFragment.this.getAssetAdapter().getItemViewType(position) == 0) {
                return (int) (2520 / this.zoomScale);
            }
            return 2520;
        }
    }

    /**
     * Item animator that adds a scale-up to the usual change animation when a holder is rebound in
     * place with a new width.
     */
    public static class ZoomItemAnimator extends DefaultItemAnimator {
        /**
         * Filled by animateChange and emptied by runPendingAnimations.
         */
        public final List<PhotoPickerFragment.ZoomItemAnimator.ScaleAnimator> pendingAnimations = new ArrayList();

        /**
         * Scales one view from its old width to its current one.
         */
        public class ScaleAnimator implements ValueAnimator.AnimatorUpdateListener {
            public ValueAnimator animator;
            public final View view;
            public final float startScale;
            public final float endScale;

            public ScaleAnimator(View view, float startScale, float endScale) {
                this.view = view;
                this.startScale = startScale;
                this.endScale = endScale;
            }

            /**
             * Sets the scale to start over end and animates it back to 1, pivoted at the top-left
             * corner. For example, widths 300 and 900 give 0.333, so the view is drawn at a third
             * of its size and grows to full size over l milliseconds.
             */
            public final void animateScale(long l) {
                float f = this.startScale / this.endScale;
                this.view.setPivotX(0.0F);
                this.view.setPivotY(0.0F);
                this.view.setScaleX(f);
                this.view.setScaleY(f);
                this.animator = ValueAnimator.ofFloat(f, 1.0F);
                // Registered as its own listener, so each frame's value is applied in
                // onAnimationUpdate.
                this.animator.addUpdateListener(this);
                this.animator.setDuration(l);
                this.animator.start();
            }

            /**
             * Applies the animated value to both axes, so the view keeps its proportions while it
             * grows.
             */
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float f = (Float) valueAnimator.getAnimatedValue();
                this.view.setScaleX(f);
                this.view.setScaleY(f);
            }
        }

        @Override
        public boolean animateChange(RecyclerView.ViewHolder sourceHolder, RecyclerView.ViewHolder destHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
            return super.animateChange(sourceHolder, destHolder, preInfo, postInfo);
        }

        @Override
        public void endAnimation(RecyclerView.ViewHolder holder) {
            super.endAnimation(holder);
        }

        @Override
        public void endAnimations() {
            super.endAnimations();
        }

        @Override
        public void runPendingAnimations() {
            super.runPendingAnimations();
            // Copied and cleared first so each queued scale runs once, with the change duration.
            List<PhotoPickerFragment.ZoomItemAnimator.ScaleAnimator> pendingAnimations = new ArrayList(this.pendingAnimations);
            this.pendingAnimations.clear();
            for (PhotoPickerFragment.ZoomItemAnimator.ScaleAnimator scaleAnimator : pendingAnimations) {
                scaleAnimator.animateScale(this.getChangeDuration());
            }
        }

        /**
         * Queues a scale only when the same LayoutWidthViewHolder is used before and after, that
         * is, a holder rebound in place. The default change animation still runs for every holder.
         */
        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
            if (newHolder instanceof LayoutWidthViewHolder && oldHolder == newHolder) {
                LayoutWidthViewHolder viewHolder = (LayoutWidthViewHolder) newHolder;
                this.pendingAnimations.add(new ScaleAnimator(newHolder.itemView, viewHolder.getOldWidth(), viewHolder.getWidth()));
            }
            return super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
        }

    }
    public com.rendania.client.ui.permissions.PermissionPromptController permissionManager;
    public final AssetSpanSizeLookup spanLookup = new AssetSpanSizeLookup();

    /**
     * Builds the grid arguments from the load config, passing the same 2520 that
     * AssetSpanSizeLookup divides into columns.
     */
    public static PhotoPickerFragment newInstance(AssetLoadConfig assetGridConfig) {
        PhotoPickerFragment photoPickerFragment = new PhotoPickerFragment();
        photoPickerFragment.setArguments(com.rendania.client.ui.asset_list.AssetGridFragment.buildArguments(assetGridConfig.getLoader(), 2520, assetGridConfig.getShowHeaders(), assetGridConfig.getShowDuplicates(), assetGridConfig.getLoadSettings(), assetGridConfig.getScrollInfo()));
        return photoPickerFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_picker;
    }

    @Override
    public void setupContentView(View view) {
        PhotoPickerFragment photoPickerFragment = this;
        View root = view;
        super.setupContentView(root);
        // Applies the limited-access flag once the base view is set up; applyAssets repeats this
        // whenever new assets arrive.
        this.updateVisualSelection();

        // Span sizes come from spanLookup, so changing its zoomScale changes the layout on the
        // next change notification.
        this.gridLayoutManager.setSpanSizeLookup(this.spanLookup);
        ImageView zoomButon = root.findViewById(R.id.zoom_button_image_view);
        // Each icon is mutated before wrapping, so starting its animation does not change other
        // users of the same drawable resource.
        Drawable zoomInIcon = DrawableCompat.wrap(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_zoom_in_animated_vector).mutate());
        Drawable zoomOutIcon = DrawableCompat.wrap(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_zoom_out_animated_vector).mutate());
        // The zoom-in icon is shown first; the click handler swaps the icons after each toggle.
        zoomButon.setImageDrawable(zoomInIcon);
        root.findViewById(R.id.zoom_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = photoPickerFragment.gridLayoutManager.findFirstVisibleItemPosition();
                // Aims halfway between the first and last visible positions, e.g. 10 and 22 give 16; it is
                // scrolled to after the change.
                position += (photoPickerFragment.gridLayoutManager.findLastVisibleItemPosition() - position) / 2;
                Drawable icon;
                // The adapter's scale decides the direction. At 1.0 the grid switches to three
                // columns and shows the zoom-out icon; otherwise it switches to one column and
                // shows the zoom-in icon.
                if (((PhotoPickerAdapter) photoPickerFragment.getAssetAdapter()).getZoomScale() == 1.0F) {
                    photoPickerFragment.spanLookup.zoomScale = 3.0F;
                    icon = zoomOutIcon;
                    ClientAnalytics.getInstance().track("PhotoPicker: ZoomOut");
                } else {
                    photoPickerFragment.spanLookup.zoomScale = 1.0F;
                    icon = zoomInIcon;
                    ClientAnalytics.getInstance().track("PhotoPicker: ZoomIn");
                }

                // The animator is removed so the full-range change and the scroll apply without
                // item animations. A new ZoomItemAnimator is posted to run after the current
                // message, so later changes animate again.
                photoPickerFragment.assetRecyclerView.setItemAnimator(null);
                ((PhotoPickerAdapter) photoPickerFragment.getAssetAdapter()).setZoomScale(photoPickerFragment.spanLookup.zoomScale);
                // A non-null payload lets the adapter rebind the existing holders in place instead
                // of binding them again from scratch.
                photoPickerFragment.getAssetAdapter().notifyItemRangeChanged(0, photoPickerFragment.getAssetAdapter().getItemCount(), new Object());
                photoPickerFragment.gridLayoutManager.scrollToPosition(position);
                photoPickerFragment.assetRecyclerView.post(() -> resetItemAnimator());
                zoomButon.setImageDrawable(icon);
                if (icon instanceof Animatable) {
                    ((Animatable)icon).start();
                }
            }

            public final void resetItemAnimator() {
                photoPickerFragment.assetRecyclerView.setItemAnimator(new ZoomItemAnimator());
            }
        });
        // Initial animator; the click handler replaces it with a fresh one after each zoom.
        this.assetRecyclerView.setItemAnimator(new ZoomItemAnimator());
    }

    /**
     * Re-evaluates limited access after the base class applies the new assets.
     */
    @Override
    public void applyAssets(List<DisplayableAsset> assets, com.rendania.client.data.SelectionStore selectionStore, AssetLoadState loadState) {
        super.applyAssets(assets, selectionStore, loadState);
        this.updateVisualSelection();
    }

    @Override
    public void configureRecycler(RecyclerView recyclerView, int columnCount) {
        super.configureRecycler(recyclerView, columnCount);
    }

    @Override
    public AssetGridAdapter createAdapter(AssetGridAdapter.Builder adapterBuilder) {
        // The column count is the integer part of the current zoom scale, 3 by default.
        AssetGridAdapter.Builder builder = adapterBuilder.setColumnCount((int) this.spanLookup.zoomScale);
        PhotoPickerFragment fragment = this;
        // The two callbacks turn photo access off and on through setPhotoAccess.
        return new PhotoPickerAdapter(builder, () -> fragment.disableAccess(), () -> fragment.enableAccess());
    }

    /**
     * Requests that photo access be turned off, and returns null where a Kotlin Unit value is
     * expected.
     */
    public final kotlin.Unit disableAccess() {
        this.setPhotoAccess(false);
        return null;
    }

    public final kotlin.Unit enableAccess() {
        this.setPhotoAccess(true);
        return null;
    }

    /**
     * Any permission result reloads the assets, whatever its content.
     */
    public final void onPermissionChanged(PermissionPromptResult change) {
        this.refreshAssets();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permissionManager must be set before this runs. It is registered before its results are
        // observed, and observing with this fragment as owner ties delivery to the fragment's
        // lifecycle.
        this.permissionManager.register(this);
        this.permissionManager.getResults().observe(this, (result) -> this.onPermissionChanged(result));
    }

    public final void setPhotoAccess(boolean allowAccess) {
        com.rendania.client.ui.permissions.PermissionPrompt prompt = com.rendania.client.ui.permissions.PermissionPrompt.PhotoPrompt.Companion.getInstance();
        AContext settings = AContext.Settings.INSTANCE;
        // The view model may be null; in that case no request is made.
        PermissionUIViewModel uiViewModel = this.permissionManager.buildViewModel(prompt, settings, true);

        if (uiViewModel != null) {
            this.permissionManager.request(uiViewModel, allowAccess);
        }
    }

    public final void updateVisualSelection() {
        // Below API 34 the limited-access flag is never set.
        if (Build.VERSION.SDK_INT < 34) {
            return;
        }

        AssetGridAdapter adapter = this.getAssetAdapter();
        if (adapter instanceof PhotoPickerAdapter) {
            AssetLoader loader = this.assetFetcher;
            // Limited access applies only to device and local playlist loaders; for any other
            // loader the flag is set to false.
            boolean supportsLimitedAccess = loader instanceof DeviceAssetLoader || loader instanceof LocalPlaylistCollection;

            // the user granted access to selected photos only
            boolean limitedAccess = ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0
                    && ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_MEDIA_IMAGES") != 0;
            ((PhotoPickerAdapter) adapter).setLimitedAccess(supportsLimitedAccess && limitedAccess);
        }
    }
}
