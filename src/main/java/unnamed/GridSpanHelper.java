/*
 * Lays out a gallery of up to nine assets on a grid whose span count divides by 12, and binds
 * images into two RecyclerView holder types. computeSpanSize first asks computeSpanLimit for the
 * position's limit and returns 0 whenever that limit is the whole row, so the two methods must
 * stay in step per asset count. StackedImageViewHolder draws two assets one above the other, while
 * ImageViewHolder draws one asset with a "+count" overlay, an error state and a video badge. Both
 * turn a fraction of the span count into a pixel width of the screen and hand it to
 * AssetImageLoader with a white10 placeholder.
 */
package unnamed;


import com.rendania.client.R;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.views.BorderedFrameLayout;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

/** Helper class for bind the images to the component based on span sizes and count */
public class GridSpanHelper {

    /**
     * Returns the span size of the current position.
     *
     * @param positionNumber The current position in the gallery asset layout
     * @param displayAssetCount The number of assets displayed in the gallery asset layout
     * @param positionCount The total span count, expected to be divisible by 12
     * @return span size at current position, or 0
     */
    public static int computeSpanSize(
            int positionNumber, int displayAssetCount, int positionCount) {
        // Divisibility by 12 keeps every half, third and two-thirds below exact: with 12 spans
        // these are 6, 4 and 8.
        if (positionCount % 12 != 0) {
            AppLog.assertFail("span count should be divisible by 12");
        }
        // Full-row positions have no size here. For example, three assets at position 2 give a
        // limit of 12 out of 12, so the result is 0.
        if (computeSpanLimit(positionNumber, displayAssetCount, positionCount) == positionCount) {
            return 0;
        }

        // Position 0, or a negative one, gives 0 for every asset count.
        if (positionNumber <= 0) {
            return 0;
        }

        // With two assets only position 1 gets this far, and it takes half the row: 6 of 12.
        if (displayAssetCount == 2) {
            return positionCount / 2;
        }

        // With three assets only position 1 gets this far (0 was handled above and 2 is full-row),
        // and it takes 8 of 12.
        if (displayAssetCount == 3) {
            return positionCount * 2 / 3;
        }

        if (displayAssetCount == 4) {
            // Odd positions 1 and 3 take half, 6 of 12. Position 2 falls through to 0.
            if (positionNumber % 2 == 1) {
                return positionCount / 2;
            }
            return 0;
        }

        // Five assets: position 1 gives 6, position 3 gives 4 and position 4 gives 8 of 12.
        // Position 2 gives 0.
        if (displayAssetCount == 5) {
            if (positionNumber == 1) {
                return positionCount / 2;
            }
            if (positionNumber == 3) {
                return positionCount / 3;
            }
            if (positionNumber == 4) {
                return positionCount * 2 / 3;
            }
            return 0;
        }

        // Six assets repeat a three-position pattern: 1 and 4 give 4 of 12, 2 and 5 give 8.
        // Positions 3 and 0 give 0.
        if (displayAssetCount == 6) {
            if (positionNumber == 1 || positionNumber == 4) {
                return positionCount / 3;
            }
            if (positionNumber == 2 || positionNumber == 5) {
                return positionCount * 2 / 3;
            }
            return 0;
        }

        // Seven assets: positions 1 and 3 give 6, 5 gives 4, 6 gives 8. Positions 2 and 4 give 0.
        if (displayAssetCount == 7) {
            if (positionNumber == 1 || positionNumber == 3) {
                return positionCount / 2;
            }
            if (positionNumber == 5) {
                return positionCount / 3;
            }
            if (positionNumber == 6) {
                return positionCount * 2 / 3;
            }
            return 0;
        }

        // Eight assets: position 1 gives 6, positions 3 and 6 give 4, positions 4 and 7 give 8.
        // Positions 2 and 5 give 0.
        if (displayAssetCount == 8) {
            if (positionNumber == 1) {
                return positionCount / 2;
            }
            if (positionNumber == 3 || positionNumber == 6) {
                return positionCount / 3;
            }
            if (positionNumber == 4 || positionNumber == 7) {
                return positionCount * 2 / 3;
            }
            return 0;
        }

        // Nine assets use the six-asset pattern across three rows: 1, 4 and 7 give 4, while 2, 5
        // and 8 give 8.
        if (displayAssetCount == 9) {
            if (positionNumber == 1 || positionNumber == 4 || positionNumber == 7) {
                return positionCount / 3;
            }
            if (positionNumber == 2 || positionNumber == 5 || positionNumber == 8) {
                return positionCount * 2 / 3;
            }
            return 0;
        }
        // Counts with no branch above, such as ten or more, give 0 for every position that is not
        // full-row.
        return 0;
    }

    /**
     * Returns the span limit of the current position.
     *
     * @param positionNumber The current position in the gallery asset layout
     * @param displayAssetCount The number of assets displayed in the gallery asset layout
     * @param positionCount The total span count, expected to be divisible by 12
     * @return span limit of current position
     */
    public static int computeSpanLimit(int positionNumber, int displayAssetCount, int positionCount) {
        // Same check as in computeSpanSize, so that the divisions below are exact.
        if (positionCount % 12 != 0) {
            AppLog.assertFail("span count should be divisible by 12");
        }

        // Positions at or past this threshold take the full span count.
        final int finalPositionNumber = displayAssetCount == 3 ? displayAssetCount - 1 : displayAssetCount;
        // Three assets use a threshold of 2, so position 2 is full-row. Every other count uses the
        // count itself, so only positions at or past it are full-row.
        if (positionNumber >= finalPositionNumber) {
            return positionCount;
        }

        // A single asset at position 0 takes the whole row.
        if (displayAssetCount == 1) {
            return positionCount;
        }
        // Two assets take half each: 6 of 12.
        if (displayAssetCount == 2) {
            return positionCount / 2;
        }

        if (displayAssetCount == 3) {
            // Three assets: position 0 gets 8 of 12 and position 1 gets 4.
            return positionNumber == 0 ? positionCount * 2 / 3 : (positionCount / 3);
        }

        if (displayAssetCount == 4) {
            // Four assets take half each: 6 of 12.
            return positionCount / 2;
        }

        if (displayAssetCount == 5) {
            // Five assets: positions 0 and 1 get 6 of 12, positions 2 to 4 get 4.
            return (positionNumber == 0 || positionNumber == 1) ? positionCount / 2 : positionCount / 3;
        }

        if (displayAssetCount == 6) {
            // Six assets take a third each: 4 of 12.
            return positionCount / 3;
        }

        if (displayAssetCount == 7) {
            // Seven assets: positions 0 to 3 get 6 of 12, positions 4 to 6 get 4.
            return positionNumber < 4 ? positionCount / 2 : positionCount / 3;
        }

        if (displayAssetCount == 8) {
            // Eight assets: positions 0 and 1 get 6 of 12, the rest below 8 get 4.
            return (positionNumber == 0 || positionNumber == 1) ? positionCount / 2 : positionCount / 3;
        }

        // Nine assets, and any count not matched above, get a third: 4 of 12.
        return positionCount / 3;
    }

    /**
     * Get the value to calculate the first span size: 2 for position 1 of a layout with three
     * assets, otherwise 1.
     */
    public static int computeFirstSpanFactor(int galleryAssetPosition, int displayAssetCount) {
        // Only position 1 of a three-asset layout returns 2. Every other pair of arguments returns
        // 1.
        if (displayAssetCount == 3 && galleryAssetPosition == 1) {
            return 2;
        }
        return 1;
    }

    /**
     * Holds two stacked image views in one grid item. Their container height is fixed at
     * construction, and each bind loads both images at one width.
     */
    public static class StackedImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView topImageView;
        public final ImageView bottomImageView;
        public final AssetImageLoader.LoadSettings loadListener;

        public final int imageHeight;
        public final RequestManager requestManager;

        public StackedImageViewHolder(View itemView, int topHeight, int imageHeight,
                                      AssetImageLoader.LoadSettings loadListener, RequestManager requestManager) {
            super(itemView);
            topImageView = itemView.findViewById(R.id.content_1_1_1);
            bottomImageView = itemView.findViewById(R.id.content_1_1_2);
            View topContainer = itemView.findViewById(R.id.stack_image_top_container);
            // The top container keeps the topHeight passed here for every later bind of this
            // holder.
            topContainer.getLayoutParams().height = topHeight;

            this.imageHeight = imageHeight;
            this.loadListener = loadListener;
            this.requestManager = requestManager;
        }

        public void bind(DisplayableAsset topAsset, DisplayableAsset bottomAsset, int topImageWeight) {
            // The float cast avoids integer division. For example, a weight of 4 with an
            // imageHeight of 12 on a 1080-pixel-wide screen gives 360 pixels, where int division
            // would give 0.
            float bindingImageLength =
                    ((float) topImageWeight / imageHeight) * itemView.getResources().getDisplayMetrics().widthPixels;
            // A null asset gets a white10 color drawable instead of a load, so the view does not
            // keep an image from its last bind.
            if (topAsset == null) {
                AppLog.assertFail("StackedImageViewHolder bind null topAsset");
                topImageView.setImageDrawable(new ColorDrawable(ColorUtils.getColor(
                        itemView.getContext(), R.color.white10)));
            } else {
                final AssetImageLoader topLoader =
                        new AssetImageLoader(topAsset, topImageView, bindingImageLength);
                // The loader gets the width truncated to an int, and both adjust-bounds flags are
                // off.
                topLoader.setMaxRatio((int) bindingImageLength, false);
                topLoader.setAdjustBounds(false, false);
                topLoader.loadImage(loadListener, requestManager,
                        new RequestOptions()
                                .placeholder(new ColorDrawable(ColorUtils.getColor(itemView.getContext(),
                                        R.color.white10))),
                        null);
            }
            if (bottomAsset == null) {
                AppLog.assertFail("StackedImageViewHolder bind null bottomAsset");
                bottomImageView.setImageDrawable(new ColorDrawable(ColorUtils.getColor(
                        itemView.getContext(), R.color.white10)));
            } else {
                final AssetImageLoader bottomLoader =
                        new AssetImageLoader(bottomAsset, bottomImageView, bindingImageLength);
                bottomLoader.setMaxRatio((int) bindingImageLength, false);
                bottomLoader.setAdjustBounds(false, false);
                bottomLoader.loadImage(loadListener, requestManager,
                        new RequestOptions()
                                .placeholder(new ColorDrawable(ColorUtils.getColor(itemView.getContext(),
                                        R.color.white10))),
                        null);
            }

            BorderedFrameLayout topVideoOverlay = itemView.findViewById(
                    R.id.gorp_item_video_overlay_top);
            // Each video badge is set to VISIBLE or GONE on every bind, because a recycled holder
            // would otherwise keep the previous asset's badge state.
            if (topAsset != null && topAsset.isVideo()) {
                topVideoOverlay.setVisibility(View.VISIBLE);
            } else {
                topVideoOverlay.setVisibility(View.GONE);
            }

            BorderedFrameLayout bottomVideoOverlay = itemView.findViewById(
                    R.id.gorp_item_video_overlay_bottom);
            if (bottomAsset != null && bottomAsset.isVideo()) {
                bottomVideoOverlay.setVisibility(View.VISIBLE);
            } else {
                bottomVideoOverlay.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Holds one grid cell: an image, a "+count" overlay that also shows load errors, and a video
     * badge. spanCount is the grid's total span count, used to work out the cell's width.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public final View containerView;
        public final View imageContainer;
        public final ImageView imageView;

        public final View countOverlay;
        public final TextView countText;
        public final AssetImageLoader.LoadSettings loadListener;

        public final int spanCount;
        public final RequestManager requestManager;

        public ImageViewHolder(
                View itemView, int spanCount, AssetImageLoader.LoadSettings loadSettings,
                RequestManager requestManager) {
            super(itemView);
            this.spanCount = spanCount;
            this.loadListener = loadSettings;
            this.requestManager = requestManager;

            containerView = itemView.findViewById(R.id.image_container_comp);
            imageContainer = itemView.findViewById(R.id.gorp_item_simple_image_container);
            imageView = itemView.findViewById(R.id.gorp_item_simple_image);

            countOverlay = itemView.findViewById(R.id.gorp_item_cnt_overlay);
            countText = itemView.findViewById(R.id.gorp_item_cnt_text);
        }

        public void bind(DisplayableAsset asset, int count, int spanSize, int itemsPerRow) {
            ConstraintLayout.LayoutParams imageContainerParam =
                    (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
            ViewGroup.LayoutParams containerParams = containerView.getLayoutParams();

            // When itemsPerRow is 0, the cell sizes itself by aspect ratio: a full-row,
            // non-portrait asset gets 2:1, and any other case, including a null asset, gets 1:1
            // with a wrap_content height. Otherwise the ratio is cleared and the height is set to
            // 0.
            if (itemsPerRow == 0) {
                if (spanSize == spanCount && asset != null && !asset.isPortrait()) {
                    imageContainerParam.dimensionRatio = "2:1";
                } else {
                    imageContainerParam.dimensionRatio = "1:1";
                }
                containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                imageContainerParam.dimensionRatio = null;
                containerParams.height = 0;
            }
            // The changed params are set back on both views so that the new ratio and height are
            // applied.
            imageContainer.setLayoutParams(imageContainerParam);
            containerView.setLayoutParams(containerParams);

            // add count text overlay
            if (count > 0) {
                // For example, a count of 3 shows "+3". A count of 0 or less hides the overlay,
                // which also clears any state left from the last bind.
                countOverlay.setVisibility(View.VISIBLE);
                countText.setText("+" + count);
            } else {
                countOverlay.setVisibility(View.GONE);
            }

            // A null asset shows a white10 color drawable in place of a load.
            if (asset == null) {
                AppLog.assertFail("ImageViewHolder bind null");
                imageView.setImageDrawable(
                        new ColorDrawable(ColorUtils.getColor(itemView.getContext(), R.color.white10)));
            } else if (AssetUrlsKt.displayableUrl(asset) == null) {
                // No displayable url could be computed for the asset
                imageView.setImageDrawable(
                        new ColorDrawable(ColorUtils.getColor(itemView.getContext(), R.color.cayenne)));
                // The error state reuses the count overlay: a cayenne background, an error string
                // in place of the count, and the overlay forced visible even when count was 0.
                countText.setText(R.string.content_error_occurred);

                // Cells narrower than the full row use the size_v2_x14 dimension, and full-row
                // cells use size_v2_x12.
                if (spanSize < spanCount) {
                    countText.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            countText.getResources().getDimension(R.dimen.size_v2_x14));
                } else {
                    countText.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            countText.getResources().getDimension(R.dimen.size_v2_x12));
                }
                countOverlay.setVisibility(View.VISIBLE);
            } else {
                // use the spanSize to compute the loaded image width
                float bindingImageLength =
                        ((float) spanSize / spanCount) * itemView.getResources().getDisplayMetrics().widthPixels;
                // The loaded width is the cell's share of the screen: 6 spans of 12 on a
                // 1080-pixel-wide screen give 540 pixels.
                final AssetImageLoader loader = new AssetImageLoader(asset, imageView, bindingImageLength);
                loader.setMaxRatio((int) bindingImageLength, false);
                loader.setAdjustBounds(false, false);
                // When loadImage returns false, the white10 drawable is set directly, so the cell
                // does not show an earlier image.
                if (!loader.loadImage(loadListener, requestManager,
                                new RequestOptions()
                                        .centerCrop()
                                        .placeholder(
                                                new ColorDrawable(
                                                        ColorUtils.getColor(itemView.getContext(), R.color.white10))),
                                null)) {
                    imageView.setImageDrawable(
                            new ColorDrawable(ColorUtils.getColor(itemView.getContext(), R.color.white10)));
                }
            }

            BorderedFrameLayout videoOverlay = itemView.findViewById(R.id.gorp_item_video_overlay_comp);
            // The video badge is reset on every bind, so a recycled cell only shows it for a
            // non-null video asset.
            if (asset != null && asset.isVideo()) {
                videoOverlay.setVisibility(View.VISIBLE);
            } else {
                videoOverlay.setVisibility(View.GONE);
            }
        }

    }
}
