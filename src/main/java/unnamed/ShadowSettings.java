/*
 * Shadow parameters, namely blur radius, x and y offset and an ARGB color. They are pushed onto a
 * Paint's shadow layer or attached to a StyleRenderer.DrawStyle, with helpers that fade the
 * color's alpha and map offset and radius through a Matrix. A color with zero alpha is treated as
 * no shadow throughout.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ShadowSettings {
    /**
     * Scratch array reused by transform so mapping does not allocate on each call; copies start
     * without one.
     */
    public float[] mappedPoints;
    public float radius = 0.0f;
    public float dx = 0.0f;
    public float dy = 0.0f;
    public int color = 0;

    public ShadowSettings(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;

        mappedPoints = null;
    }

    public ShadowSettings(ShadowSettings other) {
        this.radius = other.radius;
        this.dx = other.dx;
        this.dy = other.dy;
        this.color = other.color;

        mappedPoints = null;
    }

    public void applyTo(StyleRenderer.DrawStyle drawStyle) {
        // The style keeps this very instance, so a later setAlpha or transform on it changes the
        // style's shadow too.
        if (Color.alpha(color) > 0) {
            drawStyle.shadow = this;
        } else {
            drawStyle.shadow = null;
        }
    }

    public void applyToPaint(Paint paint) {
        if (Color.alpha(color) > 0) {
            // Paint.setShadowLayer removes the layer when the radius is 0, so the radius is raised
            // to the smallest positive float to keep a sharp shadow.
            paint.setShadowLayer(Math.max(radius, Float.MIN_VALUE), dx, dy, color);
        } else {
            paint.clearShadowLayer();
        }
    }

    public void copyWithAlpha(int alpha, StyleRenderer.DrawStyle drawStyle) {
        // Copies first, so fading the style's shadow leaves this instance unchanged.
        drawStyle.shadow = new ShadowSettings(this);
        drawStyle.shadow.setAlpha(alpha);
    }

    public void applyAlphaToPaint(int alpha, Paint paint) {
        final int newAlpha =
                AlphaUtils.multiplyAlpha(Color.alpha(color), MiscUtils.clamp(alpha, 0, 255));

        if (newAlpha > 0) {
            final int finalColor =
                    Color.argb(newAlpha, Color.red(color), Color.green(color), Color.blue(color));
            paint.setShadowLayer(Math.max(radius, Float.MIN_VALUE), dx, dy, finalColor);
        } else {
            paint.clearShadowLayer();
        }
    }

    public int getColor() {
        return color;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    public float getRadius() {
        return radius;
    }

    public void setAlpha(int alpha) {
        int alphaValue = Color.alpha(color);
        alpha = MiscUtils.clamp(alpha, 0, 255);
        // Scales the existing alpha, e.g. alpha 200 with 128 gives round(200*128/255) = 100; an
        // alpha of 0 makes the shadow vanish.
        alphaValue = Math.round(alphaValue * alpha / 255f);

        this.color = Color.argb(alphaValue, Color.red(color), Color.green(color), Color.blue(color));
    }

    public boolean isSameShadow(ShadowSettings other) {
        return radius == other.radius &&
                dx == other.dx &&
                dy == other.dy &&
                color == other.color;
    }

    public void transform(Matrix transformMatrix) {
        if (mappedPoints == null) {
            mappedPoints = new float[2];
        }

        mappedPoints[0] = dx;
        mappedPoints[1] = dy;
        // mapVectors ignores the matrix's translation, so only scale, rotation and skew move the
        // offset. mapRadius returns the mean mapped radius.
        transformMatrix.mapVectors(mappedPoints);

        this.dx = mappedPoints[0];
        this.dy = mappedPoints[1];
        this.radius = transformMatrix.mapRadius(this.radius);
    }

}
