/*
 * Hands the graph's ClientAnalytics to CropFragment2 through its setter rather than through a
 * field.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.positioning.CropFragment2;

/**
 * Sets the injected members of CropFragment2.
 */
public final class CropFragment2Injector {
  private CropFragment2Injector() {
  }

  public static void injectAnalytics(CropFragment2 instance, ClientAnalytics value) {
    instance.setAnalytics(value);
  }
}
