/*
 * Copies the supplied analytics object into the troubleshoot fragment's field, overwriting any
 * earlier one; the private constructor means the class is used only statically.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.framesetup.change.WifiTroubleshootFragment;

/**
 * Sets the injected members of WifiTroubleshootFragment.
 */
public final class WifiTroubleshootFragmentInjector {
  private WifiTroubleshootFragmentInjector() {
  }

  public static void injectAnalytics(WifiTroubleshootFragment instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
