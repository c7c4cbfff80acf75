/*
 * Forwards drawables and views to a view group's overlay, which the platform draws above the
 * group's children. The overlay is fetched once in the constructor, and every call works on that
 * same object.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import androidx.annotation.NonNull;

public class ViewOverlayHost implements OverlayHost {

    public final ViewGroupOverlay overlay;

    public ViewOverlayHost(ViewGroup viewGroup) {
        overlay = viewGroup.getOverlay();
    }

    @Override
    public void addDrawable(@NonNull Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void removeDrawable(@NonNull Drawable drawable) {
        overlay.remove(drawable);
    }

    @Override
    public void addView(@NonNull View view) {
        overlay.add(view);
    }

    @Override
    public void removeView(@NonNull View view) {
        overlay.remove(view);
    }
}
