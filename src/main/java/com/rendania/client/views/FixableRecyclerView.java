/*
 * A RecyclerView whose touches can be ignored. While fixed is true (from the first styleable
 * attribute or from setFixed), interception and handling both return false without calling
 * RecyclerView, so the list neither scrolls nor steals touches from its children. skipNextTouch
 * blocks the same way, but only until the first event it drops.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;

public class FixableRecyclerView extends RecyclerView {
    public boolean fixed = false;
    public boolean skipNextTouch = false;

    public FixableRecyclerView(Context context) {
        super(context);
        readAttributes(null);
    }

    public FixableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public FixableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * The flag defaults to false, both when the attribute is absent and when attrs is null.
     */
    private void readAttributes(AttributeSet attrs) {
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
        // delivered here.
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
