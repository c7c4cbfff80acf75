package unnamed;

import com.rendania.client.ui.feed.ActivityFeedItemActivity;

/**
 * What ActivityFeedItemActivity's injecting base finds in its activity component.
 */
public interface ActivityFeedItemActivityComponent {
  void injectActivityFeedItemActivity(ActivityFeedItemActivity activity);
}
