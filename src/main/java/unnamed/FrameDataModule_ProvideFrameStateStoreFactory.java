/*
 * Calls the module's provider and wraps the result in Dagger's
 * Preconditions.checkNotNullFromProvides, which throws on null. An injected FrameSelectionManager
 * is therefore never null.
 */
package unnamed;

import com.rendania.client.data.ClientData;

import dagger.internal.Preconditions;

public final class FrameDataModule_ProvideFrameStateStoreFactory {
  private FrameDataModule_ProvideFrameStateStoreFactory() {
  }

  public static FrameSelectionManager provideFrameStateStore(FrameDataModule instance, ClientData clientData) {
    return Preconditions.checkNotNullFromProvides(instance.provideFrameStateStore(clientData));
  }
}
