/*
 * Static setters for MemberPhotoRequestFragment's injected fields; injectFrameStateStore writes
 * its FrameSelectionManager into the field named navigator, and injectAnalytics writes into
 * clientAnalytics.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;

/**
 * Sets the injected members of MemberPhotoRequestFragment.
 */
public final class MemberPhotoRequestFragmentInjector {
  private MemberPhotoRequestFragmentInjector() {
  }

  public static void injectFrameStateStore(MemberPhotoRequestFragment instance, FrameSelectionManager value) {
    instance.navigator = value;
  }

  public static void injectAnalytics(MemberPhotoRequestFragment instance, ClientAnalytics value) {
    instance.clientAnalytics = value;
  }
}
