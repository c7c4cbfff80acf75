/*
 * Static setters that write dependencies straight into the fields of a ScannerWelcomeFragment.
 * Each call sets one field, and the private constructor keeps the class from being instantiated
 * from outside.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.permissions.PermissionPromptController;
import com.rendania.client.ui.scanner.ScannerWelcomeFragment;

/**
 * Sets the injected members of ScannerWelcomeFragment.
 */
public final class ScannerWelcomeFragmentInjector {
  private ScannerWelcomeFragmentInjector() {
  }

  public static void injectPermissionPromptController(ScannerWelcomeFragment instance, PermissionPromptController value) {
    instance.permissionUI = value;
  }

  public static void injectAnalytics(ScannerWelcomeFragment instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
