/*
 * Static setters that fill FramePlaylistDetailFragment's debug settings and analytics. The
 * analytics value lands in the field clientAnalytics, and each call only assigns its argument.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.debug.DebugSettings;
import com.rendania.client.ui.frameplaylist.FramePlaylistDetailFragment;

/**
 * Sets the injected members of FramePlaylistDetailFragment.
 */
public final class FramePlaylistDetailFragmentInjector {
  private FramePlaylistDetailFragmentInjector() {
  }

  public static void injectDebugSettings(FramePlaylistDetailFragment instance, DebugSettings value) {
    instance.debugSettings = value;
  }

  public static void injectAnalytics(FramePlaylistDetailFragment instance, ClientAnalytics value) {
    instance.clientAnalytics = value;
  }
}
