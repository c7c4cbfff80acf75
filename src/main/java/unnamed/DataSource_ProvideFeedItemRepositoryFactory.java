/*
 * Builds the ActivityFeedManager binding from ClientData through DataSource, rejecting a null
 * result.
 */
package unnamed;

import com.rendania.client.data.ClientData;

import dagger.internal.Preconditions;

public final class DataSource_ProvideFeedItemRepositoryFactory {
  private DataSource_ProvideFeedItemRepositoryFactory() {
  }

  public static ActivityFeedManager provideFeedItemRepository(DataSource instance, ClientData clientData) {
    // Throws NullPointerException when ClientData returns no activity repository, instead of
    // injecting null.
    return Preconditions.checkNotNullFromProvides(instance.provideFeedItemRepository(clientData));
  }
}
