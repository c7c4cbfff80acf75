package com.afollestad.dragselectrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.SelectableAdapter;

/**
 * Stands in for the drag-select-recyclerview library's list (not served here). Once drag-select is
 * started at a position, moving the finger selects every selectable position between that one and
 * the one under the finger, through an adapter that is a SelectableAdapter; lifting the finger ends
 * it. The finger listener hears when a drag starts and ends.
 */
public class DragSelectRecyclerView extends RecyclerView {

    public interface FingerListener {
        void onDragSelectFingerAction(boolean dragActive);
    }

    private boolean dragActive;
    private int initialPosition = NO_POSITION;
    private int lastPosition = NO_POSITION;
    @Nullable
    private FingerListener fingerListener;

    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFingerListener(@Nullable FingerListener listener) {
        this.fingerListener = listener;
    }

    /**
     * Starts (or stops) drag-select at the given position. Returns false when the adapter cannot
     * select that position, and then nothing starts.
     */
    public boolean setDragSelectActive(boolean active, int initialSelection) {
        if (!active) {
            endDrag();
            return true;
        }
        SelectableAdapter adapter = selectableAdapter();
        if (adapter == null || !adapter.isSelectable(initialSelection)) {
            return false;
        }
        adapter.setSelected(initialSelection, true);
        dragActive = true;
        initialPosition = initialSelection;
        lastPosition = initialSelection;
        if (fingerListener != null) {
            fingerListener.onDragSelectFingerAction(true);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return dragActive || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragActive) {
            return super.onTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag();
        } else if (action == MotionEvent.ACTION_MOVE) {
            View child = findChildViewUnder(e.getX(), e.getY());
            int position = child == null ? NO_POSITION : getChildAdapterPosition(child);
            if (position != NO_POSITION && position != lastPosition) {
                selectRange(position);
            }
        }
        return true;
    }

    /** Selects initial..position and unselects what the previous range held beyond it. */
    private void selectRange(int position) {
        SelectableAdapter adapter = selectableAdapter();
        if (adapter == null) {
            return;
        }
        int oldLow = Math.min(initialPosition, lastPosition);
        int oldHigh = Math.max(initialPosition, lastPosition);
        int low = Math.min(initialPosition, position);
        int high = Math.max(initialPosition, position);
        for (int i = oldLow; i <= oldHigh; i++) {
            if ((i < low || i > high) && adapter.isSelectable(i)) {
                adapter.setSelected(i, false);
            }
        }
        for (int i = low; i <= high; i++) {
            if (adapter.isSelectable(i)) {
                adapter.setSelected(i, true);
            }
        }
        lastPosition = position;
    }

    private void endDrag() {
        boolean wasActive = dragActive;
        dragActive = false;
        initialPosition = NO_POSITION;
        lastPosition = NO_POSITION;
        if (wasActive && fingerListener != null) {
            fingerListener.onDragSelectFingerAction(false);
        }
    }

    @Nullable
    private SelectableAdapter selectableAdapter() {
        Adapter<?> adapter = getAdapter();
        return adapter instanceof SelectableAdapter ? (SelectableAdapter) adapter : null;
    }
}
