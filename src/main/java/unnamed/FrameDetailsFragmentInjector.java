/*
 * Static setters that assign FrameDetailsFragment's two injected fields. Each one only assigns, so
 * call order does not matter.
 */
package unnamed;

import com.rendania.client.api.FrameAPI;

/**
 * Sets FrameDetailsFragment's injected fields.
 */
public final class FrameDetailsFragmentInjector {
  private FrameDetailsFragmentInjector() {
  }

  public static void injectFrameAPI(FrameDetailsFragment instance, FrameAPI frameAPI) {
    instance.frameAPI = frameAPI;
  }

  public static void injectFrameStateStore(FrameDetailsFragment instance, FrameSelectionManager frameStateStore) {
    instance.frameStateStore = frameStateStore;
  }
}
