package unnamed;

import android.graphics.Rect;

import com.bumptech.glide.load.Key;

/**
 * A picture Glide loads and caches by value, with the part of it to show.
 */
public interface ImageModel extends AssetInfo, Key {
    /** The part of the picture to show, or null for all of it. */
    Rect getKey();
}
