/*
 * Static setter that writes ClientAnalytics into NewFrameLookingFragment's analytics field.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;

/**
 * Sets the injected members of NewFrameLookingFragment.
 */
public final class NewFrameLookingFragmentInjector {
  private NewFrameLookingFragmentInjector() {
  }

  public static void injectAnalytics(NewFrameLookingFragment instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
