/*
 * Static call for the dependency graph. It has the module build the Room database for the given
 * context and throws at once if the module returns null.
 */
package unnamed;

import android.content.Context;

import com.rendania.client.persistence.PendingAttachmentDatabase;

import dagger.internal.Preconditions;

public final class TrackingModule_ProvidePendingAttachmentDatabaseFactory {
  private TrackingModule_ProvidePendingAttachmentDatabaseFactory() {
  }

  public static PendingAttachmentDatabase providePendingAttachmentDatabase(TrackingModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePendingAttachmentDatabase(context));
  }
}
