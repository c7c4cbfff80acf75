/*
 * Paint helpers: a glyph check, and a blend mode setter that uses the native BlendMode from API 29
 * and falls back to a PorterDuff transfer mode on older versions.
 */
package unnamed;

import android.graphics.BlendMode;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;

public final class jv5
{
    /**
     * Per-thread pair of Rects. It has no initial value, so each thread reads null until it sets
     * one.
     */
    public static final ThreadLocal<ValuePair<Rect, Rect>> rectCache;
    
    static {
        rectCache = new ThreadLocal<ValuePair<Rect, Rect>>();
    }
    
    public static boolean hasGlyph(final Paint paint, final String s) {
        return PaintGlyphHelper.hasGlyph(paint, s);
    }
    
    /**
     * Returns whether the mode took effect. This is true on API 29 and above, or when clearing
     * with null. Below 29 it is false when the mode has no PorterDuff equivalent, and the transfer
     * mode is then cleared.
     */
    public static boolean setBlendMode(final Paint paint, final BlendModeType blendMode) {
        if (Build.VERSION.SDK_INT >= 29) {
            PaintBlendModeHelper.setBlendMode(paint, (blendMode != null) ? BlendModeMapping.Native.toBlendMode(blendMode) : null);
            return true;
        }
        if (blendMode != null) {
            final PorterDuff.Mode mode = BlendModeMapping.toPorterDuffMode(blendMode);
            PorterDuffXfermode xfermode = null;
            if (mode != null) {
                xfermode = new PorterDuffXfermode(mode);
            }
            paint.setXfermode(xfermode);
            return mode != null;
        }
        paint.setXfermode(null);
        return true;
    }
    
    public static class PaintBlendModeHelper
    {
        public static void setBlendMode(final Paint paint, final Object o) {
            paint.setBlendMode((BlendMode)o);
        }
    }
    
    public static class PaintGlyphHelper
    {
        public static boolean hasGlyph(final Paint paint, final String s) {
            return paint.hasGlyph(s);
        }
    }
}
