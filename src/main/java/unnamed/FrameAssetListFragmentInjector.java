package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.debug.DebugSettings;

/**
 * InjectableFragment2 casts its fragment component to this type to inject a
 * FrameAssetListFragment; the static methods set that fragment's injected fields.
 */
public interface FrameAssetListFragmentInjector {
  void injectFrameAssetListFragment(FrameAssetListFragment fragment);

  static void injectDebugSettings(FrameAssetListFragment instance, DebugSettings debugSettings) {
    instance.debugSettings = debugSettings;
  }

  static void injectAnalytics(FrameAssetListFragment instance, ClientAnalytics analytics) {
    instance.analytics = analytics;
  }
}
