/*
 * Moves sibling CardViews up and down as a list scrolls inside a CoordinatorLayout, on top of the
 * usual app bar scrolling. layoutDependsOn makes each CardView a dependency, so the nested-scroll
 * handlers can find the cards through getDependencies. Each pre-scroll shifts a card's
 * translationY by the scroll delta, kept between 0 and the card's outer height. A fast
 * negative-velocity fling, or a repeated pre-scroll at the list top, animates a fully offset card
 * back to 0. The snapPending and lastTop fields carry state from one call to the next.
 */
package com.rendania.client.ui.asset_view_util;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import unnamed.ViewUtil;

public class AssetListCardScrollBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * The child's top as recorded at the end of the previous pre-scroll. A value of 0 counts as
     * nothing recorded and blocks the top-of-list snap.
     */
    public int lastTop = 0;
    /**
     * snapPending stops a second snap animation from starting while one is running. locked makes
     * both nested-scroll handlers return without doing anything.
     */
    public boolean snapPending = false, locked = false;
    public float flingThreshold;

    public AssetListCardScrollBehavior() {
        super();
        initFlingThreshold();
    }

    public AssetListCardScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlingThreshold();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull
                                       CoordinatorLayout coordinatorLayout, @NonNull
                                       View view, @NonNull
                                       View directTargetChild, @NonNull
                                       View target, int axes, int type) {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(
                coordinatorLayout, view, directTargetChild, target, axes, type);
    }

    public final void initFlingThreshold() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Twice the screen height in pixels; for example, a 1920-pixel-tall display gives 3840.
        // Fling velocity is compared against this value.
        flingThreshold = dm.heightPixels * 2;
    }

    public final boolean isRecyclerViewAtTop(View v) {
        if(!(v instanceof RecyclerView)) return false;

        RecyclerView rv = (RecyclerView)v;
        // Needs a LinearLayoutManager, because the cast throws for any other type. Returns true
        // only when item 0 is fully visible.
        return (((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof CardView;
    }

    @Override
    public boolean onNestedFling(@NonNull
                                 CoordinatorLayout coordinatorLayout, @NonNull
                                 View child, @NonNull View target, float velocityX, float velocityY,
                                 boolean consumed) {
        if(locked) return false;

        for(View v : coordinatorLayout.getDependencies(child)) {
            if(v instanceof CardView) {
                if(isRecyclerViewAtTop(target)) return false;

                // A fling is consumed only when it is faster than the threshold in the negative
                // direction and the card sits at its full offset.
                if(velocityY < -flingThreshold) {
                    float snapTo = ViewUtil.getOuterHeight(v);
                    if(v.getTranslationY() == snapTo) {
                        snapPending = true;
                        v.animate().translationY(0).withEndAction(resetSnapRunnable);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public Runnable resetSnapRunnable = new Runnable() {
        @Override
        public void run() {
            snapPending = false;
        }
    };

    @Override
    public void onNestedPreScroll(@NonNull
                                  CoordinatorLayout coordinatorLayout, @NonNull
                                  View child, @NonNull View target, int dx, int dy, @NonNull
                                  int[] consumed, int type) {
        // Returning here also skips the superclass pre-scroll, so the app bar does not move while
        // locked.
        if(locked) return;

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        for(View v : coordinatorLayout.getDependencies(child)) {
            if(!(v instanceof CardView)) continue;

            float snapTo = ViewUtil.getOuterHeight(v);
            if(isRecyclerViewAtTop(target)) {
                // Snaps only when the card is at or past its full offset and the child's top has
                // not changed since the last call.
                if(v.getTranslationY() >= snapTo && lastTop != 0 && lastTop == child.getTop()) {
                    if(!snapPending) {
                        snapPending = true;
                        float startVal = 0, endVal = 200, range = snapTo;
                        float input = v.getTranslationY();
                        long time = (long)ViewUtil.lineValueAt(startVal, startVal, range, endVal, input, true);
                        v.animate().translationY(0).withEndAction(resetSnapRunnable).setDuration(time);
                    }

                    break;
                }
            }

            // With a negative dy and the card exactly at its full offset, the card stays put. Any
            // other scroll first cancels a running snap.
            if((dy < 0 && v.getTranslationY() == snapTo) ||
                (dy < 0 && v.getTranslationY() == snapTo)) {
                break;
            } else {
                snapPending = false;
                v.animate().cancel();
            }

            // For example, with snapTo at 120 and translation at 100, a dy of 30 gives 130, which
            // is clamped to 120; a dy of -150 gives -50, which is clamped to 0.
            float newY = (int)(v.getTranslationY() + dy);
            if(newY <= 0) {
                v.setTranslationY(0);
            } else if(newY > snapTo) {
                v.setTranslationY(snapTo);
            } else {
                v.setTranslationY(newY);
            }
        }

        lastTop = child.getTop();
    }
}
