package com.rendania.client.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A finger on the screen: taps land where a view is drawn and go through its window, as a user's do. */
public final class Taps {
    private Taps() {}

    /** Taps the centre of a shown, sized view. */
    public static void tap(View view) {
        assertTrue("shown and sized: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view, once checked to lie inside its window, where a finger can reach it. */
    public static View onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue("inside the window: " + view, at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= view.getRootView().getWidth() && at[1] + view.getHeight() <= view.getRootView().getHeight());
        return view;
    }

    /** The shown text view under root that reads exactly this text, or null. */
    public static View withText(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
