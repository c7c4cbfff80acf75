package unnamed;

import android.graphics.Bitmap;

/**
 * A picture already in memory, handed to Glide like any other model.
 */
public class BitmapModel {
    public final Bitmap bitmap;

    public BitmapModel(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
