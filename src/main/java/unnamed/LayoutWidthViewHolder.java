/*
 * Tracks the item view's width through its own layout-change listener, keeping both the latest and
 * the previous width.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Used to get the width of a view holder outside of onBindViewHolder()
 */
public class LayoutWidthViewHolder extends RecyclerView.ViewHolder implements View.OnLayoutChangeListener {
    public float oldWidth;
    public float width;

    public LayoutWidthViewHolder(View itemView) {
        super(itemView);
        itemView.addOnLayoutChangeListener(this);
    }

    public float getOldWidth() {
        return oldWidth;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Widths are pixel differences stored as floats, so left 20 and right 300 give 280; both
        // stay 0 until the first layout.
        oldWidth = oldRight - oldLeft;
        width = right - left;
    }
}
