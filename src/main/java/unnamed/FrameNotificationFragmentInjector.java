/*
 * Static setters that fill FrameNotificationFragment's permission prompt controller and analytics.
 * The controller lands in the field permissionUI, and each call only assigns its argument.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.permissions.PermissionPromptController;

/**
 * Sets the injected members of FrameNotificationFragment.
 */
public final class FrameNotificationFragmentInjector {
  private FrameNotificationFragmentInjector() {
  }

  public static void injectPermissionPromptController(FrameNotificationFragment instance, PermissionPromptController value) {
    instance.permissionUI = value;
  }

  public static void injectAnalytics(FrameNotificationFragment instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
