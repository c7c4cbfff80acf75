package unnamed;

import com.rendania.client.data.ClientData;

/**
 * Provides the frames the signed-in user can see, as ClientData holds them.
 */
public final class FrameDataModule {
  public FrameSelectionManager provideFrameStateStore(ClientData clientData) {
    return clientData.frameManager;
  }
}
