/*
 * Hands an AddPhotosActivity to whatever implements this callback.
 */
package unnamed;

import com.rendania.client.ui.add_photos.AddPhotosActivity;

public interface AddPhotosCallback {
    void bindActivity(AddPhotosActivity addPhotosActivity);
}
