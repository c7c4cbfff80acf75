/*
 * Static setters that assign ActivityFeedFragment's injected fields directly. Those fields must be
 * public, because the fragment sits in another package, and each call overwrites the previous
 * value.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.feed.ActivityFeedFragment;

/**
 * Sets ActivityFeedFragment's injected fields.
 */
public final class ActivityFeedFragmentInjector {
  private ActivityFeedFragmentInjector() {
  }

  public static void injectActivityFeedStore(ActivityFeedFragment instance, ActivityModelRepository activityFeedStore) {
    instance.activityFeedStore = activityFeedStore;
  }

  public static void injectAnalytics(ActivityFeedFragment instance, ClientAnalytics analytics) {
    instance.analytics = analytics;
  }
}
