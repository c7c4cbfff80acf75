/*
 * Paints the launch screen itself, a solid background color and a logo drawn in onDraw over a
 * transparent view background, and makes the logo pulse. show waits for the first layout if
 * needed, then startAnimation sizes the drawables and starts an endlessly repeating scale
 * animation. Its frames flow into onAnimationUpdate, which moves the logo bounds and redraws only
 * the affected area, and on each repeat the DismissCheck passed to show is consulted.
 */
package com.rendania.client.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.rendania.client.R;

import androidx.core.content.ContextCompat;

/** Draws the launch background and a pulsing logo. */
public class LaunchView extends CoordinatorLayout implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Callback asked at each pulse repeat.
     */
    public interface DismissCheck {
        boolean canDismiss();
    }

    private ColorDrawable backgroundDrawable;
    private Drawable logoDrawable;
    /**
     * Current pulse factor applied to the logo's intrinsic size; 1 means natural size.
     */
    private float scale = 1;
    /**
     * Display size, used to centre the logo on the screen rather than on the view.
     */
    private Point screenSize = new Point();
    private DismissCheck dismissCheck;
    private ValueAnimator pulseAnimator;

    public LaunchView(Context context) {
        super(context);

        initDrawables();
    }

    public LaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDrawables();
    }

    public LaunchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDrawables();
    }

    private void initDrawables() {
        int layoutBackgroundColor = ContextCompat.getColor(getContext(), R.color.background_layout);
        backgroundDrawable = new ColorDrawable(layoutBackgroundColor);
        logoDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo_big);
        // The view's own background is transparent because onDraw paints backgroundDrawable
        // itself.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Ends a running pulse; before startAnimation has run there is nothing to end.
     */
    public void cancelPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.end();
        }
    }

    public float getScale() {
        return scale;
    }


    public void show(final Window window, DismissCheck dismissCheck) {
        this.dismissCheck = dismissCheck;
        if (getWidth() == 0) {
            // We do not have layout yet, so need to wait for that before animation.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    startAnimation(window);
                }
            });
        } else {
            startAnimation(window);
        }
    }

    private void startAnimation(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.getWindowManager().getDefaultDisplay().getSize(screenSize);
        updateLogoBounds();

        backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
        invalidate();

        // Keyframes over 1200ms: the logo holds at full size, dips to 0.95, swells to 1.2 and
        // settles at 1; the first run waits 2400ms and then it restarts without end.
        pulseAnimator = ValueAnimator.ofFloat(1, 1, 0.95f, 1.2f, 1);
        pulseAnimator.addUpdateListener(this);
        pulseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Once the check returns false it is dropped and the pulse is ended, so no further
                // repeats occur.
                if (dismissCheck != null && !dismissCheck.canDismiss()) {
                    dismissCheck = null;
                    pulseAnimator.end();
                }
            }
        });
        pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setDuration(1200);
        pulseAnimator.setStartDelay(2400);
        pulseAnimator.start();
    }

    private void updateLogoBounds() {
        // Example: a 200x100 logo at scale 1.2 is 240x120; with screen height 2000, view
        // 1000x1900, offset is 50, centre (500, 1000), bounds (380, 940, 620, 1060).
        float logoWidth = logoDrawable.getIntrinsicWidth() * scale;
        float logoHeight = logoDrawable.getIntrinsicHeight() * scale;
        // Offset that centres the logo on the screen rather than on this view.
        float verticalOffset = (screenSize.y - getHeight()) / 2.f;
        float cx = getWidth() / 2.f;
        float cy = getHeight() / 2.f + verticalOffset;
        logoDrawable.setBounds(
                (int) (cx - logoWidth / 2),
                (int) (cy - logoHeight / 2),
                (int) (cx + logoWidth / 2),
                (int) (cy + logoHeight / 2));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        scale = (float) animation.getAnimatedValue();
        // Old bounds are copied before updateLogoBounds replaces them; invalidating their union
        // with the new ones repaints both the area the logo left and the area it now covers, as
        // when shrinking from 1.2 to 1.
        Rect oldBounds = new Rect(logoDrawable.getBounds());
        updateLogoBounds();
        oldBounds.union(logoDrawable.getBounds());
        invalidate(oldBounds);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Background first, then logo, then super so any child views draw on top.
        backgroundDrawable.draw(canvas);
        logoDrawable.draw(canvas);

        super.onDraw(canvas);
    }
}
