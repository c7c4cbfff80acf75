/*
 * A drag-select RecyclerView that only accepts a GridLayoutManager. It gives each child grid-style
 * layout animation parameters, so a GridLayoutAnimationController can stagger items by row and
 * column instead of by list index.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;

/**
 * Essentially the same as {@link RecyclerView}, except this fixes
 * {@link #attachLayoutAnimationParameters(View, ViewGroup.LayoutParams, int, int)} to work with
 * {@link GridLayoutManager}.
 */
public class GridRecyclerView extends DragSelectRecyclerView {


  public GridRecyclerView(Context context) {
    super(context);
  }

  public GridRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Rows and columns are counted back from the last item, so the last row is full and any partial
   * row sits at the top. With 10 items in 3 columns, index 9 gets row 3, column 2, and index 0
   * gets row 0, column 2.
   */
  @Override
  public void attachLayoutAnimationParameters(
      View child,
      ViewGroup.LayoutParams params,
      int index,
      int count) {
    if (getAdapter() != null &&
        getLayoutManager() instanceof GridLayoutManager) {
      GridLayoutAnimationController.AnimationParameters animParams =
          (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

      // Reuses the parameters object already on the LayoutParams and only creates one the first
      // time.
      if (animParams == null) {
        animParams = new GridLayoutAnimationController.AnimationParameters();
        params.layoutAnimationParameters = animParams;
      }

      int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
      animParams.count = count;
      animParams.index = index;
      animParams.columnsCount = columns;
      // Rounded up: 9 items in 3 columns give rowsCount 3, 10 items give 4.
      animParams.rowsCount = (count + columns - 1) / columns;

      final int invertedIndex = count - 1 - index;
      animParams.column = columns - 1 - (invertedIndex % columns);
      animParams.row = animParams.rowsCount - 1 - invertedIndex / columns;

    } else {
      super.attachLayoutAnimationParameters(child, params, index, count);
    }
  }

  @Override
  public void setLayoutManager(LayoutManager layout) {
    // Any other manager, null included, throws, which keeps the span-count cast in
    // attachLayoutAnimationParameters valid.
    if (layout instanceof GridLayoutManager) {
      super.setLayoutManager(layout);
    } else {
      throw new ClassCastException("You should only use a GridLayoutManager with GridRecyclerView.");
    }
  }
}
