package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

/**
 * A Content whose outline is given as a Path.
 */
public interface PathSource extends Content {
    Path getPath();
}
