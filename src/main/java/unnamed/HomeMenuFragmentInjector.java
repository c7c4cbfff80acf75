/*
 * Static setters that assign a HomeMenuFragment's clientData and analytics fields; the private
 * constructor prevents instances.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;

/**
 * Sets HomeMenuFragment's injected fields.
 */
public final class HomeMenuFragmentInjector {
  private HomeMenuFragmentInjector() {
  }

  public static void injectClientData(HomeMenuFragment instance, ClientData clientData) {
    instance.clientData = clientData;
  }

  public static void injectAnalytics(HomeMenuFragment instance, ClientAnalytics analytics) {
    instance.analytics = analytics;
  }
}
