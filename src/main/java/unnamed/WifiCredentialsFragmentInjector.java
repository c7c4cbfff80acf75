/*
 * Assigns the given analytics object directly to the fragment's field, overwriting any earlier
 * value; the private constructor leaves only static use.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.framesetup.change.WifiCredentialsFragment;

/**
 * Sets the injected members of WifiCredentialsFragment.
 */
public final class WifiCredentialsFragmentInjector {
  private WifiCredentialsFragmentInjector() {
  }

  public static void injectAnalytics(WifiCredentialsFragment instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
