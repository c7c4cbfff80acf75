package unnamed;

import android.graphics.Path;

/**
 * A Drawable_Shape whose outline is given as a Path.
 */
public interface PathSource extends Drawable_Shape {
    Path getPath();
}
