/*
 * Static setters that write dependencies straight into GiftChecklistActivity's fields.
 */
package unnamed;

import com.rendania.client.ui.gift.checklist.GiftChecklistActivity;
import com.rendania.client.ui.permissions.PermissionPromptController;

/**
 * Sets the injected members of GiftChecklistActivity.
 */
public final class GiftChecklistActivityInjector {
  private GiftChecklistActivityInjector() {
  }

  public static void injectPermissionChecker(GiftChecklistActivity instance, PermissionStore value) {
    // injectPermissionChecker fills the permissionManager field, and
    // injectPermissionPromptController fills permissionUI.
    instance.permissionManager = value;
  }

  public static void injectPermissionPromptController(GiftChecklistActivity instance, PermissionPromptController value) {
    instance.permissionUI = value;
  }
}
