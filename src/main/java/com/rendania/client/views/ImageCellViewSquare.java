/*
 * Square card cell that shows an asset's cropped thumbnail, or a label with a drawable when
 * setText is used or no asset is bound. XML attributes decide once, at inflation, whether the card
 * keeps rounded corners and its frame overlay. bind stores the asset, placeholder and Glide
 * RequestManager so that onRectChanged can reload the image when the same asset's rectangle
 * changes.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.rendania.client.R;
import com.rendania.client.data.AssetChanged;
import com.rendania.frame.model.DisplayableAsset;

import unnamed.AssetImageLoader;
import unnamed.AssetUtil;
import unnamed.ColorUtils;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class ImageCellViewSquare extends FrameLayout implements AssetChanged.RectChangeListener {
    private DisplayableAsset asset;
    private RequestManager loadCallback;
    private Integer placeholderRes;
    public ImageCellViewSquare(Context context) {
        super(context);
        init(context, null);
    }

    public ImageCellViewSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageCellViewSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    @Override
    public void setForeground(Drawable d) {
        ((CardView)findViewById(R.id.ImageCard)).setForeground(d);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_image_cell_square, this, true);
        boolean isCorner = false;
        boolean isFrame = false;
        if (attrs != null) {
            // Index 0 turns on the frame overlay and index 1 the rounded corners, both off by
            // default; the TypedArray is recycled even if a read fails.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ImageCellViewSquare, 0, 0);
            try {
                isFrame = a.getBoolean(0, false);
                isCorner = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }
        }
        CardView card = (CardView) findViewById(R.id.ImageCard);
        // Without corners the radius becomes 0; without the frame the FrameImage view is removed
        // from the card, not just hidden, so it cannot be shown later.
        if (!isCorner) card.setRadius(0);
        if (!isFrame) card.removeView(findViewById(R.id.FrameImage));

        setClipChildren(false);
        setClipToPadding(false);
    }

    public void bind(DisplayableAsset asset, int placeholderRes, RequestManager loadCallback) {
        this.asset = asset;
        this.loadCallback = loadCallback;
        this.placeholderRes = placeholderRes;
        ImageView thumbImage = findViewById(R.id.ThumbImage);
        thumbImage.setVisibility(VISIBLE);
        if (asset == null) {
            // Unlike ImageCellView, no Glide request is cleared here; only the drawable is reset
            // and the label shown.
            thumbImage.setImageDrawable(null);
            findViewById(R.id.TextContainer).setVisibility(VISIBLE);
        }
        else {
            findViewById(R.id.TextContainer).setVisibility(GONE);
            ColorDrawable colorDrawable = new ColorDrawable(ColorUtils.getColor(getContext(), R.color.gray_placeholder));
            AssetImageLoader loader = new AssetImageLoader(asset, thumbImage, placeholderRes).withCenterCrop();
            loader.setAdjustBounds(false, false);
            loader.setSmartCropEnabled(false);
            // The crop rectangle comes from AssetUtil.getCropRect and the gray color serves as
            // both placeholder and error image; if the call returns false, the thumbnail is
            // emptied.
            if (!loader.loadImageWithNewSettings(AssetUtil.getCropRect(asset), loadCallback, new RequestOptions().placeholder(colorDrawable).centerCrop().error(colorDrawable), null))
                thumbImage.setImageDrawable(null);
        }

    }

    /**
     * Switches to text mode: hides the thumbnail and puts the drawable above the label at its
     * intrinsic size; a later bind with an asset hides the text container again.
     */
    public void setText(String text, Drawable drawable) {
        findViewById(R.id.TextContainer).setVisibility(VISIBLE);
        findViewById(R.id.ThumbImage).setVisibility(GONE);
        TextView textView =  (TextView) findViewById(R.id.TextContainerLabel);
        textView.setText(text);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable , null, null);

    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setTextColor(int resId) {
        ((TextView) findViewById(R.id.TextContainerLabel)).setTextColor(ColorUtils.getColor(getContext(), resId));
    }
    @Override
    public void onRectChanged(DisplayableAsset asset, boolean isCopies) {
        // Reloads only when this cell holds an asset with the same identifier as the changed one;
        // a cell never bound has no placeholder and is skipped.
        if (this.asset != null && loadCallback != null && placeholderRes != null && this.asset.getIdentifier().equals(asset.getIdentifier())) {
            bind(asset, placeholderRes, loadCallback);
        }
    }

}
