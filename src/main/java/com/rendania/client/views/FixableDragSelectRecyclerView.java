/*
 * Wraps a drag-select RecyclerView so its touch handling can be switched off. While fixed is true
 * (from the first styleable attribute or from setFixed), every event is refused in both
 * interception and handling, and the superclass is never called. skipNextTouch drops events the
 * same way but is one-shot: the first event it blocks clears it.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.rendania.client.R;

public class FixableDragSelectRecyclerView extends DragSelectRecyclerView {
    public boolean fixed = false;
    public boolean skipNextTouch = false;

    public FixableDragSelectRecyclerView(Context context) {
        super(context);
        readAttributes(null);
    }

    public FixableDragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public FixableDragSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Reads the flag from the FixableRecyclerView styleable, defaulting to false; null attrs leave
     * fixed false.
     */
    public final void readAttributes(AttributeSet attrs) {
        if (attrs != null) {

            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FixableRecyclerView, 0, 0);

            try {
                this.fixed = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (skipNextTouch || fixed) {
            // Ignore the current touch
            skipNextTouch = false;
            return false;
        } else {
            return super.onInterceptTouchEvent(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false for a down event declines the gesture, so its later events are not
        // delivered to this view.
        if (skipNextTouch || fixed) {
            // Ignore the current touch
            skipNextTouch = false;
            return false;
        } else {
            return super.onTouchEvent(e);
        }
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
