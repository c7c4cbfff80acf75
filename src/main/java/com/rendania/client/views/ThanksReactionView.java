/*
 * Draws a three-part thanks reaction from three stacked image views inside a centered container
 * that keeps a fixed width-to-height ratio. On each layout change, onLayout shrinks the container
 * along one axis to match that ratio. It then sizes and offsets each image as a fraction of the
 * container. setSelected swaps all three images between selected and unselected drawables and
 * scales them to full or 90 percent.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendania.client.R;

public class ThanksReactionView extends FrameLayout {
  /**
   * Target container width divided by height.
   */
  private static final float aspectRatio = 1.0646428f;
  public FrameLayout container;
  public ImageView imageFirst;
  public ImageView imageSecond;
  public ImageView imageThird;

  public ThanksReactionView(Context context) {
    super(context);
    initViews();
  }

  public ThanksReactionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public ThanksReactionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public final void initViews() {
    imageFirst = new ImageView(getContext());
    imageSecond = new ImageView(getContext());
    imageThird = new ImageView(getContext());
    imageFirst.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    imageSecond.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    imageThird.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    container = new FrameLayout(getContext());
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.CENTER;
    container.setLayoutParams(params);
    container.addView(imageFirst);
    container.addView(imageSecond);
    container.addView(imageThird);
    addView(container);
    // Applies the unselected drawables and 0.9 scale when the view is created.
    setSelected(false);
  }

  /**
   * Snaps the view to the given scale at full opacity, cancelling any running animation on it.
   */
  public final void scaleView(View view, float scale) {
    view.setScaleX(scale);
    view.setScaleY(scale);
    view.setAlpha(1.f);
    view.animate().cancel();
  }

  public final void resizeView(View view, float w, float h) {
    view.getLayoutParams().width = (int) w;
    view.getLayoutParams().height = (int) h;
    // The size is written into the existing params. Reapplying them in a post puts the layout
    // request after the current layout pass instead of inside it.
    view.post(() -> relayout(view));
  }

  public static void relayout(View view) {
    view.setLayoutParams(view.getLayoutParams());
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed) {
      float ratio = (float) getWidth() / (float) getHeight();
      float cH = getHeight();
      float cW = getWidth();
      if (ratio < aspectRatio) {
        // A view narrower than the ratio keeps its full width and loses height. For example, 200
        // by 300 gives ratio 0.667, so the height becomes 200 / 1.0646 ≈ 187.9, stored as 187.
        resizeView(container, ViewGroup.LayoutParams.MATCH_PARENT, getWidth() / aspectRatio);
        // Read back from the params, so cH is the truncated height just set while cW stays the
        // full width.
        cH = container.getLayoutParams().height;
      } else if (ratio > aspectRatio) {
        // A view wider than the ratio keeps its full height and loses width. For example, 400 by
        // 200 gives 200 × 1.0646 ≈ 212.9, stored as 212.
        resizeView(container, getHeight() * aspectRatio, ViewGroup.LayoutParams.MATCH_PARENT);
        cW = container.getLayoutParams().width;
      }
      // left
      float H = cH * 0.77155316f;
      float W = 1.f * H;
      resizeView(imageFirst, W, H);
      imageFirst.setTranslationX(cW * .0f);
      imageFirst.setTranslationY(cH * 0.14999999f);
      // center
      W = cH * 0.4797048f;
      H = 1.f * W;
      resizeView(imageSecond, W, H);
      imageSecond.setTranslationX(cW * 0.561892f);
      imageSecond.setTranslationY(cH * 0.f);
      // right
      H = cH * 0.39248574f;
      // The right image is taller than wide: its width is its height divided by 1.1.
      W = H / 1.1f;
      resizeView(imageThird, W, H);
      imageThird.setTranslationX(cW * 0.57027847f);
      imageThird.setTranslationY(cH * 0.64285713f);
    }
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    // Both branches set scale without animation, because scaleView cancels anything in flight.
    if (selected) {
      imageFirst.setImageResource(R.drawable.reaction_thanks_left_selected);
      imageSecond.setImageResource(R.drawable.reaction_thanks_center_selected);
      imageThird.setImageResource(R.drawable.reaction_thanks_right_selected);
      scaleView(imageFirst, 1.f);
      scaleView(imageSecond, 1.f);
      scaleView(imageThird, 1.f);
    } else {
      imageFirst.setImageResource(R.drawable.reaction_thanks_left_unselected);
      imageSecond.setImageResource(R.drawable.reaction_thanks_center_unselected);
      imageThird.setImageResource(R.drawable.reaction_thanks_right_unselected);
      scaleView(imageFirst, 0.9f);
      scaleView(imageSecond, 0.9f);
      scaleView(imageThird, 0.9f);
    }
  }
}
