/*
 * Shared static interpolator instances, so callers reuse one object of each kind instead of
 * allocating new ones per animation.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Simple interpolator definitions.
 */
public class Interpolators {
    public static final Interpolator linearInterpolator = new LinearInterpolator();

    public static final Interpolator customInterpolator = new CustomInterpolator();

    /**
     * Android's default DecelerateInterpolator, with factor 1.0, eases out quadratically.
     */
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
}
