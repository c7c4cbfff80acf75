package unnamed;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the drawables on screen when a shared-element transition starts, so the opened screen can
 * show them at once while its own images load. Images of a feed item are keyed by asset
 * identifier; a single tapped image is kept on its own.
 */
public class TransitionImageCache {
    private static final TransitionImageCache INSTANCE = new TransitionImageCache();

    private Map<String, Drawable> images = new HashMap<>();
    private Drawable image;

    public static TransitionImageCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setImages(Map<String, Drawable> images) {
        this.images = images != null ? images : new HashMap<>();
    }

    public synchronized Map<String, Drawable> getImages() {
        return images;
    }

    public synchronized void setImage(Drawable image) {
        this.image = image;
    }

    public synchronized Drawable getImage() {
        return image;
    }
}
