/*
 * Draws a one-dp divider across the top of a RecyclerView, over its items, with an alpha that
 * depends on how far the first list item has scrolled. While adapter item 0 is still visible, the
 * alpha is derived from how much of it has moved above the top. Once item 0 has scrolled away, the
 * line stays at 0.4 alpha.
 */
package unnamed;


import com.rendania.client.R;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fades a top line in a list based on scroll position.
 */
public class TopFadeLineDecoration extends RecyclerView.ItemDecoration {
    public final float fadeDistance;

    public TopFadeLineDecoration() {
        // This is the only constructor, so the fade distance always falls back to the first
        // child's height.
        this.fadeDistance = -1;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no children, or with a layout manager other than LinearLayoutManager, nothing is
        // drawn.
        if(parent.getChildCount() == 0 || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        final View view = parent.getChildAt(0);
        final int top = view.getTop();

        //Once the first item has scrolled away, use the full line alpha
        float alphaFloat = 0.4f;

        if(((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition() <= 0) {
            final float fadeDist = this.fadeDistance >= 0 ? this.fadeDistance : view.getHeight();
            // top * -1 is the number of pixels of the first child above the list top. It is passed
            // with fadeDist and the end values 0 and 0.4 to ViewUtil.lineValueAt.
            alphaFloat = ViewUtil.lineValueAt(0f, 0.f, fadeDist, 0.4f, top * -1, true);
        }

        // Converts the 0 to 1 alpha to 0 to 255; for example, 0.4 becomes 102.
        int alpha = (int) (alphaFloat * 255);

        //paint color
        Paint linePaint = new Paint();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics());
        linePaint.setColor(ColorUtils.getColor(parent.getContext(), R.color.divider_grey));
        linePaint.setStrokeWidth(px);
        // Alpha is set after the colour because setColor would replace it.
        linePaint.setAlpha(alpha);

        c.drawLine(0, 0, parent.getWidth(), 0, linePaint);

    }
}
