/*
 * Extends a zoomable image view for showing one asset, changing how it centres, flings, settles
 * and pinch-zooms. A forceCenter flag is raised around zoom calls and drawable changes so that
 * center() also corrects the vertical position. getCenter shifts that correction by half the empty
 * space when the bitmap is shorter than the view. Flings and drags end in translation animations
 * built by createTranslateAnimator and kept in zoomAnimator, and each scrollBy animation finishes
 * with a short settle that pulls the image back within its bounds. Size changes reset the minimum
 * and maximum scale from the current scale.
 */
package com.rendania.client.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.rendania.frame.util.AppLog;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class AssetDetailImageViewTouch extends ImageViewTouch {

    /**
     * Read by center(): while true, the vertical offset is corrected along with the horizontal
     * one.
     */
    public boolean forceCenter;
    /**
     * The translation animation currently running, if any; stopAllAnimations clears it.
     */
    public AnimatorSet zoomAnimator;
    public int swipeThreshold;

    public interface BreakawayListener {
    }

    public AssetDetailImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetDetailImageViewTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Vertical offset of the bitmap when it is shorter than the view.
    private float getHeightPos() {
        // Example: a 600px-tall bitmap in a 1000px view gives 200. A bitmap as tall as the view or
        // taller gives 0.
        return this.getBitmapRect().height() >= this.getHeight() ? 0 : Math.abs(this.getHeight() - this.getBitmapRect().height()) / 2;
    }

    @Override
    public void stopAllAnimations() {
        if (this.zoomAnimator != null) {
            // Listeners are removed before cancelling, because cancel also calls onAnimationEnd
            // and would otherwise start the settle animation from scrollBy.
            this.zoomAnimator.removeAllListeners();
            this.zoomAnimator.cancel();
            this.zoomAnimator = null;
        }
    }

    /**
     * The flag is set only for the length of the call, so any center() that the zoom triggers also
     * recentres vertically.
     */
    @Override
    public void zoomTo(float scale) {
        this.forceCenter = true;
        super.zoomTo(scale);
        this.forceCenter = false;
    }

    @Override
    public void zoomTo(float scale, float centerX, float centerY) {
        this.forceCenter = true;
        super.zoomTo(scale, centerX, centerY);
        this.forceCenter = false;
    }

    @Override
    public void zoomTo(float scale, float centerX, float centerY, long durationMs) {
        this.forceCenter = true;
        // Force center while running the animation.
        super.zoomTo(scale, centerX, centerY, durationMs);
        // Stop forcing the center once the animation duration has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                forceCenter = false;
            }
        }, durationMs);
    }

    @Override
    public boolean canScroll() {
        return true;
    }

    @Override
    public float onDoubleTapPost(float current, float min, float max) {
        return super.onDoubleTapPost(current, min, max);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!this.canScroll()) {
            return false;
        }

        // Translations
        if (Math.abs(velocityX) > minFlingVelocity * 4 || Math.abs(velocityY) > minFlingVelocity * 4) {
            // The distance multiplier is half the current scale, clamped to between 2 and 3. At
            // scale 1 it is 2; at scale 8 it is 3.
            float scale = Math.min(Math.max(2, this.getScale() / 2), 3);
            // Velocity becomes a distance in pixels. Example: half the maximum velocity, a
            // 1080px-wide view and a multiplier of 2 give a 1080px pan; vertical distances are
            // also scaled by 0.7.
            float velX = velocityX / this.maxFlingVelocity * this.getWidth() * scale;
            float velY = velocityY / this.maxFlingVelocity * this.getHeight() * scale * 0.7f;

            this.userScaled = true;
            // The duration is a tenth of the pan length, clamped to 150–400ms. A 1080px pan gives
            // 108, which is raised to 150ms.
            this.scrollBy(velX, velY, (long) Math.min(Math.max(150, Math.sqrt(Math.pow(velX, 2) + Math.pow(velY, 2)) / 10), 400));
            this.postInvalidate();
            return true;
        }

        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // A tap on a zoomed image animates back to the minimum scale over 100ms, around the tap
        // point.
        if (this.getScale() != this.getMinScale()) {
            this.zoomTo(this.getMinScale(), event.getX(), event.getY(), 100);
        }

        return super.onSingleTapUp(event);
    }

    @Override
    public boolean onUp(MotionEvent event) {
        // The image is pulled back into bounds after a touch ends, unless a translation animation
        // is already moving it there.
        if (this.zoomAnimator == null || !this.zoomAnimator.isRunning()) {
            if (this.getScale() >= this.getMinScale()) {
                this.animateToBounds();
            }
        }

        return super.onUp(event);
    }

    @Override
    public void center(boolean animate, boolean center) {
        Drawable drawable = this.getDrawable();

        if (drawable != null) {
            RectF rect = this.getCenter(this.suppMatrix, animate, center);

            AppLog.verbose("AssetDetailImageViewTouch", "center: [rect: " + rect + "][forceCenter: " + this.forceCenter + "]");

            float deltaX = 0;
            float deltaY = 0;

            // Horizontal offsets of 0.01px or less are ignored as float drift. Vertical correction
            // applies only while forceCenter is set or the image is zoomed past scale 1, so
            // otherwise only the horizontal offset is applied.
            if (Math.abs(rect.left) > 0.01f || rect.top != 0) {
                deltaX = rect.left;

                if (this.forceCenter || this.getScale() > 1) {
                    deltaY = rect.top;
                }

                this.panBy(deltaX, deltaY);
            }
        }
    }

    /**
     * Like center(), but it always corrects both axes and does so with a 50ms animation through
     * scrollBy instead of an immediate pan.
     */
    public final void animateToBounds() {
        Drawable drawable = this.getDrawable();

        if (drawable != null) {
            RectF rect = this.getCenter(this.suppMatrix, true, true);

            float deltaX = 0;
            float deltaY = 0;

            if (Math.abs(rect.left) > 0.01f || rect.top != 0) {
                deltaX = rect.left;
                deltaY = rect.top;

                this.scrollBy(deltaX, deltaY, 50);
            }
        }
    }

    public void setBreakawayListener(BreakawayListener listener) {

    }

    @Override
    public RectF getCenter(Matrix m, boolean includeTransform, boolean retry) {
        RectF rect = super.getCenter(m, includeTransform, retry);
        // Adds the vertical empty-space offset from getHeightPos, so a bitmap shorter than the
        // view is measured against its centred position rather than the top edge.
        rect.top -= this.getHeightPos();
        return rect;
    }

    @Override
    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new AssetDetailImageViewTouch.ScaleListener();
    }

    /**
     * Reports the bitmap's top edge in place of the view's own translation.
     */
    @Override
    public float getTranslationY() {
        return this.getBitmapRect().top;
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        // 22.5% of the full display height, e.g. 450px on a 2000px-tall screen; the system display
        // metrics are used rather than this view's size.
        this.swipeThreshold = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.225f);
        this.forceCenter = false;

        this.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {
            @Override
            public void onDrawableChanged(Drawable drawable) {
                forceCenter = true;
                AssetDetailImageViewTouch.this.center(true, true);
                forceCenter = false;
            }
        });
    }

    @Override
    public void onViewSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The current scale becomes the new minimum and three times it the maximum before the base
        // class handles the size. A current scale of 0.5 gives 0.5 and 1.5.
        this.setMinScale(this.getScale());
        this.setMaxScale(this.getScale() * 3);
        super.onViewSizeChanged(width, height, oldWidth, oldHeight);
    }

    /**
     * Returns false for every rect, so the settle step in scrollBy never skips on its account.
     */
    public final boolean shouldBreakaway(RectF rect, long duration) {
        return false;
    }

    public final AnimatorSet createTranslateAnimator(float deltaX, float deltaY, long duration, Interpolator interpolator) {
        final ValueAnimator xAnimator = ValueAnimator.ofFloat(0, deltaX).setDuration(duration);
        final ValueAnimator yAnimator = ValueAnimator.ofFloat(0, deltaY).setDuration(duration);
        final AnimatorSet animator = new AnimatorSet();

        animator.playTogether(xAnimator, yAnimator);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);

        // Pans by the difference since the previous frame.
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public float lastX = 0, lastY = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) xAnimator.getAnimatedValue();
                float y = (float) yAnimator.getAnimatedValue();

                postTranslate(x - this.lastX, y - this.lastY);

                this.lastX = x;
                this.lastY = y;

                postInvalidateOnAnimation();
            }
        });

        return animator;
    }

    @Override
    public void scrollBy(float velocityX, float velocityY, long duration) {
        // Any running translation, and its pending settle, is dropped before the new one starts.
        this.stopAllAnimations();

        // The two values are treated as pixel distances to translate, not as speeds.
        this.zoomAnimator = this.createTranslateAnimator(velocityX, velocityY, duration, new DecelerateInterpolator());
        this.zoomAnimator.start();

        this.zoomAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RectF rect = getCenter(suppMatrix, true, true);

                // Since shouldBreakaway returns false, a 100ms settle starts whenever the leftover
                // horizontal offset exceeds 0.01px or any vertical offset remains. The settle
                // animator gets no listener, so it does not chain another settle.
                if (!AssetDetailImageViewTouch.this.shouldBreakaway(rect, 100) && Math.abs(rect.left) > 0.01f || rect.top != 0) {
                    zoomAnimator = createTranslateAnimator(rect.left, rect.top, 100, new AccelerateInterpolator());
                    zoomAnimator.start();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Starts false and stays true after the first scale event, so only the first event of this
         * listener's lifetime is skipped.
         */
        public boolean armed = false;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Events with no span change are passed over, but they still count toward arming.
            float span = detector.getCurrentSpan() - detector.getPreviousSpan();
            float targetScale = AssetDetailImageViewTouch.this.getScale() * detector.getScaleFactor();

            if (AssetDetailImageViewTouch.this.scaleEnabled) {
                // The first scale event only arms the listener.
                if (this.armed && span != 0) {
                    AssetDetailImageViewTouch.this.userScaled = true;
                    // The target is capped at the maximum scale but not raised to the minimum
                    // here; onUp later calls animateToBounds only when the scale is at or above
                    // the minimum.
                    targetScale = Math.min(AssetDetailImageViewTouch.this.getMaxScale(), targetScale);
                    AssetDetailImageViewTouch.this.zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
                    AssetDetailImageViewTouch.this.doubleTapDirection = 1;
                    AssetDetailImageViewTouch.this.invalidate();
                    return true;
                }

                if (!this.armed) {
                    this.armed = true;
                }
            }

            return true;
        }
    }

}
