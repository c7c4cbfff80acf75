/*
 * An ImageViewTouch that keeps the image within reach of an inner rectangle, innerBounds, which
 * uses the same coordinates as bitmapRect. setInnerBounds stores the rectangle and derives the
 * minimum and maximum zoom from it. Scroll gestures are clamped so the image edges do not move
 * inside the rectangle, releasing a gesture near a fit snaps the zoom to it, and center aligns the
 * image to it rather than to the view. moveRectToBounds and getImageRectInBounds convert between a
 * crop rectangle and the current zoom and pan, and rotateCounterClockwise turns the image about
 * the rectangle's center. Every image matrix change is forwarded to listener.
 */
package com.rendania.client.ui.positioning

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import com.rendania.frame.util.AppLog
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import kotlin.math.abs
import unnamed.RectUtils

class InnerBoundedImageViewTouch : ImageViewTouch {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    var listener: OnBoundsChangedListener? = null
    /**
     * Empty until setInnerBounds is called; while it is empty, canScroll, onScroll, getCenter and
     * center use the ImageViewTouch behavior, and snapToInnerBoundsIfClose does nothing.
     */
    var innerBounds = RectF()
        private set
    val LOG_TAG = javaClass.getSimpleName()
    /**
     * The maximum zoom is this multiple of the minimum; updateScaleLimits reads it, so a change
     * takes effect on its next run.
     */
    var maxScaleFactor = 4.0f

    /**
     * Depending on how the two RectUtils.aspectRatio values compare, either the heights or the
     * widths are matched. The minimum is the scale at which that dimension of the displayed image
     * equals the bounds. Example: bounds height 400 and displayed height 600 at scale 1.5 give 400
     * / 600 * 1.5 = 1.0. A zero dimension gives 0.
     */
    private fun updateScaleLimits() {
        val innerRatio = RectUtils.aspectRatio(innerBounds)
        val imageRect = bitmapRect
        val imageRatio = RectUtils.aspectRatio(imageRect)
        val minScale = if (innerRatio > imageRatio) {
                if (bitmapRect.height() == 0.0f) {
                    0f
                } else {
                    innerBounds.height() / bitmapRect.height() * scale
                }
            } else {
                if (bitmapRect.width() == 0.0f) {
                    0f
                } else {
                    innerBounds.width() / bitmapRect.width() * scale
                }
            }
        setMinScale(minScale)

        // Example: a minimum of 1.0 with the default factor gives a maximum of 4.0.
        setMaxScale(getMinScale() * maxScaleFactor)
        AppLog.debug(LOG_TAG, "min/max scale: " + getMinScale() + " --> " + getMaxScale())
    }

    fun moveRectToBounds(rect: RectF) {
        AppLog.debug(LOG_TAG, "moveImageRectToBounds: " + rect)

        // Only a warning is logged; the method continues with the empty bounds.
        if (innerBounds.isEmpty()) {
            AppLog.warn(LOG_TAG, "inner bounds not set")
        }

        var scalingFactor: Float

        // For tall bounds and an image relatively narrower, or for wide bounds and an image
        // relatively wider, the factor matches the dimension chosen by these two tests. Otherwise
        // wide bounds match the height and other bounds match the width. Example: rect height 400
        // against a bounds height 800 gives a factor of 2.
        if (innerBounds.width() < innerBounds.height() && bitmapRect.width() / bitmapRect.height() < innerBounds.width() / innerBounds.height()) {
            scalingFactor = innerBounds.height() / rect.height()
        } else if (innerBounds.width() > innerBounds.height() && bitmapRect.width() / bitmapRect.height() > innerBounds.width() / innerBounds.height()) {
            scalingFactor = innerBounds.width() / rect.width()
        } else {
            if (innerBounds.width() > innerBounds.height()) {
                scalingFactor = innerBounds.height() / rect.height()
            }else{
                scalingFactor = innerBounds.width() / rect.width()
            }
        }

        zoomTo(scale * scalingFactor)

        // rect is modified in place. It is scaled by the zoom factor and then offset by the zoomed
        // bitmap's top-left, which puts it in view coordinates; bitmapRect is read after zoomTo,
        // so it reflects the new zoom.
        rect.set(rect.left * scalingFactor, rect.top * scalingFactor, rect.right * scalingFactor, rect.bottom * scalingFactor)
        rect.offset(bitmapRect.left, bitmapRect.top)
        val dx = innerBounds.left - rect.left
        val dy = innerBounds.top - rect.top
        // Pans so the rect's top-left corner lands on the bounds' top-left corner.
        scrollBy(dx, dy)
    }

    fun rotateCounterClockwise() {
        AppLog.debug(LOG_TAG,"rotateCcw")
        val currentScale = scale
        // The pivot is the center of the inner bounds, so the cropped area turns in place.
        suppMatrix.postRotate(-90.0f, innerBounds.left + (innerBounds.right - innerBounds.left)/2, innerBounds.top + (innerBounds.bottom - innerBounds.top)/2)
        imageMatrix = imageViewMatrix
        val previousMinScale = minScale
        // After the quarter turn, the displayed width and height swap, so the zoom limits are
        // recomputed for the rotated shape.
        updateScaleLimits()
        val minScaleRatio = minScale / previousMinScale
        val maxScale = getMaxScale()

        // The scale from before the rotation is clamped into the new limits before the image is
        // re-centered against the bounds.
        if (currentScale < minScale) {
            zoomTo(minScale)
        }else if (currentScale > maxScale) {
            zoomTo(maxScale)
        }
        center(true, true)
    }

    // Zooms the image to the inner bounds when its height or width is within 10dp of them
    private fun snapToInnerBoundsIfClose(): Boolean {
        if (innerBounds.isEmpty()) {
            return false
        } else {
            // 10 dp in pixels; at a display density of 3 that is 30 px.
            val threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, resources.displayMetrics)
            val rect = bitmapRect
            // Height is checked before width. Example: a displayed height of 980 against bounds of
            // 1000 with a 30 px threshold zooms by 1000 / 980 over 50 ms.
            if (abs(rect.height() - innerBounds.height()) < threshold) {
                val targetScale = scale * (innerBounds.height() / rect.height())
                zoomTo(targetScale, 50L)
                return true
            } else if (abs(rect.width() - innerBounds.width()) < threshold) {
                val targetScale = scale * (innerBounds.width() / rect.width())
                zoomTo(targetScale, 50L)
                return true
            } else {
                return false
            }
        }
    }

    /**
     * Scrolls over durationMsec so the image center meets the bounds center; returns false when
     * they already coincide.
     */
    fun animateCenterInBounds(durationMsec: Int): Boolean {
        val dx = innerBounds.centerX() - bitmapRect.centerX()
        val dy = innerBounds.centerY() - bitmapRect.centerY()
        return if (dx != 0.0f || dy != 0.0f) {
            scrollBy(dx, dy, durationMsec.toLong())
            true
        }else {
            false
        }
    }

    // Part of the image inside the inner bounds, in image coordinates
    fun getImageRectInBounds(): RectF {
        // Each side is measured from the displayed bitmap's top-left, and sides that the bounds do
        // not clip keep the bitmap's full extent. Example: bitmap (-100, 50, 900, 650) with bounds
        // (0, 100, 800, 600) gives (100, 50, 900, 550).
        var rect = bitmapRect
        var left = 0.0f
        var right = rect.width()
        var top = 0.0f
        var bottom = rect.height()

        if (rect.left < innerBounds.left) {
            left = innerBounds.left - rect.left
        }

        if (rect.top < innerBounds.top) {
            top = innerBounds.top - rect.top
        }

        if (rect.right > innerBounds.right) {
            right = innerBounds.right - rect.left
        }

        if (rect.bottom > innerBounds.bottom) {
            bottom = innerBounds.bottom - rect.top
        }

        rect = RectF(left, top, right, bottom)
        AppLog.debug("XXXX", "getImageRectInBounds " + rect)
        return rect
    }

    /**
     * The skew-X value is -sin of the angle, so atan2(values[1], values[0]) is minus the angle and
     * is negated back. The result is rounded to whole degrees and mapped into 0 to 360; after one
     * rotateCounterClockwise it is 270.
     */
    override fun getRotation(): Float {
        val matrix = FloatArray(9)
        suppMatrix.getValues(matrix)
        val x = matrix[0].toDouble()
        val y = matrix[1].toDouble()
        val rotation = -1 * Math.round(Math.atan2(y, x) * (180 / Math.PI)).toFloat() % 360
        return if (rotation < 0) rotation + 360 else rotation
    }

    // Scrolling is possible while the image reaches past any edge of the inner bounds
    override fun canScroll(): Boolean {
        if (innerBounds.isEmpty()) {
            return super.canScroll()
        }
        val rect = bitmapRect
        return rect.left < innerBounds.left || rect.right > innerBounds.right || rect.top < innerBounds.top || rect.bottom > innerBounds.bottom
    }

    @Override
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val dx: Float
        val dy : Float
        if (innerBounds.isEmpty()) {
            return super.onScroll(e1, e2, distanceX, distanceY)
        } else {
            val imageRect = bitmapRect

            // Limit the scroll so the image keeps covering the inner bounds
            if (distanceY > 0.0f) {
                val bottom = imageRect.bottom - innerBounds.bottom
                dy = if (bottom <= 0.0f) {
                    0.0f
                }else if (distanceY > bottom) {
                    bottom
                }else {
                    distanceY
                }
            } else if (distanceY < 0.0f) {
                // A negative distanceY moves the image down, limited by how far the image top
                // reaches above the bounds (a negative value).
                val top = imageRect.top - innerBounds.top
                dy = if (top >= 0.0f) {
                    0.0f
                }else if (distanceY < top) {
                    top
                }else
                    distanceY
            } else {
                dy = distanceY
            }

            // Horizontal movement is limited the same way, using the right overhang for positive
            // distances and the left overhang for negative ones.
            if (distanceX > 0.0f) {
                val right = imageRect.right - innerBounds.right
                dx = if (right <= 0.0f)
                    0.0f
                else if (distanceX > right)
                    right
                else
                    distanceX
            } else {
                if (distanceX < 0.0f) {
                    val left = imageRect.left - innerBounds.left
                    if (left >= 0.0f) {
                        dx = 0.0f
                    }else if (distanceX < left) {
                        dx = left
                    }else {
                        dx = distanceX
                    }
                } else {
                    dx = distanceX
                }
            }

            // When both directions are fully blocked, the base class never sees the event.
            return if (dx == 0.0f && dy == 0.0f)
                false
            else
                super.onScroll(e1, e2, dx, dy)
        }
    }

    // A snap to the inner bounds consumes the event
    override fun onUp(e: MotionEvent): Boolean {
        return if (snapToInnerBoundsIfClose()) true else super.onUp(e)
    }

    @Override
    override fun getScale(matrix: Matrix): Float {
        val values = FloatArray(9)
        matrix.getValues(values)
        return Math.sqrt(((values[0] * values[0]) + (values[3] * values[3])).toDouble()).toFloat()
    }

    @Override
    override fun zoomTo(scale: Float) {
        AppLog.debug(LOG_TAG, "zoomTo: " + scale)
        super.zoomTo(scale)
    }

    fun getZoom(): Float {
        return scale
    }

    @Override
    override fun onImageMatrixChanged() {
        AppLog.debug(LOG_TAG, "onImageMatrixChanged")
        super.onImageMatrixChanged()
        listener?.onMatrixChanged()
    }

    @Override
    override fun getCenter(supportMatrix: Matrix, horizontal: Boolean, vertical: Boolean): RectF {
        if (innerBounds.isEmpty()) {
            return super.getCenter(supportMatrix, horizontal, vertical)!!
        } else {
            return RectF(0.0f, 0.0f, 0.0f, 0.0f)
        }
    }

    @Override
    override fun center(horizontal: Boolean, vertical: Boolean) {
        AppLog.debug(LOG_TAG, "center " + horizontal + " " + vertical)

        if (innerBounds.isEmpty()) {
            super.center(horizontal, vertical)
        } else {
            val current = bitmapRect
            var deltaX = 0.0f
            var deltaY = 0.0f
            val imageSquare: Float = if (innerBounds.height() == 0.0f) {
                0f
            } else {
                innerBounds.width() / innerBounds.height()
            }

            val imageViewSquare: Float = if (current.height() == 0.0f) {
                0f
            } else {
                current.width() / current.height()
            }

            val imageViewWide = imageViewSquare >= imageSquare
            if (imageViewWide) {
                if (current.left > innerBounds.left) {
                    deltaX = innerBounds.left - current.left
                } else if (current.right < innerBounds.right) {
                    deltaX = innerBounds.right - current.right
                }

                if (current.height() < innerBounds.height()) {
                    val offsetTop = current.top - innerBounds.top
                    val deltaHeight = innerBounds.bottom - current.bottom
                    // Example: bounds top 100 and bottom 600 with an image spanning 150 to 450
                    // give offsetTop 50 and deltaHeight 150, so deltaY is 50 and the image spans
                    // 200 to 500.
                    deltaY = (deltaHeight - offsetTop) / 2
                } else if (current.top > innerBounds.top) {
                    deltaY = innerBounds.top - current.top
                } else if (current.bottom < innerBounds.bottom) {
                    deltaY = innerBounds.bottom - current.bottom
                }
            }

            if (imageViewSquare <= imageSquare) {
                if (current.top > innerBounds.top) {
                    deltaY = innerBounds.top - current.top
                } else if (current.bottom < innerBounds.bottom) {
                    deltaY = innerBounds.bottom - current.bottom
                }

                if (current.width() < innerBounds.width()) {
                    val offsetLeft = current.left - innerBounds.left
                    val deltaWidth = innerBounds.right - current.right
                    deltaX = (deltaWidth - offsetLeft) / 2
                } else if (current.left > innerBounds.left) {
                    deltaX = innerBounds.left - current.left
                } else if (current.right < innerBounds.right) {
                    deltaX = innerBounds.right - current.right
                }
            }

            panBy(deltaX, deltaY)
        }
    }

    /**
     * Compares by reference, so passing the same RectF after changing its values returns false and
     * skips the scale update, while a new object with equal values counts as a change. Returns
     * whether the bounds were replaced.
     */
    fun setInnerBounds(bounds: RectF): Boolean {
        AppLog.debug(LOG_TAG, "setInnerBounds: " + bounds)
        return if (this.innerBounds === bounds) {
            false
        } else {
            this.innerBounds = bounds
            updateScaleLimits()
            this.invalidate()
            true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Called from onImageMatrixChanged after every change to the image matrix.
     */
    interface OnBoundsChangedListener {
        fun onMatrixChanged()
    }
}
