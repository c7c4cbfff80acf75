/*
 * Static setters that write GiftProgressView's two injected fields directly.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.views.GiftProgressView;

/**
 * Sets the injected members of GiftProgressView.
 */
public final class GiftProgressViewInjector {
  private GiftProgressViewInjector() {
  }

  public static void injectFrameStateStore(GiftProgressView instance, FrameSelectionManager value) {
    // injectFrameStateStore assigns the FrameSelectionManager to the frameData field.
    instance.frameData = value;
  }

  public static void injectAnalytics(GiftProgressView instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
