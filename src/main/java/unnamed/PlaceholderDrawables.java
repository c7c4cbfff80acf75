/*
 * Holds one light-grey ColorDrawable for the whole process, reached through getInstance, so every
 * caller gets the same drawable object.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** The plain drawable shown while an asset's image loads. */
public final class PlaceholderDrawables {

    private static final PlaceholderDrawables INSTANCE = new PlaceholderDrawables();

    private final ColorDrawable drawable = new ColorDrawable(Color.rgb(0xEE, 0xEE, 0xEE));

    private PlaceholderDrawables() {
    }

    public static PlaceholderDrawables getInstance() {
        return INSTANCE;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
