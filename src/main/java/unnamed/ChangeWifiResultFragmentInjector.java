/*
 * A static setter that writes the injected analytics straight into ChangeWifiResultFragment's
 * field, with no checks.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.framesetup.change.ChangeWifiResultFragment;

/**
 * Sets the injected members of ChangeWifiResultFragment.
 */
public final class ChangeWifiResultFragmentInjector {
  private ChangeWifiResultFragmentInjector() {
  }

  public static void injectAnalytics(ChangeWifiResultFragment instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
