/*
 * Builds the ActivityModelRepository binding from ClientData through DataSource, rejecting a null
 * result.
 */
package unnamed;

import com.rendania.client.data.ClientData;

import dagger.internal.Preconditions;

public final class DataSource_ProvideActivityFeedStoreFactory {
  private DataSource_ProvideActivityFeedStoreFactory() {
  }

  public static ActivityModelRepository provideActivityFeedStore(DataSource instance, ClientData clientData) {
    // Throws NullPointerException when ClientData returns no activity store, instead of injecting
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideActivityFeedStore(clientData));
  }
}
