/*
 * One static setter puts the ClientAnalytics into GiftReadyActivity's analytics field. The private
 * constructor keeps the class from being instantiated.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.gift.home.GiftReadyActivity;

/**
 * Sets the injected members of GiftReadyActivity.
 */
public final class GiftReadyActivityInjector {
  private GiftReadyActivityInjector() {
  }

  public static void injectAnalytics(GiftReadyActivity instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
