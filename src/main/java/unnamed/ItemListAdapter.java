package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a plain list of items. setItems only replaces the list; subclasses
 * decide when to notify.
 */
public abstract class ItemListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> items = new ArrayList<>();

    public void setItems(Collection<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Spacing for a vertical list of this adapter's rows, in dp: space above the first row, below
     * the last row, at both sides of every row, and between two rows.
     */
    public RecyclerView.ItemDecoration createItemDecoration(Context context, int topDp, int bottomDp, int sideDp, int betweenDp) {
        final int top = dp(context, topDp);
        final int bottom = dp(context, bottomDp);
        final int side = dp(context, sideDp);
        final int between = dp(context, betweenDp);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = state.getItemCount();
                outRect.left = side;
                outRect.right = side;
                outRect.top = position == 0 ? top : between;
                outRect.bottom = position == count - 1 ? bottom : 0;
            }
        };
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
