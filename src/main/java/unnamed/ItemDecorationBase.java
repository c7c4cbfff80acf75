package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Works out where an item sits in its list (position, item count, span count and the column it
 * starts in) and hands that to the subclass, which sets the offsets. A list that is not a grid
 * counts as one column.
 */
public abstract class ItemDecorationBase extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = 1;
        int column = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            spanCount = grid.getSpanCount();
            if (position != RecyclerView.NO_POSITION) {
                column = grid.getSpanSizeLookup().getSpanIndex(position, spanCount);
            }
        }
        getItemOffsets(outRect, parent, state.getItemCount(), position, spanCount, column);
    }

    public abstract void getItemOffsets(Rect outRect, RecyclerView parent, int itemCount, int position, int spanCount, int column);

    public boolean isStartColumn(RecyclerView parent, int itemCount, int position, int spanCount, int column) {
        return column == 0;
    }

    public boolean isEndColumn(RecyclerView parent, int itemCount, int position, int spanCount, int column) {
        return column + spanSizeOf(parent, position) >= spanCount;
    }

    private static int spanSizeOf(RecyclerView parent, int position) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager && position != RecyclerView.NO_POSITION) {
            return ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(position);
        }
        return 1;
    }
}
