/*
 * Sets an AuraActivity's analytics field from a static helper, and the private constructor keeps
 * the class from being instantiated.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.AuraActivity;

/**
 * Sets the injected members of AuraActivity.
 */
public final class AssetDetailActivityInjector {
  private AssetDetailActivityInjector() {
  }

  public static void injectAnalytics(AuraActivity instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
