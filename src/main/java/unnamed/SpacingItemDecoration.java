/*
 * Sets a RecyclerView grid item's offsets so that the gaps between cells are even. The spacing is
 * converted from dp to pixels once, at construction. Top and bottom get the full spacing only when
 * includeEdges is set. Outer column edges get the full spacing and inner edges half, so two
 * neighbouring half-gaps add up to roughly one full gap.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends ItemDecorationBase {

    public int spacing = 0;
    public boolean includeEdges = false;

    public SpacingItemDecoration(int spacing, boolean includeEdges) {
        // Uses the system display metrics, and the int cast truncates; for example, 8 dp at
        // density 2.0 gives 16 px.
        this.spacing = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, spacing, Resources.getSystem().getDisplayMetrics());
        this.includeEdges = includeEdges;
    }

    public SpacingItemDecoration(int spacing) {
        this(spacing, true);
    }

    @Override
    public void getItemOffsets(Rect outRect, RecyclerView parent, int visibleItemCount, int position, int numColumns, int column) {
        int column1 = column;
        int numColumn = numColumns;
        int visibleItem = visibleItemCount;
        int parentPos = position;
        RecyclerView parentView = parent;
        Rect rect = outRect;

        // Without edges, top and bottom keep whatever values outRect already held.
        if(includeEdges) {
            rect.top = spacing;
            rect.bottom = spacing;
        }

        boolean startColumn = isStartColumn(parentView, visibleItem, parentPos, numColumn, column1);
        boolean endColumn = isEndColumn(parentView, visibleItem, parentPos, numColumn, column1);

        // An item that is both the start and the end column, such as in a single-column grid, gets
        // the full spacing on both sides.
        if(startColumn && endColumn) {
            rect.left = spacing;
            rect.right = spacing;
        } else if(startColumn) {
            rect.left = spacing;
            rect.right = spacing / 2;
        } else if(endColumn) {
            rect.left = spacing / 2;
            rect.right = spacing;
        } else {
            // Halving uses integer division; for example, spacing 15 gives 7 per side, so two
            // middle cells sit 14 px apart.
            rect.left = spacing / 2;
            rect.right = spacing / 2;
        }
    }
}
