/*
 * Sizes an ImageView for a DisplayableAsset and loads the asset into it through Glide, cropped to
 * a rect chosen from LoadSettings. loadImage and loadImageWithNewSettings build an AssetCacheKey
 * and pass it to loadWithSize. loadWithSize calls applyLayoutSize, which gets the pixel size from
 * computeTargetSize and writes it into the layout params. It then builds the request with a rect
 * crop followed by any extra transformations. The public flags are read at each step, so set them
 * before loading; computeTargetSize also sets rectApplied, which later sizing calls read.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.rendania.client.data.ClientData;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class AssetImageLoader {
    public final String tag = this.getClass().getSimpleName();
    public final DisplayableAsset asset;
    public final ImageView imageView;
    /**
     * Target width in pixels before any height limit; computeTargetSize starts every size from it.
     */
    public final float maxDimension;
    public boolean useDefaultAspect;
    /**
     * computeTargetSize uses this as a height limit in pixels; -1 or any value at or below zero
     * means no limit unless a smart-crop rect supplies one.
     */
    public int maxRatio;
    public boolean centerCrop = false;
    /**
     * Once set by computeTargetSize or setMaxRatio it stays true, and from then on a height clamp
     * also rescales the width to keep the source aspect.
     */
    public boolean rectApplied;
    /**
     * When true, loadWithSize passes the computed size to Glide's override and returns false if no
     * size could be found; when false, a sized target reports the size instead.
     */
    public boolean useOverrideSize;
    // Should the imageView's height get adjusted
    public boolean adjustHeight;
    public boolean adjustWidth;
    /**
     * If set, applyLayoutSize resizes this view instead of imageView, but the scale type and
     * background still go to imageView.
     */
    public View overrideView;
    public boolean smartCropEnabled;

    public AssetImageLoader(DisplayableAsset asset,
                            ImageView imageView, float maxDimension) {
        this.asset = asset;
        this.imageView = imageView;
        this.maxDimension = maxDimension;
        this.useDefaultAspect = false;
        this.maxRatio = -1;
        this.rectApplied = false;
        this.useOverrideSize = false;
        this.adjustWidth = true;
        this.adjustHeight = true;
        this.smartCropEnabled = true;
    }

    /**
     * Print mode always asks for the smart-crop rect and falls back to the preview rect. Otherwise
     * ignoreAllRects skips rects entirely, and the preview fallback needs forceFrameAspect. A null
     * result makes computeTargetSize fall back to the asset's display dimensions.
     */
    public static Rect findRect(DisplayableAsset asset, LoadSettings settings) {
        Rect rect = null;

        boolean portrait = settings.isPortraitFor(asset);

        if (LoadSettings.getPrintDisplay(settings)) {
            // In print mode use the best rect, falling back to the preview rect
            rect = asset.getBestRect(portrait, LoadSettings.getWidescreen(settings), true);
            if (rect == null) {
                rect = AssetUtil.getPreviewRect(asset, settings.isPortraitFor(asset), LoadSettings.getWidescreen(settings));
            }
        }
        else if (!LoadSettings.getIgnoreAllRects(settings)) {
            rect = asset.getBestRect(portrait, LoadSettings.getWidescreen(settings),
                    LoadSettings.getUseSmartCropRect(settings));
            if (rect == null && LoadSettings.getForceFrameAspect(settings)) {
                rect = AssetUtil.getPreviewRect(asset, settings.isPortraitFor(asset), LoadSettings.getWidescreen(settings));
            }
        }

        return rect;
    }

    /**
     * Static variant with no layout sizing: the view is not resized and Glide measures the
     * ImageView itself. The rect crop is the only transformation, and RESOURCE disk caching stores
     * the transformed result.
     */
    public static void loadInto(DisplayableAsset asset, ImageView imageView, RequestManager glide,
                                RequestOptions options, LoadSettings settings) {
        Rect rect = findRect(asset, settings);
        AssetCacheKey key = new AssetCacheKey(asset, rect);
        List<Transformation<Bitmap>> ts = new ArrayList<>();
        ts.add(new RectCropTransformation(rect, key));

        RequestOptions requestOptions = options == null ? new RequestOptions() : options;
        RequestBuilder<Drawable> request = glide.load(key)
                .apply(requestOptions.transform(new MultiTransformation<>(ts)).diskCacheStrategy(DiskCacheStrategy.RESOURCE));

        request.into(imageView);
    }

    /**
     * Applies the target size of the image to the layout of the target view
     *
     * @return The target size (width & height) for the image, or null if it is empty
     */
    public final Point applyLayoutSize(Rect rect, LoadSettings settings) {
        // retrieve the target load size for the requested view
        Point point = computeTargetSize(rect, settings);

        // Do not load an image with an empty width or height
        if (point.x <= 0 || point.y <= 0) {
            AppLog.warn(tag, "Could not load image [id: " + asset.getIdentifier() + "][width: " + point.x + "][height: "
                    + point.y + "][asset.getWidth(): " + asset.getWidth() + "][asset.getHeight(): "+ asset.getHeight() +"]");
            // A null return means no usable size; loadWithSize stops on it only when
            // useOverrideSize is set.
            return null;
        }

        View resizeView = overrideView != null ? overrideView : imageView;
        ViewGroup.LayoutParams lp = resizeView.getLayoutParams();

        // A view without params gets new MATCH_PARENT params, which are filled in below and then
        // set on the view.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Set the height and width based on what the actual image view should be
        imageView.setBackgroundColor(Color.TRANSPARENT);
        // targetAspect is the frame-side aspect for the chosen orientation. When smart crop is on
        // and the rect's aspect differs from it, the box takes that aspect and the image is fitted
        // inside it on black.
        float targetAspect = AssetUtil.getAspectRatio(asset, settings.isPortraitFor(asset),
                LoadSettings.getWidescreen(settings));
        boolean aspectMismatched = AssetUtil.isAspectMismatch(rect, targetAspect);
        if (this.smartCropEnabled && aspectMismatched) {
            // Narrow rect: keep point.y as the height and widen to targetAspect, e.g. targetAspect
            // 1.5 and point.y 600 give a width of 900; otherwise keep point.x and derive the
            // height, e.g. 900 / 1.5 = 600.
            boolean isAssetNarrow = (float) rect.width() / rect.height() < targetAspect;
            if (isAssetNarrow) {
                if (adjustHeight) {
                    lp.height = point.y;
                }
                if (adjustWidth) {
                    lp.width = (int) (point.y * targetAspect);
                }
            } else {
                if (adjustHeight) {
                    lp.height = (int) (point.x / targetAspect);
                }
                if (adjustWidth) {
                    lp.width = point.x;
                }
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.BLACK);
        } else {
            // With no mismatch the box is exactly the computed size; adjustWidth and adjustHeight
            // let a caller keep either dimension from its existing layout.
            if (adjustHeight) {
                lp.height = point.y;
            }
            if (adjustWidth) {
                lp.width = point.x;
            }
        }
        resizeView.setLayoutParams(lp);

        return point;
    }

    public AssetImageLoader withCenterCrop() {
        centerCrop = true;
        return this;
    }

    /**
     * Turns on the aspect clamp in computeTargetSize for loads without a rect; unlike
     * withCenterCrop it does not return this for chaining.
     */
    public void withFrameAspect() {
        this.useDefaultAspect = true;
    }

    /**
     * @return the aspect ratio of the target size for the given settings.
     */
    public float getAspectRatio(LoadSettings settings) {
        // Uses the same size a load would use, so the ratio matches the laid-out box; like a load,
        // it sets rectApplied when a rect is found with smart crop on.
        Rect rect = findRect(asset, settings);
        Point point = computeTargetSize(rect, settings);
        return (float) point.x / point.y;
    }

    /**
     * Computes the dimensions to load the image with, applying the aspect ratio of the rect and the max ratio
     *
     * @return Point - Width is index x and Height is index y
     */
    public final Point computeTargetSize(Rect rect, LoadSettings settings) {
        // Display dimensions of the asset, used for the ratio when there is no rect and for the
        // default-aspect clamp.
        float width = AssetUtil.getDisplayWidth(asset);
        float height = AssetUtil.getDisplayHeight(asset);

        float targetWidth = maxDimension;
        // The height comes from the rect when there is one, else from the asset; e.g. maxDimension
        // 1000 with a 1600x1200 rect gives a target height of 750.
        float widthHeightRatio = (rect == null) ? height / width : (float) rect.height() / rect.width();
        float targetHeight = targetWidth * widthHeightRatio;
        float maxHeight = maxRatio;
        // With a smart-crop rect the height is also capped by the frame aspect: an aspect of 1.5
        // caps it at 1000 / 1.5 = 666.67, and a positive maxRatio can lower that cap further.
        if (rect != null && smartCropEnabled) {
            rectApplied = true;
            float aspect = AssetUtil.getAspectRatio(asset, settings.isPortraitFor(asset),
                    LoadSettings.getWidescreen(settings));
            if (maxHeight > 0) {
                maxHeight = Math.min(maxHeight, targetWidth / aspect);
            } else {
                maxHeight = targetWidth / aspect;
            }
        }

        // Check if we have maxHeight set, then need to alter the target dimensions
        if (maxHeight > 0 && targetHeight > maxHeight) {
            // Continuing the example, 750 exceeds 666.67, so with rectApplied the width shrinks to
            // keep the rect's ratio: 1.333 * 666.67 = 888.9, giving Point(888, 666) after
            // truncation. Without rectApplied only the height is cut, which changes the aspect.
            if (rectApplied) {
                float currentRatio = rect != null ? (float) rect.width() / rect.height() : width / height;
                targetWidth = currentRatio * maxHeight;
            }
            targetHeight = maxHeight;
        }

        // Loads without a rect and with withFrameAspect clamp the aspect to between 1:2 and 2:1;
        // e.g. a 400x1000 asset (0.4) at width 500 gets height 1000 instead of 1250. This runs
        // after the maxRatio clamp and can override it.
        if (useDefaultAspect && rect == null) {
            float incomingAspect = width / height;
            if (incomingAspect < 0.5f) {
                targetHeight = targetWidth / 0.5f;
            } else if (incomingAspect > 2f) {
                targetHeight = targetWidth / 2f;
            }
        }

        // The casts truncate toward zero, so a size below one pixel becomes 0, and applyLayoutSize
        // refuses it.
        return new Point((int) targetWidth, (int) targetHeight);
    }

    /**
     * Builds a Glide target with a known size so that Glide need not wait for the view to be
     * measured.
     */
    public final DrawableImageViewTarget createSizedTransformation(Point point, Rect rect, AssetCacheKey key) {
        final Point fixedSize;
        // For assets whose identifier passes isOwnDeviceId, the size is scaled by the asset's
        // resolution over the rect, on the smaller axis: a 4000x3000 asset with a 2000x1500 rect
        // gives scale 2, so 888x666 becomes 1776x1332.
        if (point != null && rect != null &&
                DeviceIdUtil.isOwnDeviceId(key.getAsset().getIdentifier())) {
            // Scale the size by the asset's resolution relative to the rect
            float displayWidth = AssetUtil.getDisplayWidth(asset);
            float displayHeight = AssetUtil.getDisplayHeight(asset);
            float scale = Math.min(displayWidth / rect.width(), displayHeight / rect.height());
            fixedSize = new Point();
            fixedSize.x = (int) (point.x * scale);
            fixedSize.y = (int) (point.y * scale);
        }
        else if (point != null) {
            fixedSize = new Point(point);
        }
        else {
            fixedSize = null;
        }

        return new DrawableImageViewTarget(imageView) {
            @SuppressLint("MissingSuperCall")
            @Override
            public void getSize(SizeReadyCallback SIZE_ORIGINAL) {
                // Reporting fixedSize at once skips the view measurement that super.getSize waits
                // for; with no size the normal measured path runs.
                if (fixedSize != null) {
                    SIZE_ORIGINAL.onSizeReady(fixedSize.x, fixedSize.y);
                } else {
                    super.getSize(SIZE_ORIGINAL);
                }
            }
        };
    }

    @SafeVarargs
    public final boolean loadImage(LoadSettings settings,
                                   RequestManager glide, RequestOptions options,
                                   RequestListener<Drawable> listener,
                                   Transformation<Bitmap>... ts) {

        // The rect found here is reused for the cache key, the crop transformation and the layout,
        // so all three agree.
        Rect rect = findRect(asset, settings);
        AssetCacheKey key = new AssetCacheKey(asset, rect);
        RequestBuilder<Drawable> load = glide.load(key);
        // A null options is replaced with a fresh RequestOptions because loadWithSize calls
        // transform on it.
        options = options == null ? new RequestOptions() : options;
        return loadWithSize(rect, listener != null ? load.addListener(listener) : load, key, settings, options, ts);
    }

    @SafeVarargs
    public final boolean loadImageWithNewSettings(Rect rect,
                                                  RequestManager glide, RequestOptions options,
                                                  RequestListener<Drawable> listener,
                                                  Transformation<Bitmap>... ts) {

        // Reset default settings, we really only want the rect to load
        LoadSettings settings = new LoadSettings();
        // The no-arg settings carry no frame orientation, so applyLayoutSize derives portrait from
        // the asset and uses the non-widescreen aspect; the caller's rect is used as given, even
        // if null.
        AssetCacheKey key = new AssetCacheKey(asset, rect);
        RequestBuilder<Drawable> load = glide.load(key);
        options = options == null ? new RequestOptions() : options;
        return loadWithSize(rect, listener != null ? load.addListener(listener) : load, key, settings, options, ts);
    }

    @SafeVarargs
    public final boolean loadWithSize(Rect rect,
                                      RequestBuilder<Drawable> request, AssetCacheKey key,
                                      LoadSettings settings, RequestOptions options,
                                      Transformation<Bitmap>... ts) {
        // layout image and resolve the targetSize of the image
        Point point = applyLayoutSize(rect, settings);
        // With no size, override loads return false here; the sized-target path goes on with a
        // null point, and Glide then measures the view.
        if (point == null) {
            AppLog.info(tag, "loadImage loadSize == null");
            if (useOverrideSize) {
                return false;
            }
        }

        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        // The rect crop comes first and the caller's transformations act on its output, because
        // MultiTransformation applies them in list order.
        transformations.add(new RectCropTransformation(rect, key));
        if (ts != null) {
            transformations.addAll(Arrays.asList(ts));
        }
        request = request.apply(options.transform(new MultiTransformation<>(transformations)).diskCacheStrategy(DiskCacheStrategy.RESOURCE));
        if (centerCrop) {
            request = request.centerCrop();
        }
        if (useOverrideSize) {
            request.override(point.x, point.y).into(imageView);
        } else {
            request.into(createSizedTransformation(point, rect, key));
        }
        return true;
    }

    /**
     * Passing false keeps that dimension of the view's existing layout params.
     */
    public void setAdjustBounds(boolean adjustWidth, boolean adjustHeight) {
        this.adjustWidth = adjustWidth;
        this.adjustHeight = adjustHeight;
    }

    public void setOverrideView(View overrideView) {
        this.overrideView = overrideView;
    }

    public void setSmartCropEnabled(boolean smartCropEnabled) {
        this.smartCropEnabled = smartCropEnabled;
    }

    /**
     * Setting rectApplied here makes a height clamp keep the aspect even when no smart-crop rect
     * is in use.
     */
    public void setMaxRatio(int maxRatio, boolean rectApplied) {
        this.maxRatio = maxRatio;
        this.rectApplied = rectApplied;
    }

    /**
     * Stores the transformation data useful for loading the image the correct way
     * Derived from a Frame to choose the aspect ratio and orientation.
     */
    public static class LoadSettings implements Parcelable {
        /**
         * Rebuilds settings through the Parcel constructor, which reads the fields in the order
         * writeToParcel writes them.
         */
        public static final Creator<LoadSettings> CREATOR = new Creator<LoadSettings>() {
            @Override
            public LoadSettings createFromParcel(Parcel in) {
                return new LoadSettings(in);
            }

            @Override
            public LoadSettings[] newArray(int size) {
                return new LoadSettings[size];
            }
        };
        /**
         * Boxed so that null can mean unknown, in which case isPortraitFor takes the orientation
         * from the asset.
         */
        public Boolean isPortrait;
        public boolean isWidescreen;
        public boolean useSmartCropRect;
        public boolean forceFrameAspect;
        public boolean ignoreAllRects;
        public boolean printDisplay;

        /**
         * Fetches the settings based on the active frame
         */
        public LoadSettings(boolean useSmartCropRect, boolean forceFrameAspect) {
            // Reads the selected frame from the shared ClientData instance; the Frame constructor
            // treats a null frame as all flags false.
            this(ClientData.getInstance().getFrameManager().getSelectedFrame(), useSmartCropRect, forceFrameAspect);
        }

        /**
         * Constructor for the frame with the given id
         */
        public LoadSettings(UUID frameId, boolean useSmartCropRect, boolean forceFrameAspect) {
            this(ClientData.getInstance().getFrameManager().getFrame(frameId), useSmartCropRect, forceFrameAspect);
        }

        /**
         * Constructor for the given frame (portrait defaults to false)
         */
        public LoadSettings(Frame frame, boolean useSmartCropRect, boolean forceFrameAspect) {
            boolean isWidescreen = false;
            boolean isPortrait = false;

            this.ignoreAllRects = false;
            if (frame != null) {
                // A 16x10 landscape frame sets widescreen and leaves portrait false; any other
                // frame supplies its own orientation.
                if (FrameUtil.isLandscape16x10(frame)) {
                    isWidescreen = true;
                } else {
                    isPortrait = frame.isPortrait();
                }

                // A frame that does not support cropped photos makes findRect skip every rect
                // outside print mode.
                this.ignoreAllRects = !frame.supportsCroppedPhotos();
            }

            this.isPortrait = isPortrait;
            this.isWidescreen = isWidescreen;
            this.useSmartCropRect = useSmartCropRect;
            this.forceFrameAspect = forceFrameAspect;
        }

        /**
         * Constructor for a known aspect ratio
         */
        public LoadSettings(Boolean isPortrait, boolean isWidescreen, boolean useSmartCropRect,
                            boolean forceFrameAspect) {
            this.isPortrait = isPortrait;
            this.isWidescreen = isWidescreen;
            this.useSmartCropRect = useSmartCropRect;
            this.forceFrameAspect = forceFrameAspect;
            this.ignoreAllRects = false;
        }

        /**
         * Constructor with no arguments will result in the following configuration:
         * isPortrait = null --> Calculated
         * useSmartCropRect = false
         * forceFrameAspect = false
         * ignoreAllRects = true
         */
        public LoadSettings() {
            // isWidescreen and printDisplay keep Java's default of false.
            this.isPortrait = null;
            this.useSmartCropRect = false;
            this.forceFrameAspect = false;
            this.ignoreAllRects = true;
        }

        public LoadSettings(Parcel in) {
            byte tmpIsPortrait = in.readByte();
            // A byte of -1 restores a null isPortrait; 0 gives false and any other value gives
            // true, matching writeToParcel.
            isPortrait = tmpIsPortrait == -1 ? null : tmpIsPortrait != 0;
            isWidescreen = in.readByte() != 0;
            useSmartCropRect = in.readByte() != 0;
            forceFrameAspect = in.readByte() != 0;
            ignoreAllRects = in.readByte() != 0;
            printDisplay = in.readByte() != 0;
        }

        public static boolean getPrintDisplay(LoadSettings settings) {
            return settings.printDisplay;
        }

        public static boolean getWidescreen(LoadSettings settings) {
            return settings.isWidescreen;
        }

        public static boolean getIgnoreAllRects(LoadSettings settings) {
            return settings.ignoreAllRects;
        }

        public static boolean getUseSmartCropRect(LoadSettings settings) {
            return settings.useSmartCropRect;
        }

        public static boolean getForceFrameAspect(LoadSettings settings) {
            return settings.forceFrameAspect;
        }

        public boolean isPortraitFor(DisplayableAsset asset) {
            // If we are opening for print frames, or if we are looking at a widescreen frame, we always
            // calculate the image orientation rather than using frame as a fallback
            if (printDisplay || isWidescreen) {
                return AssetUtil.isPortraitOriented(asset);
            }
            // If we have an explicitly set orientation, just use that
            else if (isPortrait != null) {
                return isPortrait;
            }
            else {
                return AssetUtil.isPortraitOriented(asset);
            }
        }

        public boolean isWidescreenSet() {
            return isWidescreen;
        }

        /**
         * Print mode makes findRect use the smart-crop rect and makes isPortraitFor use the
         * asset's own orientation; returns this for chaining.
         */
        public LoadSettings enablePrintDisplay() {
            this.ignoreAllRects = false;
            this.printDisplay = true;
            return this;
        }

        public void setIgnoreAllRects(boolean ignoreAllRects) {
            this.ignoreAllRects = ignoreAllRects;
        }

        @Override
        public String toString() {
            return "Settings{" +
                    "isPortrait=" + isPortrait +
                    ", isWidescreen=" + isWidescreen +
                    ", useSmartCropRect=" + useSmartCropRect +
                    ", forceFrameAspect=" + forceFrameAspect +
                    ", ignoreAllRects=" + ignoreAllRects +
                    ", printDisplay=" + printDisplay +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes six bytes in the order the Parcel constructor reads them; -1 encodes a null
            // isPortrait.
            if (isPortrait == null) {
                dest.writeByte((byte) -1);
            } else {
                dest.writeByte((byte) (isPortrait ? 1 : 0));
            }
            dest.writeByte((byte) (isWidescreen ? 1 : 0));
            dest.writeByte((byte) (useSmartCropRect ? 1 : 0));
            dest.writeByte((byte) (forceFrameAspect ? 1 : 0));
            dest.writeByte((byte) (ignoreAllRects ? 1 : 0));
            dest.writeByte((byte) (printDisplay ? 1 : 0));
        }
    }
}
