/*
 * Static setter that writes a ClientAnalytics into the analytics field of
 * SingleAssetFullScreenFragment. The private constructor keeps the class from being instantiated
 * from outside.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.edit_assets.SingleAssetFullScreenFragment;

/**
 * Sets the injected members of SingleAssetFullScreenFragment.
 */
public final class SingleAssetFullScreenFragmentInjector {
  private SingleAssetFullScreenFragmentInjector() {
  }

  public static void injectAnalytics(SingleAssetFullScreenFragment instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
