/*
 * Sets DeleteAccountFragment's clientAnalytics field from the graph's ClientAnalytics.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.settings.DeleteAccountFragment;

/**
 * Sets the injected members of DeleteAccountFragment.
 */
public final class DeleteAccountFragmentInjector {
  private DeleteAccountFragmentInjector() {
  }

  public static void injectAnalytics(DeleteAccountFragment instance, ClientAnalytics value) {
    instance.clientAnalytics = value;
  }
}
