/*
 * Puts the supplied analytics object straight into the headless scan fragment's field, replacing
 * whatever it held; no instances exist, only the static call.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.framesetup.common.WifiScanHeadlessFragment;

/**
 * Sets the injected members of WifiScanHeadlessFragment.
 */
public final class WifiScanHeadlessFragmentInjector {
  private WifiScanHeadlessFragmentInjector() {
  }

  public static void injectAnalytics(WifiScanHeadlessFragment instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
