/*
 * Static setters the activity component calls when it injects an AddFrameActivity, one per
 * dependency. Each writes its value straight into the activity's field, so those fields must be
 * public to be reached from this package.
 */
package unnamed;

import com.rendania.client.ui.add_frame.AddFrameActivity;
import com.rendania.client.ui.debug.DebugSettings;

/**
 * Sets the injected members of AddFrameActivity.
 */
public final class AddFrameActivityInjector {
  /**
   * The class holds only static setters and is never instantiated.
   */
  private AddFrameActivityInjector() {
  }

  public static void injectBluetoothState(AddFrameActivity instance, BluetoothPermissionHelper value) {
    instance.bluetoothState = value;
  }

  public static void injectDebugSettings(AddFrameActivity instance, DebugSettings value) {
    instance.debugSettings = value;
  }

  public static void injectPermissionChecker(AddFrameActivity instance, PermissionStore value) {
    instance.permissionChecker = value;
  }

  public static void injectBtFrameService(AddFrameActivity instance, BtFrameService value) {
    instance.btFrameService = value;
  }
}
