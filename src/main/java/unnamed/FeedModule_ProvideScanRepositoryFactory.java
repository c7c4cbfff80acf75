/*
 * Static bridge that asks a FeedModule for the scanned-photo store.
 */
package unnamed;

import android.content.Context;

import dagger.internal.Preconditions;

public final class FeedModule_ProvideScanRepositoryFactory {
  private FeedModule_ProvideScanRepositoryFactory() {
  }

  public static ScannedImageManager provideScanRepository(FeedModule instance, Context context) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideScanRepository(context));
  }
}
