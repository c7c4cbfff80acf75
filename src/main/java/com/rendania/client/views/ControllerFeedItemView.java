/*
 * Displays a feed item's media inside a frame graphic, sized for a square view. setUiForFrame
 * stores the frame, sets its background colour and scales the media container to fit the frame's
 * opening; onLayout repeats the sizing whenever the bounds change. setFeedItem waits for a first
 * layout if needed, then loads one asset at full width or two at half width each through
 * AssetImageLoader, with Glide options and a thumbnail placeholder. Start and end overlays fade in
 * with icons and report taps, with the stored feed index, to an OverlaySelectionListener. A tinted
 * loading overlay added in code covers the media.
 */
package com.rendania.client.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.FeedItem;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.AppLog;

import java.util.Map;

import unnamed.AssetImageLoader;
import unnamed.FrameUtil;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ColorUtils;
import unnamed.ViewUtil;

/**
 * ControllerFeedItemView - shows a feed item as one image, or two images side by side,
 * with selectable overlays over each side and a loading overlay.
 */
public class ControllerFeedItemView extends FrameLayout {

    /**
     * Shown only when the matching asset is a video; both start invisible.
     */
    public View videoBadgeStart;
    public View videoBadgeEnd;

    //container that is hidden when only a single asset is shown
    public ViewGroup pairContainer;

    /**
     * The start view holds the single asset in one-asset cases; the end view is used only for the
     * second asset of a pair.
     */
    public ImageView imageViewStart;
    public ImageView imageViewEnd;

    public ViewGroup mediaContainer;
    public ViewGroup contentContainer;

    /**
     * Tappable layers over each half. A tap hides both overlays and reports the feed index to the
     * listener.
     */
    public View overlayStart;
    public View overlayEnd;

    /**
     * Coloured from the frame after a delay in setUiForFrame; hidden for a single asset and shown
     * for a pair.
     */
    public View backgroundOverlay;

    /**
     * Created in initViews and added as the last child of mediaContainer, so it draws over the
     * images.
     */
    public FrameLayout loadingOverlay;

    //index of the feed item in the feed
    public int feedIndex;

    /**
     * Receives start or end taps with the feed index, plus a notice each time hideOverlays starts
     * a fade-out.
     */
    public interface OverlaySelectionListener {
        void onStartClicked(int feedItemIndex);
        void onEndClicked(int feedItemIndex);
        void onOverlaysHidden();
    }

    public OverlaySelectionListener overlaySelectionListener;

    public ControllerFeedItemView(Context context) {
        super(context);
        initViews();
    }

    public ControllerFeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ControllerFeedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ImageView iconStart;
    public ImageView iconEnd;

    /**
     * Last frame passed to setUiForFrame; onLayout uses it to redo the sizing when the bounds
     * change, and null skips that.
     */
    public Frame frame;

    /**
     * Uses the same icon on both sides.
     */
    public void setIndexAndIcon(int feedItemIndex, int iconIdAndHighlightIcon) {
        showIndexAndIcons(feedItemIndex, iconIdAndHighlightIcon, iconIdAndHighlightIcon);
    }

    public ImageView getImageViewEnd() {
        return imageViewEnd;
    }

    public ImageView getImageViewStart() {
        return imageViewStart;
    }

    public View getViewToMove() {
        return findViewById(R.id.controllerFeedItem_layout);
    }

    /**
     * Stores the feed index, sets the start and end overlay icons and fades the overlays in
     * if they are not both visible yet.
     * @param feedItemIndex
     * @param iconIdStart
     * @param iconIdEnd
     */
    public void showIndexAndIcons(int feedItemIndex, int iconIdStart, int iconIdEnd) {
        this.feedIndex = feedItemIndex;

        iconStart.setImageResource(iconIdStart);
        iconEnd.setImageResource(iconIdEnd);

        // If both overlays are already visible, only the icons and index change. Otherwise both
        // restart from transparent and fade in together, even if one of them was showing.
        if (overlayStart.getVisibility() != View.VISIBLE || overlayEnd.getVisibility() != View.VISIBLE) {
            overlayStart.setAlpha(0f);
            overlayEnd.setAlpha(0f);

            overlayStart.setVisibility(View.VISIBLE);
            overlayEnd.setVisibility(View.VISIBLE);

            overlayStart.animate().alpha(1f);
            overlayEnd.animate().alpha(1f);
        }
    }

    /**
     * Returns true when a fade-out was started, which needs at least one overlay fully opaque.
     * While a fade-in is still running (alpha below 1), nothing happens and false is returned.
     */
    public boolean hideOverlays() {
        if (overlayStart.getAlpha() == 1f || overlayEnd.getAlpha() == 1f) {

            // The overlays become GONE only when the fade ends, so until then they stay in place
            // but turn transparent.
            overlayStart.animate().alpha(0f).withEndAction(()->hideOverlayStart());
            overlayEnd.animate().alpha(0f).withEndAction(()->hideOverlayEnd());

            if (overlaySelectionListener != null) {
                // The listener is told at once, before the fade finishes.
                overlaySelectionListener.onOverlaysHidden();
            }

            return true;
        }
        return false;
    }

    /**
     * Caches the child views of the inflated layout, wires the overlay taps and adds the loading
     * overlay; every constructor calls it once.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.controller_feed_item_view, this, true);

        mediaContainer = (ViewGroup) findViewById(R.id.controllerFeedItem_mediaContainer);
        contentContainer = (ViewGroup) findViewById(R.id.controllerFeedItem_contentContainer);
        pairContainer = (ViewGroup) findViewById(R.id.controllerFeedItem_pairContainer);

        imageViewStart = (ImageView) findViewById(R.id.controllerFeedItem_imageStart);
        imageViewEnd = (ImageView) findViewById(R.id.controllerFeedItem_imageEnd);

        videoBadgeStart = findViewById(R.id.controllerFeedItem_videoBadgeStart);
        videoBadgeEnd = findViewById(R.id.controllerFeedItem_videoBadgeEnd);

        overlayStart = findViewById(R.id.controllerFeedItem_overlayStart);
        overlayEnd = findViewById(R.id.controllerFeedItem_overlayEnd);

        iconStart = (ImageView) findViewById(R.id.controllerFeedItem_iconStart);
        iconEnd = (ImageView) findViewById(R.id.controllerFeedItem_iconEnd);

        backgroundOverlay = findViewById(R.id.controllerFeedItem_backgroundOverlay);

        overlayStart.setOnClickListener((view)->onStartViewClick(view));
        overlayEnd.setOnClickListener((view)->onEndViewClick(view));

        // Matches the container's size and is added after the layout's own children, so it sits on
        // top of them.
        loadingOverlay = new FrameLayout(getContext());
        loadingOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingOverlay.setBackgroundColor(ColorUtils.getColor(getContext(),R.color.dodgerBlue70));
        mediaContainer.addView(loadingOverlay);


        videoBadgeStart.setVisibility(View.INVISIBLE);
        videoBadgeEnd.setVisibility(View.INVISIBLE);

        // Applies any loading state stored before the overlay existed; if none was stored, the
        // field is false and the overlay starts hidden.
        setLoading(loading);
    }

    public final void hideOverlayStart() {
        overlayStart.setVisibility(View.GONE);
    }

    public final void hideOverlayEnd() {
        overlayEnd.setVisibility(View.GONE);
    }

    /**
     * Without a listener the tap does nothing, not even hide the overlays. With one, the overlays
     * are hidden first, so onOverlaysHidden fires before onStartClicked.
     */
    public final void onStartViewClick(View view) {
        if (overlaySelectionListener != null) {
            hideOverlays();
            overlaySelectionListener.onStartClicked(feedIndex);
        }
    }

    public final void onEndViewClick(View view) {
        if (overlaySelectionListener != null) {
            hideOverlays();
            overlaySelectionListener.onEndClicked(feedIndex);
        }
    }

    public final void setBackgroundForFrame(Frame f) {
        int bgColor = FrameUtil.getFrameBackgroundColor(f, getContext());
        backgroundOverlay.setBackgroundColor(bgColor);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Resizing runs only when the bounds changed and a frame has been set; re-layouts at the
        // same size skip it.
        if (changed && this.frame != null) {
            setupImageAndViewSizesForFrame(this.frame);
        }
    }

    //this must be post-layout pass
    private void setupImageAndViewSizesForFrame(Frame f) {
        ImageView frameImageView = (ImageView) findViewById(R.id.controllerFeedItem_frame);

        // The width-to-height ratio must be within 0.01 of 1. A 500x500 view passes, while 500x490
        // gives about 1.020, which logs a failure and leaves the sizes unchanged.
        float ratio = ((float)getWidth()) / ((float) getHeight());
        float rDiff = Math.abs(ratio - 1f);
        if (rDiff > 0.01) {
            //not a square size, fail
            AppLog.assertFail("this is only programmed to work in a square view");
            return;
        }

        // Picks the sized frame drawable and reads its two padding rects; the frame image view
        // also gets the frame's rotation.
        int fr = FrameUtil.getFrameIconResSized(f, true);

        FrameUtil.PaddingRects paddingRects = FrameUtil.getPaddingRects(fr, getContext());

        frameImageView.setImageResource(fr);
        frameImageView.setRotation(FrameUtil.getRotationDegrees(f, true));

        float frameInsetWidthPixels;
        float frameHeightPixels;
        float maxVisibleInsetHorizontalWidthPixels;
        float maxVisibleInsetVerticalHeightPixels;

        // Portrait frames use the rect sizes as they are; any other frame swaps width and height
        // in both rects.
        if (f.isPortrait()) {
            frameInsetWidthPixels = paddingRects.getSecond().width();
            frameHeightPixels = paddingRects.getSecond().height();

            maxVisibleInsetHorizontalWidthPixels = paddingRects.getFirst().width();
            maxVisibleInsetVerticalHeightPixels = paddingRects.getFirst().height();
        } else {
            frameInsetWidthPixels = paddingRects.getSecond().height();
            frameHeightPixels = paddingRects.getSecond().width();

            maxVisibleInsetHorizontalWidthPixels = paddingRects.getFirst().height();
            maxVisibleInsetVerticalHeightPixels = paddingRects.getFirst().width();
        }

        // The scale maps the larger visible dimension to the view width, then grows it by 6%. For
        // a width of 600 and a visible area of 400x500, 600/500 gives 1.2, which becomes 1.272; an
        // inset of 420x520 then sizes the container to 534x661 after truncation.
        float maxVisibleDim = Math.max(maxVisibleInsetHorizontalWidthPixels, maxVisibleInsetVerticalHeightPixels);
        float scaleToMakeVisibleDimFitScreen = getWidth() / maxVisibleDim;
        double buffer = 1.06;

        scaleToMakeVisibleDimFitScreen = (float) (buffer * scaleToMakeVisibleDimFitScreen);

        this.mediaContainer.getLayoutParams().width = (int) (frameInsetWidthPixels * scaleToMakeVisibleDimFitScreen);
        this.mediaContainer.getLayoutParams().height = (int) (frameHeightPixels * scaleToMakeVisibleDimFitScreen);

        // Setting the same params object again requests a new layout, so the changed size takes
        // effect.
        this.mediaContainer.setLayoutParams(this.mediaContainer.getLayoutParams());
    }

    /**
     * Loads one asset into the given image view through AssetImageLoader. Its size is capped at
     * maxWidth and at the container's current height, and the view's bounds are never adjusted.
     */
    public final void loadAsset(final DisplayableAsset asset, ImageView imageView, AssetImageLoader.LoadSettings loadSettings, RequestManager requestManager, Map<String, Drawable> thumbnailProvider, float maxWidth) {
        AssetImageLoader assetImageLoader = new AssetImageLoader(asset, imageView, maxWidth);

        assetImageLoader.setMaxRatio(mediaContainer.getLayoutParams().height, false);
        assetImageLoader.setAdjustBounds(false, false);   //never adjust on images in feed

        boolean highMemory = ClientData.getInstance().isHighMemoryDevice();

        Drawable placeholderColour = new ColorDrawable(ColorUtils.getColor(getContext(), R.color.midGrey));

        //use a thumbnail already provided for this asset, if there is one
        Drawable thumbDraw = null;
        if (thumbnailProvider != null) {
            thumbDraw = thumbnailProvider.get(asset.getIdentifier());
        }

        // Falls back to a plain mid-grey placeholder when there is no provider or no entry for the
        // asset's identifier.
        if (thumbDraw == null) {
            thumbDraw = placeholderColour;
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(thumbDraw);

        // High-memory devices request ARGB_8888 decoding; other devices keep Glide's default
        // format.
        if (highMemory) {
            options = options.format(DecodeFormat.PREFER_ARGB_8888);
        }

        assetImageLoader.loadImage(loadSettings,requestManager, options,null);
    }

    /**
     * Loading state kept until the overlay exists; once the overlay is created, setLoading only
     * changes its visibility and leaves this field as it was.
     */
    public boolean loading;

    /**
     * Needs the view laid out, since the widths come from the container's layout params. A null or
     * empty feed item only logs a failure and leaves the views as they were.
     */
    public final void setFeedItemAfterLayout(FeedItem feedItem, AssetImageLoader.LoadSettings loadSettings, RequestManager requestManager, Map<String, Drawable> thumbnailProvider) {
        if (feedItem == null) {
            AppLog.assertFail("setFeedItemAfterLayout feedItem null");
            return;
        }
        if (feedItem.getContainedAssets().isEmpty()) {
            AppLog.assertFail("setFeedItemAfterLayout with no assets in the feed item ?!");
            return;
        }

        // Both views go back to CENTER_CROP on each call, so a FIT_CENTER set for an earlier
        // single asset does not carry over to a pair.
        imageViewStart.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViewEnd.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (loadSettings.isWidescreenSet()) {
            //show one or both
            if (feedItem.getContainedAssets().size() == 1) {
                //scale type displays the whole thing
                imageViewStart.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Weight 0 and GONE collapse the end side, so the start image fills the container.
                ViewUtil.setLinearWeight(pairContainer, 0);
                pairContainer.setVisibility(View.GONE);
                backgroundOverlay.setVisibility(View.GONE);

                final DisplayableAsset singleAsset = feedItem.getContainedAssets().get(0);

                loadAsset(singleAsset, imageViewStart, loadSettings, requestManager, thumbnailProvider, mediaContainer.getLayoutParams().width);

                videoBadgeStart.setVisibility(singleAsset.isVideo() ? View.VISIBLE : View.INVISIBLE);

            } else {
                // Reaching here means at least two assets, since the list is non-empty and not of
                // size one; any asset past the second is ignored.
                if (feedItem.getContainedAssets().size() > 2) {
                    AppLog.assertFail("> 2 assets in feed item, only using 2");
                }
                final DisplayableAsset startAsset = feedItem.getContainedAssets().get(0);
                final DisplayableAsset endAsset = feedItem.getContainedAssets().get(1);

                ViewUtil.setLinearWeight(pairContainer, 1);
                pairContainer.setVisibility(View.VISIBLE);
                backgroundOverlay.setVisibility(View.VISIBLE);

                // Each half gets half the container width as its maximum; a 534px container gives
                // 267 per image.
                loadAsset(startAsset, imageViewStart, loadSettings, requestManager, thumbnailProvider, mediaContainer.getLayoutParams().width / 2f);
                loadAsset(endAsset, imageViewEnd, loadSettings, requestManager, thumbnailProvider, mediaContainer.getLayoutParams().width / 2f);

                videoBadgeStart.setVisibility( startAsset.isVideo() ? View.VISIBLE : View.INVISIBLE);
                videoBadgeEnd.setVisibility( endAsset.isVideo() ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            //just show the first asset - there should only be one here, but if not, log it and show the first
            if (feedItem.getContainedAssets().size() > 1) {
                AppLog.assertFail("multiple assets for feed item - not widescreen");
            }
            // Same single-asset layout as the widescreen case, except the start view keeps
            // CENTER_CROP.
            final DisplayableAsset singleAsset = feedItem.getContainedAssets().get(0);

            ViewUtil.setLinearWeight(pairContainer, 0);
            pairContainer.setVisibility(View.GONE);
            backgroundOverlay.setVisibility(View.GONE);

            loadAsset(singleAsset, imageViewStart, loadSettings, requestManager, thumbnailProvider, mediaContainer.getLayoutParams().width);

            videoBadgeStart.setVisibility(singleAsset.isVideo() ? View.VISIBLE : View.INVISIBLE);
        }

    }

    /**
     * setFeedItem - displays the assets of a feed item.  Will delay processing until the
     * view has been laid out.
     * @param feedItem
     */
    public void setFeedItem(final FeedItem feedItem, final AssetImageLoader.LoadSettings loadSettings, RequestManager requestManager, Map<String, Drawable> thumbnailProvider) {
        // A width of 0 means no layout yet. The listener removes itself on its first callback, so
        // the item is applied once, after that layout.
        if (getWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    applyFeedItem(ControllerFeedItemView.this, feedItem, loadSettings, requestManager, thumbnailProvider);
                }
            });
        } else {
            setFeedItemAfterLayout(feedItem, loadSettings, requestManager, thumbnailProvider);
        }
    }

    public void setLoading(boolean loading) {
        if (loadingOverlay == null) {
            //called before view created
            this.loading = loading;
            return;
        }

        if (loading) {
            loadingOverlay.setVisibility(View.VISIBLE);

        } else {
            loadingOverlay.setVisibility(View.GONE);
        }
    }

    public void setOverlaySelectionInterface(OverlaySelectionListener selectionListener) {
        this.overlaySelectionListener = selectionListener;
    }

    /**
     * The background change runs 350 ms later through the view's message queue, apart from the
     * sizing below.
     */
    public void setUiForFrame(final Frame f) {
        //switch the background after a short delay
        postDelayed(()->setBackgroundForFrame(f), 350);

        // Stored so that later bound changes in onLayout resize for this frame.
        this.frame = f;

        // Before the first layout the width is 0, and the sizing is left to onLayout.
        if (getWidth() != 0) {
            this.setupImageAndViewSizesForFrame(f);
        }


    }

    //applies the feed item to the given view once it has been laid out
    public static void applyFeedItem(ControllerFeedItemView view, FeedItem feedItem, AssetImageLoader.LoadSettings loadSettings, RequestManager requestManager, Map<String, Drawable> thumbnailProvider) {
        // Static hop that the layout listener in setFeedItem uses to reach the instance method.
        view.setFeedItemAfterLayout(feedItem, loadSettings, requestManager, thumbnailProvider);
    }
}
