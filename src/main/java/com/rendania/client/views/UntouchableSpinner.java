/*
 * A spinner that replaces its own touch handling so it never reacts to touch events on itself; its
 * selection can still be changed from code.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSpinner;

public class UntouchableSpinner extends AppCompatSpinner {
    public UntouchableSpinner(Context context) {
        super(context);
    }

    public UntouchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UntouchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false consumes nothing, so the events pass back up to the parent views.
        return false;
    }
}
