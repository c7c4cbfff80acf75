/*
 * A static setter that writes the injected analytics straight into ChangeWifiActivity2's field.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.framesetup.change.ChangeWifiActivity2;

/**
 * Sets the injected members of ChangeWifiActivity2.
 */
public final class ChangeWifiActivity2Injector {
  private ChangeWifiActivity2Injector() {
  }

  public static void injectAnalytics(ChangeWifiActivity2 instance, ClientAnalytics value) {
    // There is no null check; the value is stored as given.
    instance.analytics = value;
  }
}
