/*
 * Static setters that assign GiftFlowActivity's injected fields directly, one field per method,
 * with no checks on the values.
 */
package unnamed;

import com.rendania.client.ui.gift.flow.GiftFlowActivity;
import com.rendania.client.ui.permissions.PermissionPromptController;

/**
 * Sets the injected members of GiftFlowActivity.
 */
public final class GiftFlowActivityInjector {
  private GiftFlowActivityInjector() {
  }

  public static void injectUserRepository(GiftFlowActivity instance, UserAccountRepo value) {
    // The repo goes into userAccountRepo. The setters below fill permissionManager and
    // permissionUI.
    instance.userAccountRepo = value;
  }

  public static void injectPermissionChecker(GiftFlowActivity instance, PermissionStore value) {
    instance.permissionManager = value;
  }

  public static void injectPermissionPromptController(GiftFlowActivity instance, PermissionPromptController value) {
    instance.permissionUI = value;
  }
}
