package unnamed;

import android.content.Context;

/**
 * Provides the store of scanned photos, which ClientApplication sets up at start.
 */
public final class FeedModule {
  public ScannedImageManager provideScanRepository(Context context) {
    return ScannedImageManager.Companion.getINSTANCE();
  }
}
