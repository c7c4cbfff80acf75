/*
 * Static setter that writes ClientAnalytics straight into the analytics field of a
 * NewFrameWifiEntryViewModel.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.framesetup.setup.NewFrameWifiEntryViewModel;

/**
 * Sets the injected members of NewFrameWifiEntryViewModel.
 */
public final class NewFrameWifiEntryViewModelInjector {
  private NewFrameWifiEntryViewModelInjector() {
  }

  public static void injectAnalytics(NewFrameWifiEntryViewModel instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
