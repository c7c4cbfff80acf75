/*
 * Sets the icon and tint, then scales the view up with an overshoot over half the duration and
 * back to normal size over the other half. The settings come from a Builder, and show reads them
 * once.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/**
 * Shows an icon on an image view and makes it bounce: the view grows from the start size to the
 * end size (both dimension resources) and settles back, over the given duration.
 */
public final class BounceImageAnimator {

    private BounceImageAnimator() {
    }

    public static void show(Builder builder) {
        final ImageView view = builder.view;
        view.setImageResource(builder.iconRes);
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(builder.tint));
        float scale = 1f;
        // A zero resource id means setSizes was not called, so the scale stays 1 and the icon
        // changes without growing.
        if (builder.startSizeRes != 0 && builder.endSizeRes != 0) {
            float start = view.getResources().getDimension(builder.startSizeRes);
            float end = view.getResources().getDimension(builder.endSizeRes);
            if (start > 0) {
                // The scale is the ratio of the two sizes; for example, 24 to 36 gives 1.5.
                scale = end / start;
            }
        }
        // The default of 1000 gives 500 ms up and 500 ms down.
        final long half = builder.duration / 2;
        // Stops a running bounce and resets the scale, so repeated calls start from rest.
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setInterpolator(new OvershootInterpolator())
                .setDuration(half)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(half))
                .start();
    }

    public static class Builder {
        private final ImageView view;
        private final int iconRes;
        private final int tint;
        private int startSizeRes;
        private int endSizeRes;
        /**
         * Used when setDuration is not called.
         */
        private long duration = 1000L;

        public Builder(ImageView view, int iconRes, int tint) {
            this.view = view;
            this.iconRes = iconRes;
            this.tint = tint;
        }

        public Builder setSizes(int startSizeRes, int endSizeRes) {
            this.startSizeRes = startSizeRes;
            this.endSizeRes = endSizeRes;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }
    }
}
