/*
 * Toolbar whose onTouchEvent always returns false, so touches on its own area are not consumed and
 * can reach views behind it; the constructors only pass through to Toolbar's.
 */
package com.rendania.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

public class NonClickableToolbar extends Toolbar {

    public NonClickableToolbar (Context context) {
        super(context);
    }

    public NonClickableToolbar (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonClickableToolbar (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public boolean onTouchEvent (MotionEvent event)
    {
        return false;
    }
}
