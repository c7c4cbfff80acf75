/*
 * Converts packed ARGB colors into float channels from 0 to 1, mixes them, and turns the result
 * back into an opaque color int by building a "#rrggbb" string for Color.parseColor, so alpha
 * never reaches the output. animateColor connects this to a ValueAnimator: each frame interpolates
 * between the two endpoint colors and passes the mixed color to a ColorListener. It also reads
 * theme colors: the primary color and the window background, which counts only when it resolves to
 * a plain color.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.R;

public class ColorBlendUtils {
    /**
     * Returns the animator without starting it, so the caller must start it. Both endpoint colors
     * are converted once here, and each frame mixes them again from these two values.
     */
    public static ValueAnimator animateColor(int color1, int color2, ColorListener colorListener) {
        ColorValue from = new ColorValue(color1);
        ColorValue to = new ColorValue(color2);
        ValueAnimator animateColor = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        animateColor.addUpdateListener(animation -> onAnimationUpdate(from, to, colorListener, animation));
        return animateColor;
    }

    public static void onAnimationUpdate(ColorValue from, ColorValue to, ColorListener colorListener, ValueAnimator animation) {
        // The animated fraction runs from 0 to 1. For example, at 0.5 between 0xFF000000 and
        // 0xFFFFFFFF, each channel is 0.5, which becomes "7f", so the listener receives
        // 0xFF7F7F7F.
        colorListener.onColorChanged(from.interpolate(to, (Float) animation.getAnimatedValue()).toColorInt());
    }

    public static String channelHex(float f) {
        return toHex(f);
    }

    public static int getPrimaryColor(Context context) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.colorPrimary});
        // Returns 0 when the attribute can't be resolved as a color. The TypedArray is recycled
        // only after the value has been read from it.
        int color = obtainStyledAttributes.getColor(0, 0);
        obtainStyledAttributes.recycle();
        return color;
    }

    public static int getWindowBackgroundColor(Context context) {
        return resolveBackgroundColor(context.getTheme(), context.getResources());
    }

    public static int resolveBackgroundColor(Resources.Theme theme, Resources resources) {
        TypedValue typedValue = new TypedValue();
        // Passing true makes the theme follow attribute references down to the final value.
        theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        // Types 28..31 are the color value types; anything else refers to a drawable resource
        Drawable drawable = (typedValue.type < 28 || typedValue.type > 31) ? resources.getDrawable(typedValue.resourceId) : new ColorDrawable(typedValue.data);
        // A background drawable that isn't a plain color, such as a bitmap or a shape, gives
        // Color.TRANSPARENT.
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : Color.TRANSPARENT;
    }

    public static String toHex(float f) {
        // Scales to 0..255 and truncates, so 0.5 gives 127 ("7f") and 0.02 gives 5 ("5", padded to
        // "05"). The input must be in 0..1 so that each channel has exactly two digits.
        String hexString = Integer.toHexString((int) (f * 255.0f));
        if (hexString.length() == 1) {
            return "0" + hexString;
        }
        return hexString;
    }

    public static class ColorValue {
        public final float b;
        public final float g;
        public final float r;
        public float a;

        public ColorValue(int color) {
            // Each byte is masked and divided by 255. For example, 0x80FF0000 gives r=1, g=0, b=0
            // and a≈0.502.
            this.r = ((float) ((color >> 16) & 0xFF)) / 255.0f;
            this.g = ((float) ((color >> 8) & 0xFF)) / 255.0f;
            this.b = ((float) (color & 0xFF)) / 255.0f;
            this.a = ((float) ((color >> 24) & 0xFF)) / 255.0f;
        }

        public ColorValue(float r, float g, float b, float a) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
        }

        // Mixes the other color over this one, weighted by this color's alpha
        public final ColorValue withAlpha(ColorValue colorUtil) {
            // With a=0.25, each channel is 0.75 times this color plus 0.25 times the other one.
            // The alpha of the result is set to 0.
            float remaining = 1.0f - this.a;
            return new ColorValue((this.r * remaining) + (colorUtil.r * this.a), (remaining * this.g) + (colorUtil.g * this.a), (remaining * this.b) + (colorUtil.b * this.a), 0.0f);
        }

        public ColorValue interpolate(ColorValue colorUtil, float fraction) {
            float remaining = 1.0f - fraction;
            // Linear mix, where fraction 0 returns this color and 1 returns the other. Alpha is
            // reset to 0 because toColorInt ignores it.
            return new ColorValue((this.r * remaining) + (colorUtil.r * fraction), (this.g * remaining) + (colorUtil.g * fraction), (this.b * remaining) + (colorUtil.b * fraction), 0.0f);
        }

        public int compositeToColorInt(ColorValue colorUtil) {
            // Blends via withAlpha first and then drops alpha, so the returned color is always
            // opaque.
            ColorValue withAlpha = withAlpha(colorUtil);
            StringBuilder sb = new StringBuilder("#");
            sb.append(ColorBlendUtils.channelHex(withAlpha.r));
            sb.append(ColorBlendUtils.channelHex(withAlpha.g));
            sb.append(ColorBlendUtils.channelHex(withAlpha.b));
            return Color.parseColor(sb.toString());
        }

        public void setAlpha(float a) {
            this.a = a;
        }

        public int toColorInt() {
            StringBuilder sb = new StringBuilder("#");
            sb.append(ColorBlendUtils.channelHex(this.r));
            sb.append(ColorBlendUtils.channelHex(this.g));
            sb.append(ColorBlendUtils.channelHex(this.b));
            return Color.parseColor(sb.toString());
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("ColorValue{r=");
            sb.append(this.r);
            sb.append(", g=");
            sb.append(this.g);
            sb.append(", b=");
            sb.append(this.b);
            sb.append(", a=");
            sb.append(this.a);
            sb.append('}');
            return sb.toString();
        }
    }

    public interface ColorListener {
        void onColorChanged(int i);
    }
}
