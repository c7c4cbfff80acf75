/*
 * Static setters that write injected values straight into ChangeWifiInfoFragment's fields, one per
 * method, with no checks.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.framesetup.change.ChangeWifiInfoFragment;

/**
 * Sets the injected members of ChangeWifiInfoFragment.
 */
public final class ChangeWifiInfoFragmentInjector {
  private ChangeWifiInfoFragmentInjector() {
  }

  public static void injectFrameStateStore(ChangeWifiInfoFragment instance, FrameSelectionManager value) {
    // The FrameSelectionManager is stored in the frameData field.
    instance.frameData = value;
  }

  public static void injectAnalytics(ChangeWifiInfoFragment instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
