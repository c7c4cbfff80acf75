/*
 * A static helper that stores the given analytics instance into UserEntryActivity's analytics
 * field; its private constructor prevents instances.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.user_entry.UserEntryActivity;

/**
 * Sets the injected members of UserEntryActivity.
 */
public final class UserEntryActivityInjector {
  private UserEntryActivityInjector() {
  }

  public static void injectAnalytics(UserEntryActivity instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
