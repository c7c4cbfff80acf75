/*
 * Glide listener for the fragment's type-0 transition. On a memory-cache hit it marks the
 * transition done and lets Glide set the image at once. For any other source it takes over,
 * posting a DelayedImageSetter after TRANSITION_DELAY_MILLIS. That setter shows the image once the
 * view reaches the captured width or the one-second wait from startMillis ends.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rendania.frame.util.AppLog;

public class TransitionRequestListener implements RequestListener<Drawable> {
    public final ImageTransitionFragment fragment;
    public final ImageView imageView;
    /**
     * Target width and start time captured in applyTransition, which bound the wait in
     * setImageWhenLaidOut.
     */
    public final float width;
    public final long startMillis;

    public TransitionRequestListener(ImageTransitionFragment fragment, ImageView imageView, float width, long startMillis) {
        this.fragment = fragment;
        this.imageView = imageView;
        this.width = width;
        this.startMillis = startMillis;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
        // model must be an AssetCacheKey, or this cast throws. Returning false leaves failure
        // handling to Glide, and the transition is marked done so nothing waits on it.
        AppLog.errorThrowable(this.fragment.tag, "onException [isFirstResource:" + isFirstResource + "][identifier: " + ((AssetCacheKey) model).getAsset().getIdentifier() + "]", glideException);
        this.fragment.markTransitionDone();
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide put the cached drawable into the target itself, with no
        // delay.
        if (DataSource.MEMORY_CACHE.equals(dataSource)) {
            this.fragment.markTransitionDone();
            return false;
        }
        // Returning true tells Glide the resource is handled, so the drawable appears only through
        // the delayed setter, 64 ms after it arrives.
        this.imageView.postDelayed(new DelayedImageSetter(this, drawable), ImageTransitionFragment.getTransitionDelayMillis());
        return true;
    }
}
