/*
 * Two static setters write dependencies straight into ScannerFlowActivity's fields:
 * injectPermissionChecker sets permissionStore and injectScanImageStore sets library. The private
 * constructor keeps the class from being instantiated.
 */
package unnamed;

import com.rendania.client.ui.scanner.ScannerFlowActivity;

/**
 * Sets the injected members of ScannerFlowActivity.
 */
public final class ScannerFlowActivityInjector {
  private ScannerFlowActivityInjector() {
  }

  public static void injectPermissionChecker(ScannerFlowActivity instance, PermissionStore value) {
    instance.permissionStore = value;
  }

  public static void injectScanImageStore(ScannerFlowActivity instance, ScanImageStore value) {
    instance.library = value;
  }
}
