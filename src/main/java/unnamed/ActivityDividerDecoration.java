/*
 * A RecyclerView decoration with two separate jobs: getItemOffsets reserves space below the final
 * adapter item only, and onDraw draws over the children that are laid out at that moment. Nothing
 * is cached between layout passes, so changes in the item count or in span sizes show on the next
 * pass.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a one-pixel line of the given colour under every row that spans all columns of the
 * activity grid, inset by horizontalPadding at both sides, and leaves bottomPadding below the last
 * row of the list.
 */
public class ActivityDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int horizontalPadding;
    private final int columnCount;
    private final int bottomPadding;

    public ActivityDividerDecoration(int color, int horizontalPadding, int columnCount, int bottomPadding) {
        paint.setColor(color);
        paint.setStrokeWidth(1f);
        this.horizontalPadding = horizontalPadding;
        this.columnCount = columnCount;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The first test matters when the list is empty: a count of 0 gives 0 - 1 = -1, which
        // equals NO_POSITION, so without it a view being removed would still get bottomPadding.
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.bottom = bottomPadding;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + horizontalPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - horizontalPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Skips children laid out by another kind of layout manager, so the cast below cannot
            // fail.
            if (!(child.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
                continue;
            }
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) child.getLayoutParams();
            // A span size equal to the column count marks a full-width row; with 3 columns, a
            // header of span 3 gets a line, and items of span 1 get none.
            if (params.getSpanSize() == columnCount) {
                // Adding bottomMargin puts the line below the child's margin rather than across
                // it.
                float y = child.getBottom() + params.bottomMargin;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
    }
}
