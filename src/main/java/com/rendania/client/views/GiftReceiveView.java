/*
 * Shows a received gift: the constructors inflate a fixed layout into this frame, and bind fills
 * it from a FrameGift. The gift message is shown only when it is not blank, and the selected-asset
 * image only when an asset is set. The image's aspect ratio and its loading both use one
 * LoadSettings built from the Frame's orientation. As a result the image slot is sized before
 * Glide fills it, first with a placeholder color and then with the picture.
 */
package com.rendania.client.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rendania.client.R;
import com.rendania.client.util.AssetUtil;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;

import unnamed.AssetImageLoader;
import unnamed.AssetImageLoader.LoadSettings;
import unnamed.BlankStringChecker;
import unnamed.FrameUtil;

public class GiftReceiveView extends FrameLayout {

  public GiftReceiveView(Context context) {
    super(context);
    inflateLayout();
  }

  public GiftReceiveView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateLayout();
  }

  public GiftReceiveView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflateLayout();
  }

  /**
   * Must run after inflation, which every constructor does. The message text is set even when it
   * is then hidden as blank.
   */
  public void bind(Frame frame, FrameGift frameGift) {
    TextView giftMessageView = findViewById(R.id.giftMessage);
    giftMessageView.setText(frameGift.getGiftMessage());
    if (BlankStringChecker.isBlank(frameGift.getGiftMessage())) {
      giftMessageView.setVisibility(GONE);
    } else {
      giftMessageView.setVisibility(VISIBLE);
    }
    // With no selected asset the whole asset block is hidden and no image load starts.
    if (frameGift.getSelectedAsset() == null) {
      findViewById(R.id.selectedAssetLayout).setVisibility(GONE);
    } else {
      findViewById(R.id.selectedAssetLayout).setVisibility(VISIBLE);
      ImageView imageView = findViewById(R.id.image);
      ConstraintLayout.LayoutParams layoutParams =
          (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
      LoadSettings loadSettings = new LoadSettings(
          frame.isPortrait(),
          FrameUtil.isLandscape16x10(frame),
          true, true);
      // The "H," prefix makes ConstraintLayout compute the image height from its width and this
      // ratio, so the slot keeps the asset's shape before the bitmap arrives.
      layoutParams.dimensionRatio = String.format("H,%s", AssetUtil.getAssetRatio(frameGift.getSelectedAsset(), loadSettings));
      imageView.setLayoutParams(layoutParams);
      Drawable placeholder = new ColorDrawable(
          ContextCompat.getColor(imageView.getContext(), R.color.colorPlaceholder));
      AssetImageLoader imageLoader =
          new AssetImageLoader(frameGift.getSelectedAsset(),
              imageView, getResources().getDisplayMetrics().widthPixels);
      imageLoader.setAdjustBounds(false, false);
      imageLoader.loadImage(loadSettings, Glide.with(imageView),
          new RequestOptions().placeholder(placeholder), null);
    }
  }

  public final void inflateLayout() {
    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    // attachToRoot true adds the layout's views under this FrameLayout, which is where bind's
    // findViewById calls look for them.
    layoutInflater.inflate(R.layout.view_gift_receive, this, true);
  }
}
