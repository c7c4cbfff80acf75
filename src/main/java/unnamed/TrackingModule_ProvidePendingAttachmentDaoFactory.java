/*
 * Static call for the dependency graph. It asks the module for the DAO and throws at once if the
 * module returns null.
 */
package unnamed;

import com.rendania.client.persistence.PendingAttachmentDatabase;

import dagger.internal.Preconditions;

public final class TrackingModule_ProvidePendingAttachmentDaoFactory {
  private TrackingModule_ProvidePendingAttachmentDaoFactory() {
  }

  public static PendingAttachmentDao providePendingAttachmentDao(TrackingModule instance, PendingAttachmentDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.providePendingAttachmentDao(database));
  }
}
