package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.asset_detail.AssetDetailFragment;
import com.rendania.client.ui.debug.DebugSettings;

/**
 * HiltLoadingFragment casts its fragment component to this type to inject an AssetDetailFragment;
 * the static methods set that fragment's injected fields.
 */
public interface AssetDetailFragmentInjector {
  void injectAssetDetailFragment(AssetDetailFragment fragment);

  static void injectDebugSettings(AssetDetailFragment instance, DebugSettings debugSettings) {
    instance.debugSettings = debugSettings;
  }

  static void injectAnalytics(AssetDetailFragment instance, ClientAnalytics analytics) {
    instance.analytics = analytics;
  }
}
