/*
 * Keeps the attached view above a Snackbar by raising its bottom margin as the Snackbar moves. The
 * margin present when the behavior is attached is kept as a base. On each change of the Snackbar,
 * its visible height is added to that base.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarBehavior extends CoordinatorLayout.Behavior<View> {

  public int bottomMarginOffset;

  public SnackbarBehavior() {
  }

  public SnackbarBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return dependency instanceof Snackbar.SnackbarLayout;
  }

  @Override
  public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams params) {
    super.onAttachedToLayoutParams(params);

    // Captured once at attach time. Later margin writes in onDependentViewChanged do not change
    // this base, so the offset never builds up.
    bottomMarginOffset = params.bottomMargin;
  }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    final ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

    // The margin is the base plus the part of the Snackbar not yet slid down. With base 16, height
    // 48 and translationY 0 the margin is 64; when it slides to translationY 48 the margin returns
    // to 16.
    layoutParams.bottomMargin = (int) (bottomMarginOffset + dependency.getHeight() - dependency.getTranslationY());
    child.setLayoutParams(layoutParams);

    return true;
  }
}
