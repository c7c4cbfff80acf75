/*
 * Static setter that writes the DebugSettings dependency straight into
 * NetworkSuggestionAssetListActivity's debugSettings field.
 */
package unnamed;

import com.rendania.client.ui.asset_list.NetworkSuggestionAssetListActivity;
import com.rendania.client.ui.debug.DebugSettings;

/**
 * Sets the injected members of NetworkSuggestionAssetListActivity.
 */
public final class NetworkSuggestionAssetListActivityInjector {
  private NetworkSuggestionAssetListActivityInjector() {
  }

  public static void injectDebugSettings(NetworkSuggestionAssetListActivity instance, DebugSettings value) {
    instance.debugSettings = value;
  }
}
