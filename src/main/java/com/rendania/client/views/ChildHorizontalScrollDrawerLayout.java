/*
 * Lets a horizontally scrolling child inside a drawer keep its touches. On each intercept check,
 * the layout looks up the child by id. If the touch's screen position falls inside the child's
 * on-screen bounds, it requests that interception be disallowed, then hands the event to the
 * normal drawer handling. A RecyclerView child gets this only while it can still scroll right; at
 * its right end the drawer treats the touch as usual.
 */
package com.rendania.client.views;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * DrawerLayout that stops intercepting touches over a chosen child view, so a horizontally
 * scrolling child (such as a RecyclerView) inside a drawer keeps its horizontal touches.
 * The child is chosen by id through {@link #setInterceptTouchEventChildId(int)}.
 */
public class ChildHorizontalScrollDrawerLayout extends DrawerLayout {

    /**
     * True only when the content is wider than the view and the visible right edge (width plus
     * offset) is short of the range. With width 400 and range 1000, offset 500 gives 900 and so
     * true, while offset 600 gives 1000 and so false.
     */
    public final boolean hasHorizontalScrollRemaining(RecyclerView childAsRecyclerView) {
        int rvWidth = childAsRecyclerView.getWidth();
        int rvHorizontalRange = childAsRecyclerView.computeHorizontalScrollRange();
        if (rvHorizontalRange > rvWidth) {
            int howMuchRemainingToScrollRight = rvWidth + childAsRecyclerView.computeHorizontalScrollOffset();
            return (howMuchRemainingToScrollRight < rvHorizontalRange);
        }
        return false;
    }

    //id of the child to check for; 0 means there is no child to check
    public int interceptTouchEventChildId = 0;

    public ChildHorizontalScrollDrawerLayout(Context context) {
        super(context);
    }

    public ChildHorizontalScrollDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An id of 0 or below switches the whole check off.
        if (interceptTouchEventChildId > 0) {
            View childView = findViewById(interceptTouchEventChildId);

            boolean recyclerViewCannotScrollRight = false;
            // A child of any other type keeps the flag false, so its bounds are always tested.
            if (childView instanceof RecyclerView) {
                recyclerViewCannotScrollRight = !hasHorizontalScrollRemaining(((RecyclerView) childView));
            }

            if (childView != null && !recyclerViewCannotScrollRight) {

                int[] pos = new int[2];
                childView.getLocationOnScreen(pos);

                float x = pos[0];
                float y = pos[1];

                RectF viewRect = new RectF(
                        x,
                        y,
                        x + childView.getWidth(),
                        y + childView.getHeight());
                // Raw coordinates are screen-based, like getLocationOnScreen, and are cut to whole
                // pixels before the test.
                if (viewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        // The drawer's own interception logic still runs, so the result always comes from
        // DrawerLayout.
        return super.onInterceptTouchEvent(ev);
    }

    public void setInterceptTouchEventChildId(int interceptTouchEventChildId) {
        this.interceptTouchEventChildId = interceptTouchEventChildId;
    }
}
