/*
 * Provides static helpers that compute shadow offsets for a rounded corner, plus a Drawable that
 * draws nothing. The Drawable ignores alpha and color filters and reports itself as translucent.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {
    public static final double cos45 = Math.cos(Math.toRadians(45));

    public static float calculateShadowOffset(float offset, float radius, boolean displayShadow) {
        if (!displayShadow) {
            return offset;
        }
        // (1 - cos45) is about 0.293, the share of the radius between a corner arc and its square
        // corner; for example, offset 4 and radius 10 give 4 + 2.93 = 6.93.
        return (float) (offset + (1 - cos45) * radius);
    }

    public static float calculateScaledShadowOffset(float scale, float radius, boolean displayShadow) {
        if (displayShadow) {
            // Scale 2 and radius 10 give 3 + 2.93 = 5.93 with the shadow and 3 without it.
            return (float) (1.5f * scale + (1 - cos45) * radius);
        } else {
            return 1.5f * scale;
        }
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
