/*
 * Keeps a CardView's corner radius at half its laid-out width, recomputed on every layout pass.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * Simple subclass of a CardView that ensures it's always a perfect circle
 */
public class CircularCardView extends CardView{

    public CircularCardView(Context context) {
        super(context);
    }

    public CircularCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A 96px-wide card gets 48px corners, so a card whose height equals its width draws as a
        // circle.
        setRadius((right - left) / 2f);
    }
}
