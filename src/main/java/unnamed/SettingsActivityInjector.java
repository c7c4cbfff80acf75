/*
 * Static setter that writes a NotificationAPI into the notificationApi field of SettingsActivity.
 * The private constructor keeps the class from being instantiated from outside.
 */
package unnamed;

import com.rendania.client.api.NotificationAPI;
import com.rendania.client.ui.settings.SettingsActivity;

/**
 * Sets the injected members of SettingsActivity.
 */
public final class SettingsActivityInjector {
  private SettingsActivityInjector() {
  }

  public static void injectNotificationAPI(SettingsActivity instance, NotificationAPI value) {
    instance.notificationApi = value;
  }
}
