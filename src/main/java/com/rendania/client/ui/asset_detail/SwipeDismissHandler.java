/*
 * Turns vertical drags on a detail view into swipe-to-dismiss. Touches on touchView go through a
 * GestureDetector, and each onScroll moves and shrinks swipeView through updateSwipe, fades the
 * background and registered fade views, and slides the neighbour views and info view aside. On
 * release, finishSwipe either reports a dismissal or animates everything back. All distances scale
 * with screen height, and setTargets must be called before touches have any effect.
 */
package com.rendania.client.ui.asset_detail;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.rendania.client.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewUtil;

public class SwipeDismissHandler implements View.OnTouchListener,
        GestureDetector.OnGestureListener {

    public interface SwipeCallbacks {
        View getNeighborView(int xDirection);

        void onDismissed();

        void onLongPressed();

        void onSingleTap(MotionEvent event);
    }

    /**
     * With a 2000 px tall screen, maxDistance is 800, dismissThreshold 360 and slop 40 px.
     */
    public final float maxDistance;
    public final float dismissThreshold;
    public final float slop;

    public final GestureDetector gestureDetector;

    public boolean swiping;
    public boolean locked;

    public final SwipeCallbacks callback;
    /**
     * The ColorDrawable installed on the drag background view; its alpha is changed directly
     * during drags and resets.
     */
    public Drawable background;

    public View swipeView;
    public View touchView;
    public View leftNeighbor;
    public View rightNeighbor;
    public final View bottomView;
    /**
     * Views faded in step with the background, registered through addFadeView.
     */
    public List<View> fadeViews;

    public SwipeDismissHandler(SwipeCallbacks callback, Activity activity, int backgroundColor) {
        gestureDetector = new GestureDetector(activity, this);
        this.callback = callback;

        View backgroundView = activity.findViewById(R.id.drag_layout_background);
        backgroundView.setBackground(new ColorDrawable(backgroundColor));

        background = backgroundView.getBackground();
        swiping = false;

        bottomView = activity.findViewById(R.id.info_view);

        fadeViews = new ArrayList<>();

        // Uses the full display height from system resources, not the activity's window size.
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;

        dismissThreshold = height * 0.18f;
        maxDistance = height * 0.4f;
        slop = height * 0.02f;
    }

    public void addFadeView(View view) {
        fadeViews.add(view);
    }

    public final int computeAlpha(float abs) {
        // Square-root easing, so alpha falls faster near the threshold. For example, 90 px of 360
        // gives sqrt(0.75) ≈ 0.866 and alpha 220. At the threshold the result is 0; past it the
        // root is NaN, which the int cast turns into 0.
        return (int) (255 * (float) Math.pow(1 - abs / dismissThreshold, 0.5));
    }

    public final float computeScale(float abs) {
        // Full size up to the threshold, then linear down to 0.7 at maxDistance. For example, 580
        // px with a 360/800 range gives 0.7 + 0.3 × (1 − 220/440) = 0.85.
        if (abs <= dismissThreshold) {
            return 1f;
        }

        if (abs >= maxDistance) {
            return 0.7f;
        }

        return 0.7f + 0.3f * (1 - (abs - dismissThreshold) / (maxDistance - dismissThreshold));
    }

    public void updateSwipe(float prevTranslationY, float translationY,
                            float translationX) {
        if (background != null) {
            // Inside the threshold the background fades with distance; past it the background and
            // fade views are fully transparent.
            if (Math.abs(translationY) < dismissThreshold) {
                int alpha = computeAlpha(Math.abs(translationY));
                background.setAlpha(alpha);
                for (View view : fadeViews) {
                    view.setAlpha(alpha / 255f);
                }
            } else {
                background.setAlpha(0);
                for (View view : fadeViews) {
                    view.setAlpha(0);
                }
            }
        }

        float scale = computeScale(Math.abs(translationY));

        swipeView.setScaleX(scale);
        swipeView.setScaleY(scale);
        swipeView.setTranslationY(translationY);

        // Neighbours and the info view slide back in when the drag returns inside the slop,
        // and slide out once it leaves the slop
        if (Math.abs(translationY) < slop) {
            if (Math.abs(prevTranslationY) > slop) {
                if (leftNeighbor != null) {
                    leftNeighbor.animate().translationX(0f);
                }

                if (rightNeighbor != null) {
                    rightNeighbor.animate().translationX(0f);
                }

                if (bottomView != null) {
                    bottomView.animate().translationY(0f);
                }
            }
        } else if (Math.abs(prevTranslationY) < slop) {
            // Any old neighbours are snapped back before fresh ones are fetched, so a neighbour
            // that changed since the last drag is not left shifted.
            if (leftNeighbor != null) {
                leftNeighbor.setTranslationX(0);
            }

            if (rightNeighbor != null) {
                rightNeighbor.setTranslationX(0);
            }

            leftNeighbor = callback.getNeighborView(-1);
            rightNeighbor = callback.getNeighborView(1);

            if (leftNeighbor != null) {
                // Each neighbour slides off its own side by the offset ViewUtil reports plus 10
                // px, and the info view drops by its height plus 10 px.
                leftNeighbor.animate().translationX(
                        -1 * (ViewUtil.getScreenRight(leftNeighbor) + 10));
            }

            if (rightNeighbor != null) {
                rightNeighbor.animate().translationX(ViewUtil.getDistanceFromRightEdge(rightNeighbor) + 10);
            }

            if (bottomView != null) {
                bottomView.animate().translationY(bottomView.getHeight() + 10);
            }
        }
    }

    public final boolean finishSwipe() {
        // An untouched view means no swipe happened, and the false result lets ACTION_UP fall
        // through to the gesture detector for taps.
        if (swipeView.getTranslationY() == 0) {
            return false;
        }

        if (Math.abs(swipeView.getTranslationY()) < dismissThreshold) {
            // Releasing short of the threshold animates back over 300 ms; at or beyond it the
            // callback handles the dismissal.
            return animateReset(300);
        } else {
            callback.onDismissed();
            return true;
        }
    }

    public boolean animateReset(long duration) {
        // Returns false when nothing is displaced or scaled, so no animation starts.
        if (swipeView.getTranslationY() == 0 && swipeView.getScaleX() == 1) {
            return false;
        }

        if (background != null) {
            // Fades the background from its current distance-based alpha back to fully opaque.
            ValueAnimator animator =
                    ValueAnimator.ofInt(computeAlpha(Math.abs(swipeView.getTranslationY())), 255);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int newValue = (int) valueAnimator.getAnimatedValue();
                    background.setAlpha(newValue);
                }
            });
            animator.start();
            animator.setDuration(duration);
        }

        if (bottomView != null) {
            bottomView.animate().translationY(0f).setDuration(duration);
        }

        if (leftNeighbor != null) {
            leftNeighbor.animate().translationX(0f).setDuration(duration);
        }

        if (rightNeighbor != null) {
            rightNeighbor.animate().translationX(0f).setDuration(duration);
        }

        swipeView.animate()
                .translationY(0f)
                .translationX(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(duration);

        for (View view : fadeViews) {
            view.animate().alpha(1f).setDuration(duration);
        }

        return true;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setTargets(View swipeView, View touchView) {
        // Detaches the previous touch view so that only one view feeds this handler.
        if (this.touchView != null) {
            this.touchView.setOnTouchListener(null);
        }

        if (touchView != null) {
            touchView.setOnTouchListener(this);
        }

        this.touchView = touchView;
        this.swipeView = swipeView;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Reached only when finishSwipe or the detector sees an up event with no displacement
        // left.
        callback.onSingleTap(motionEvent);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1,
                            float distanceX, float distanceY) {
        // While locked, scrolls are refused but taps and long presses still reach the callback.
        if (locked) {
            return false;
        }

        swiping = true;

        // distanceY is the previous position minus the current one, so subtracting it makes the
        // view follow the finger.
        float newTranslationY = swipeView.getTranslationY() - distanceY;
        float newTranslationX = swipeView.getTranslationX() - distanceX;

        updateSwipe(swipeView.getTranslationY(), newTranslationY, newTranslationX);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        callback.onLongPressed();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches are ignored until setTargets has provided a view to move.
        if (swipeView == null) {
            return false;
        }

        if (locked) {
            return gestureDetector.onTouchEvent(motionEvent);
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                swiping = false;
                // finishSwipe runs first; if it consumed the release, the detector never sees this
                // up event, so no tap fires after a drag.
                return finishSwipe() || gestureDetector.onTouchEvent(motionEvent) ||
                        swiping;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // A cancelled gesture always animates back, more quickly, and never dismisses.
                return animateReset(150);
        }

        return gestureDetector.onTouchEvent(motionEvent) || swiping;
    }
}
