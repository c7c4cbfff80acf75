/*
 * One static setter assigns the ClientAnalytics to GiftWiFiSetupActivity's analytics field. The
 * private constructor prevents instances.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.settings.GiftWiFiSetupActivity;

/**
 * Sets the injected members of GiftWiFiSetupActivity.
 */
public final class GiftWiFiSetupActivityInjector {
  private GiftWiFiSetupActivityInjector() {
  }

  public static void injectAnalytics(GiftWiFiSetupActivity instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
