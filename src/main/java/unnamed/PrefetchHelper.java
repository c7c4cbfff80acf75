package unnamed;

import android.content.Context;

import com.rendania.client.imagesync.ImageServiceHelper;

/**
 * Started when the photo picker opens: the phone's photos are synced in the background so the
 * device source is current by the time the user browses it.
 */
public class PrefetchHelper {
    public PrefetchHelper(Context context) {
        ImageServiceHelper.startImageSync(context.getApplicationContext());
    }
}
