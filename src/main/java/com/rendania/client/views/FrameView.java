/*
 * Draws one frame thumbnail: a border image rotated and chosen by FrameUtil, over one or two image
 * slots sized to the frame's aspect and filled from the frame's last feed item or a representative
 * asset. Sizes come from dimension resources multiplied by scale, and when scale is not 1 the
 * border and placeholder are resized again after the first layout, because that step needs
 * measured sizes. updateFrame and bindContent show live data, while setSampleImage and
 * setSampleImageForFrame show a fixed drawable. Each bind resets visibility, matting and scale
 * types, so a view can be rebound to another frame.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendania.client.R;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.FeedItem;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.AppLog;

import unnamed.AssetImageLoader;
import unnamed.ColorUtils;
import unnamed.FrameUtil;
import com.bumptech.glide.RequestManager;
import unnamed.ViewUtil;

/**
 * Shows a Frame. Can do static or live rendering.
 */
public class FrameView extends FrameLayout {
    /**
     * Size multiplier from the float constructor or the XML attribute; 1 means no rescaling.
     */
    public float scale;
    /**
     * Feed item last bound for a live-updating frame; set to null when a frame that is neither a
     * shared album nor live is bound.
     */
    public FeedItem displayFeedItem;
    public ImageView frameBorder;
    public View imageContainer;
    public View secondContainer;
    public ImageView placeholderImage;
    public ImageView startImage;
    public ImageView endImage;
    public View mattingView;

    public FrameView(Context context, float scale) {
        super(context);
        initViews(context, scale);
    }

    /**
     * Converts a pixel size into a scale relative to an 82 dp thumbnail. Example: at 2 px per dp,
     * 82 dp is 164 px, so 328 gives 2.0.
     */
    public static float normalizeScale(Resources resources, float scale) {
        return scale / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82,
                resources.getDisplayMetrics());
    }

    /**
     * Updates the frame border and sets the image to display if populated.
     */
    public void bindFrame(Frame frame, RequestManager imageLoader) {
        updateFrame(frame, imageLoader, false);
    }

    /**
     * Picks one of three modes: a shared album hides the border and shows its representative
     * image, leaving displayFeedItem as it was; a live frame shows the border and records the
     * bound item; any other frame shows only the border with every image area hidden. The scale >
     * 2 result is passed to FrameUtil for both the rotation and the icon.
     */
    public void updateFrame(Frame frame, RequestManager imageLoader, boolean showThinFrame) {
        frameBorder.setRotation(FrameUtil.getRotationDegrees(frame, scale > 2.0f));
        int drawable = FrameUtil.getFrameIconResFull(
                frame, scale > 2.0f, showThinFrame);
        frameBorder.setImageResource(drawable);
        if (frame.isSharedAlbum()) {
            frameBorder.setVisibility(View.INVISIBLE);
            bindContent(frame, imageLoader);
        } else if (frame.supportsLiveUpdates()) {
            frameBorder.setVisibility(View.VISIBLE);
            displayFeedItem = bindContent(frame, imageLoader);
        } else {
            mattingView.setVisibility(View.GONE);
            frameBorder.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(INVISIBLE);
            secondContainer.setVisibility(INVISIBLE);
            placeholderImage.setVisibility(INVISIBLE);
            displayFeedItem = null;
        }
    }

    /**
     * Uses FrameUtil's getRotation and getFrameIconRes rather than the scale-dependent variants
     * that updateFrame uses.
     */
    public void setSampleImage(final Frame frame, final int drawable) {
        // set frame rotation
        frameBorder.setRotation(FrameUtil.getRotation(frame));
        frameBorder.setImageResource(FrameUtil.getFrameIconRes(frame));
        frameBorder.setVisibility(VISIBLE);

        setSampleImageForFrame(frame, drawable);
    }

    /**
     * scale is stored before inflating so rescaleViews sees it. Rescaling waits for layout because
     * scaleLayout multiplies the views' measured width and height, which are 0 before the first
     * pass.
     */
    public final void initViews(Context context, float scale) {
        this.scale = scale;
        LayoutInflater.from(context).inflate(R.layout.frame_view, this, true);
        frameBorder = (ImageView) findViewById(R.id.frame_border);
        imageContainer = findViewById(R.id.frame_image_view_container);
        startImage = (ImageView) findViewById(R.id.frame_image_view_start);
        endImage = (ImageView) findViewById(R.id.frame_image_view_end);
        mattingView = findViewById(R.id.frame_matting);
        secondContainer = findViewById(R.id.frame_image_second_view_container);
        placeholderImage = (ImageView) findViewById(R.id.frame_placeholder_image);
        if (scale != 1) {
            runAfterLayout(() -> rescaleViews());
        }
    }

    /**
     * Scale defaults to 1 and is read from index 0 of the FrameView styleable when attributes are
     * given; the array is recycled even if reading fails.
     */
    public final void initFromAttributes(Context context, AttributeSet attrs) {
        scale = 1f;
        if (attrs != null) {
            TypedArray a = getContext().getTheme().
                    obtainStyledAttributes(attrs, R.styleable.FrameView, 0, 0);
            try {
                scale = a.getFloat(0, scale);
            } finally {
                a.recycle();
            }
        }
        initViews(context, scale);
    }

    /**
     * Loads one asset center-cropped into view at the given width, passing height to setMaxRatio
     * and the frame's orientation and 16:10 shape in the load settings.
     */
    public final void loadAssetImage(DisplayableAsset asset, ImageView view, Frame frame, int width,
            int height, RequestManager imageLoader) {
        final boolean portrait = frame.isPortrait();
        AssetImageLoader assetImageLoader = new AssetImageLoader(
                asset, view, width).withCenterCrop();
        assetImageLoader.setMaxRatio(height, true);
        assetImageLoader.setAdjustBounds(false, false);
        AssetImageLoader.LoadSettings settings = new AssetImageLoader.LoadSettings(portrait,
                FrameUtil.isLandscape16x10(frame), true, true);
        assetImageLoader.loadImage(settings, imageLoader, null, null);
    }

    public FeedItem getDisplayFeedItem() {
        return displayFeedItem;
    }

    public ImageView getFrameBorderImageView() {
        return frameBorder;
    }

    public ImageView getFrameImageViewEnd() {
        return endImage;
    }

    public ImageView getFrameImageViewStart() {
        return startImage;
    }

    public View getMattingView() {
        return mattingView;
    }

    /**
     * The border grows by the full scale and the placeholder by at most 2.5, so scale 4 gives 4x
     * and 2.5x. Each call multiplies the current sizes again, so a second call compounds.
     */
    public final void rescaleViews() {
        if (scale == 1) {
            return;
        }

        scaleLayout(frameBorder, scale);
        scaleLayout(placeholderImage, Math.min(2.5f, scale));

        invalidate();
    }

    /**
     * Sizes both image containers from the thumbnail dimensions times scale, then fills them and
     * returns the feed item shown, or null for a shared album or when there is nothing to show.
     * Portrait frames swap the two dimensions: with a width dimension of 90 px and a height of 60
     * px, a landscape or shared frame gets containers 90 wide by 60 high and a portrait one 60
     * wide by 90 high.
     */
    public FeedItem bindContent(Frame frame, RequestManager imageLoader) {
        float inachesWidth;
        float inchesHeight;
        if (FrameUtil.isLandscape16x10(frame)) {
            inachesWidth = this.getResources().getDimension(R.dimen.frame_thumbnail_16_10_width) * scale;
            inchesHeight = this.getResources().getDimension(R.dimen.frame_thumbnail_16_10_height) * scale;
        } else { // default is 4x6
            inachesWidth = this.getResources().getDimension(R.dimen.frame_thumbnail_4_6_width) * scale;
            inchesHeight = this.getResources().getDimension(R.dimen.frame_thumbnail_4_6_height) * scale;
        }

        imageContainer.setVisibility(VISIBLE);
        secondContainer.setVisibility(VISIBLE);
        placeholderImage.setVisibility(VISIBLE);
        final ViewGroup.LayoutParams imageParams = imageContainer.getLayoutParams();
        final ViewGroup.LayoutParams secondParams = secondContainer.getLayoutParams();
        int framePxWidth;
        int framePxHeight;
        if (frame.isSharedAlbum() || !frame.isPortrait()) {
            framePxWidth = (int) inchesHeight;
            framePxHeight = (int) inachesWidth;
        } else {
            framePxWidth = (int) inachesWidth;
            framePxHeight = (int) inchesHeight;
        }
        imageParams.height = framePxWidth;
        secondParams.height = framePxWidth;

        imageParams.width = framePxHeight;
        secondParams.width = framePxHeight;
        imageContainer.setLayoutParams(imageParams);
        secondContainer.setLayoutParams(secondParams);

        FeedItem currentItem = null;

        currentItem = frame.getLastFeedItem();

        // Clears state a previous bind may have left: matting off and both images center-cropped.
        mattingView.setVisibility(GONE);
        mattingView.setBackgroundColor(Color.TRANSPARENT);
        startImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        endImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Shared albums show only the representative asset, loaded at half the container width,
        // and the end image collapses to zero weight.
        if (frame.isSharedAlbum()) {
            if (frame.getRepresentativeAsset() != null) {
                loadAssetImage(frame.getRepresentativeAsset(), startImage, frame,
                        imageParams.width / 2, imageParams.height, imageLoader);
            } else {
                startImage.setImageDrawable(null);
            }
            ViewUtil.setLinearWeight(endImage, 0);
            return null;
        } else if (frame.isOffline() || currentItem == null || currentItem.getContainedAssets().isEmpty()) {
            startImage.setImageDrawable(null);
            ViewUtil.setLinearWeight(endImage, 0);
            return null;
        } else if (currentItem.getContainedAssets().size() == 1) {
            if (FrameUtil.isLandscape16x10(frame)) {
                startImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            loadAssetImage(currentItem.getContainedAssets().get(0), startImage, frame,
                    imageParams.width, imageParams.height, imageLoader);
            endImage.setImageDrawable(null);
            ViewUtil.setLinearWeight(endImage, 0);
        } else {
            // Two or more assets: the first two load side by side at half width each over a
            // matting in the frame's background color, with the end image given weight 1. More
            // than two is reported through AppLog.assertFail.
            if (currentItem.getContainedAssets().size() > 2) {
                AppLog.assertFail("not handling more than 2 assets in feed item");
            }
            mattingView.setBackgroundColor(FrameUtil.getFrameBackgroundColor(frame, getContext()));
            mattingView.setVisibility(VISIBLE);
            ViewUtil.setLinearWeight(endImage, 1);
            loadAssetImage(currentItem.getContainedAssets().get(0), startImage, frame,
                    imageParams.width / 2, imageParams.height, imageLoader);
            loadAssetImage(currentItem.getContainedAssets().get(1), endImage, frame,
                    imageParams.width / 2, imageParams.height, imageLoader);
        }
        return currentItem;
    }

    /**
     * Multiplies the view's laid-out width and height and all four margins by scale, truncating to
     * int, so a 100 px width at scale 1.5 becomes 150. The view's layout params must be
     * MarginLayoutParams or the cast fails.
     */
    public final void scaleLayout(View view, float scale) {
        MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
        params.width = (int) (view.getWidth() * scale);
        params.height = (int) (view.getHeight() * scale);
        params.leftMargin = (int) (params.leftMargin * scale);
        params.rightMargin = (int) (params.rightMargin * scale);
        params.topMargin = (int) (params.topMargin * scale);
        params.bottomMargin = (int) (params.bottomMargin * scale);

        view.setLayoutParams(params);
    }

    /**
     * Sets the placeholder width to 32 dp in pixels, for example 96 px at 3 px per dp, and re-sets
     * the params so the change is laid out.
     */
    public void showPlaceholder() {
        secondContainer.setBackgroundColor(0xFFFFFFFF);
        float borderMarginDp = 32;
        float borderMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderMarginDp,
                getResources().getDisplayMetrics());
        placeholderImage.getLayoutParams().width = (int) borderMargin;
        placeholderImage.setLayoutParams(placeholderImage.getLayoutParams());
        placeholderImage.setImageResource(R.drawable.ic_alpha_a_box_24dp);
        placeholderImage.setColorFilter(ColorUtils.getColor(getContext(), R.color.pushd_black_54));
    }

    /**
     * Runs action at once if the view already has a width. Otherwise it waits for the next layout
     * change, removes the listener so it fires only once, and posts the action to a Handler so it
     * runs after that layout pass finishes.
     */
    public final void runAfterLayout(Runnable action) {
        if (getWidth() > 0) {
            action.run();
        } else {
            OnLayoutChangeListener listener = new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    view.removeOnLayoutChangeListener(this);

                    // Making sure that the runnable executes *after* the layout pass.
                    new Handler().post(() -> runIfNotNull(action));
                }

                private void runIfNotNull(Runnable runnable) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            };

            addOnLayoutChangeListener(listener);
        }
    }

    /**
     * Sizes the image container as bindContent does and sizes the border to match it. The given
     * drawable is shown alone in the start image.
     */
    public void setSampleImageForFrame(final Frame frame, final int drawable) {
        float inchesWidth;
        float inchesHeight;
        if (FrameUtil.isLandscape16x10(frame)) {
            inchesWidth = this.getResources().getDimension(
                    R.dimen.frame_thumbnail_16_10_width) * scale;
            inchesHeight = this.getResources().getDimension(
                    R.dimen.frame_thumbnail_16_10_height) * scale;
        } else { // default is 4x6
            inchesWidth = this.getResources().getDimension(
                    R.dimen.frame_thumbnail_4_6_width) * scale;
            inchesHeight = this.getResources().getDimension(
                    R.dimen.frame_thumbnail_4_6_height) * scale;
        }

        imageContainer.setVisibility(VISIBLE);
        secondContainer.setVisibility(VISIBLE);
        placeholderImage.setVisibility(VISIBLE);
        final ViewGroup.LayoutParams imageParams = imageContainer.getLayoutParams();
        final ViewGroup.LayoutParams secondParams = secondContainer.getLayoutParams();
        final ViewGroup.LayoutParams frameBorderParams = frameBorder.getLayoutParams();
        int framePxWidth;
        int framePxHeight;
        if (frame.isSharedAlbum() || !frame.isPortrait()) {
            framePxWidth = (int) inchesHeight;
            framePxHeight = (int) inchesWidth;
        } else {
            framePxWidth = (int) inchesWidth;
            framePxHeight = (int) inchesHeight;
        }
        imageParams.height = framePxWidth;
        imageParams.width = framePxHeight;
        frameBorderParams.height = framePxWidth;
        frameBorderParams.width = framePxHeight;
        imageContainer.setLayoutParams(imageParams);
        secondContainer.setLayoutParams(secondParams);

        startImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mattingView.setVisibility(GONE);
        mattingView.setBackgroundColor(Color.TRANSPARENT);
        startImage.setImageResource(drawable);
        endImage.setImageDrawable(null);
        ViewUtil.setLinearWeight(endImage, 0);
    }

    /**
     * XML constructors read scale from attributes, while the Context and float constructor takes
     * it directly.
     */
    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

}
