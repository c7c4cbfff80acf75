// Stand-in for the image-zoom library (not served here), written from the app's callers: only the members they use.
package it.sephiroth.android.library.imagezoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its drawable fitted to the view (the base matrix) and lets a second,
 * user-driven matrix (the support matrix) zoom and pan it.
 */
public class ImageViewTouchBase extends ImageView {

    public interface OnDrawableChangeListener {
        void onDrawableChanged(Drawable drawable);
    }

    public Matrix baseMatrix = new Matrix();
    public Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final RectF bitmapRect = new RectF();
    private final RectF centerRect = new RectF();
    /**
     * The zoom limits start at fixed values here, 1 and 3. The library instead works out its
     * limits from the drawable and view sizes when none have been set.
     */
    private float minScale = 1f;
    private float maxScale = 3f;
    private boolean drawableChanged;
    private ValueAnimator animator;
    private OnDrawableChangeListener drawableChangeListener;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setScaleType(ScaleType.MATRIX);
    }

    public void setOnDrawableChangedListener(OnDrawableChangeListener listener) {
        drawableChangeListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix == null) {
            // Called by ImageView's constructor, before this class is initialised.
            return;
        }
        suppMatrix.reset();
        drawableChanged = true;
        if (getWidth() > 0 && getHeight() > 0) {
            fitDrawable(getWidth(), getHeight(), getWidth(), getHeight());
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
        if (changed || drawableChanged) {
            fitDrawable(right - left, bottom - top, oldWidth, oldHeight);
            if (changed) {
                // The support matrix was centred for the old size: zooming to its scale centres it again.
                zoomTo(getScale());
            }
        }
    }

    private void fitDrawable(int width, int height, int oldWidth, int oldHeight) {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            float fit = Math.min(width / dw, height / dh);
            baseMatrix.postScale(fit, fit);
            baseMatrix.postTranslate((width - dw * fit) / 2f, (height - dh * fit) / 2f);
        }
        onViewSizeChanged(width, height, oldWidth, oldHeight);
        applyMatrix();
        if (drawableChanged) {
            drawableChanged = false;
            if (drawableChangeListener != null) {
                drawableChangeListener.onDrawableChanged(drawable);
            }
        }
    }

    /** Called once the drawable has been fitted to a new view size, before the matrix is applied. */
    public void onViewSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    }

    /** Called whenever the displayed matrix changed. */
    public void onImageMatrixChanged() {
    }

    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    private void applyMatrix() {
        setImageMatrix(getImageViewMatrix());
        onImageMatrixChanged();
        invalidate();
    }

    private RectF mapBitmapRect(Matrix supportMatrix) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            bitmapRect.setEmpty();
            return bitmapRect;
        }
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(supportMatrix);
        bitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        m.mapRect(bitmapRect);
        return bitmapRect;
    }

    /** The drawable's bounds as shown on screen. */
    public RectF getBitmapRect() {
        return new RectF(mapBitmapRect(suppMatrix));
    }

    /** Scale held by the given matrix. */
    public float getScale(Matrix matrix) {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public float getScale() {
        return getScale(suppMatrix);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float value) {
        minScale = value;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float value) {
        maxScale = value;
    }

    /**
     * The translation (left = x, top = y) that centres the bitmap shown with the given support
     * matrix in the view on the asked axes, or pulls its edges to the view's edges when it is larger.
     */
    public RectF getCenter(Matrix supportMatrix, boolean horizontal, boolean vertical) {
        centerRect.set(0, 0, 0, 0);
        if (getDrawable() == null) {
            return centerRect;
        }
        RectF rect = mapBitmapRect(supportMatrix);
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight();
            if (rect.height() < viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        centerRect.set(deltaX, deltaY, 0, 0);
        return centerRect;
    }

    public void center(boolean horizontal, boolean vertical) {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = getCenter(suppMatrix, horizontal, vertical);
        if (rect.left != 0 || rect.top != 0) {
            panBy(rect.left, rect.top);
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            suppMatrix.postTranslate(deltaX, deltaY);
            applyMatrix();
        }
    }

    public void panBy(float deltaX, float deltaY) {
        postTranslate(deltaX, deltaY);
    }

    /** Moves the image and keeps it within the view. */
    public void scrollBy(float deltaX, float deltaY) {
        panBy(deltaX, deltaY);
        center(true, true);
    }

    public void scrollBy(float deltaX, float deltaY, long durationMs) {
        stopAllAnimations();
        final float[] last = new float[2];
        final float dx = deltaX;
        final float dy = deltaY;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            postTranslate(dx * f - last[0], dy * f - last[1]);
            last[0] = dx * f;
            last[1] = dy * f;
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                center(true, true);
            }
        });
        animator.start();
    }

    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        if (scale > getMaxScale()) {
            scale = getMaxScale();
        }
        float current = getScale();
        if (current != 0) {
            float delta = scale / current;
            suppMatrix.postScale(delta, delta, centerX, centerY);
            applyMatrix();
        }
        center(true, true);
    }

    public void zoomTo(float scale, long durationMs) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    public void zoomTo(float scale, final float centerX, final float centerY, long durationMs) {
        stopAllAnimations();
        final float target = Math.min(scale, getMaxScale());
        final float start = getScale();
        animator = ValueAnimator.ofFloat(start, target).setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            float current = getScale();
            if (current != 0) {
                float delta = value / current;
                suppMatrix.postScale(delta, delta, centerX, centerY);
                applyMatrix();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                center(true, true);
            }
        });
        animator.start();
    }

    public void stopAllAnimations() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
