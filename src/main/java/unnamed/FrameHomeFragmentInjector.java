/*
 * Static setters that fill FrameHomeFragment's debug settings, frame selection manager, analytics
 * and session fields from outside the fragment. Each only assigns its argument, so a null is
 * stored as is.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.debug.DebugSettings;

/**
 * Sets FrameHomeFragment's injected fields.
 */
public final class FrameHomeFragmentInjector {
  private FrameHomeFragmentInjector() {
  }

  public static void injectDebugSettings(FrameHomeFragment instance, DebugSettings debugSettings) {
    instance.debugSettings = debugSettings;
  }

  /**
   * The FrameSelectionManager goes into the field named frameStateStore.
   */
  public static void injectFrameStateStore(FrameHomeFragment instance, FrameSelectionManager frameStateStore) {
    instance.frameStateStore = frameStateStore;
  }

  public static void injectAnalytics(FrameHomeFragment instance, ClientAnalytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectSessionManager(FrameHomeFragment instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
