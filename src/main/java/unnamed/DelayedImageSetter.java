/*
 * Runnable that passes a drawable to its fragment's layout-aware image setter, along with the
 * image view, target width and start time held by a TransitionRequestListener.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class DelayedImageSetter implements Runnable {
    public final TransitionRequestListener listener;
    public final Drawable drawable;

    public DelayedImageSetter(TransitionRequestListener listener, Drawable drawable) {
        this.listener = listener;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        TransitionRequestListener requestListener = this.listener;
        // Reads the listener's fields when the task runs, and applyImage keeps retrying until the
        // view is wide enough or the wait runs out.
        ImageTransitionFragment.applyImage(requestListener.fragment, this.drawable, requestListener.imageView, requestListener.width, requestListener.startMillis);
    }
}
