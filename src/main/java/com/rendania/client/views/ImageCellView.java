/*
 * Grid cell that shows an asset's thumbnail, or a text container when no asset is bound. bind
 * remembers the asset, placeholder and Glide RequestManager, and onRectChanged reuses them to
 * reload the image when the same asset's display rectangle changes.
 */
package com.rendania.client.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendania.client.R;
import com.rendania.client.data.AssetChanged;
import com.rendania.frame.model.DisplayableAsset;

import unnamed.AssetImageLoader;
import unnamed.ColorUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class ImageCellView extends FrameLayout implements AssetChanged.RectChangeListener {
    private DisplayableAsset asset;
    private RequestManager loadCallback;
    /**
     * Null until the first bind; onRectChanged uses it to tell whether the cell was ever bound.
     */
    private Integer placeholderRes;
    public ImageCellView(Context context) {
        super(context);
        init(context, null);
    }

    public ImageCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_image_cell_grid, this, true);
        setClipChildren(false);
        setClipToPadding(false);

    }

    public void bind(DisplayableAsset asset, int placeholderRes, RequestManager loadCallback) {
        this.asset = asset;
        this.loadCallback = loadCallback;
        this.placeholderRes = placeholderRes;
        ImageView thumbImage = findViewById(R.id.ThumbImage);
        thumbImage.setVisibility(VISIBLE);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null asset cancels any pending Glide load on the image view before clearing it, so a
        // late result cannot fill the empty cell.
        if (asset == null) {
            Glide.with(thumbImage).clear(thumbImage);
            thumbImage.setImageDrawable(null);
            findViewById(R.id.TextContainer).setVisibility(VISIBLE);
        }
        else {
            findViewById(R.id.TextContainer).setVisibility(GONE);
            ColorDrawable colorDrawable = new ColorDrawable(ColorUtils.getColor(getContext(), R.color.gray_placeholder));
            AssetImageLoader loader = new AssetImageLoader(asset, thumbImage, placeholderRes).withCenterCrop();
            loader.setAdjustBounds(false, false);
            loader.setSmartCropEnabled(false);
            // The rectangle comes from findRect with print display enabled; the gray color shows
            // while loading and dontAnimate skips the transition.
            loader.loadImageWithNewSettings(AssetImageLoader.findRect(asset, new AssetImageLoader.LoadSettings().enablePrintDisplay()), loadCallback, new RequestOptions().placeholder(colorDrawable).centerCrop().dontAnimate(), null);
        }

    }

    public DisplayableAsset getCurrentAsset() {
        return this.asset;
    }
    @Override
    public void onRectChanged(DisplayableAsset asset, boolean isCopies) {
        // Reloads only when this cell holds an asset with the same identifier as the changed one,
        // so cells showing other assets are left alone.
        if (this.asset != null && loadCallback != null && placeholderRes != null && this.asset.getIdentifier().equals(asset.getIdentifier())) {
            bind(asset, placeholderRes, loadCallback);
        }
    }
}
