/*
 * Deferrable surface around an existing Surface; provideSurface hands back a future that is
 * already complete and holds that surface.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import androidx.camera.core.impl.DeferrableSurface;

public final class WrappedSurface extends DeferrableSurface {

    public final Surface surface;

    public WrappedSurface(Surface surface, Size size, int format) {
        super(size, format);
        this.surface = surface;
    }

    @Override
    public ListenableFuture<Surface> provideSurface() {
        return Futures.immediateFuture(surface);
    }

    /**
     * This constructor calls the base class's no-argument constructor, so no size or format is
     * set.
     */
    public WrappedSurface(Surface surface) {
        this.surface = surface;
    }
}
