package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.OfflineActivity;

/**
 * Sets OfflineActivity's own injected field, which hides AuraActivity's field of the same name.
 */
public final class OfflineActivityInjector {
  private OfflineActivityInjector() {
  }

  public static void injectAnalytics(OfflineActivity instance, ClientAnalytics analytics) {
    instance.analytics = analytics;
  }
}
