/*
 * Three static setters write injected objects into WifiBluetoothFragment's fields: the permission
 * helper into bluetoothAvailableState, the prompt controller into permissionUI and the analytics
 * instance into analytics. The private constructor prevents instances.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.framesetup.change.WifiBluetoothFragment;
import com.rendania.client.ui.permissions.PermissionPromptController;

/**
 * Sets the injected members of WifiBluetoothFragment.
 */
public final class WifiBluetoothFragmentInjector {
  private WifiBluetoothFragmentInjector() {
  }

  public static void injectBluetoothPermissionHelper(WifiBluetoothFragment instance, BluetoothPermissionHelper value) {
    instance.bluetoothAvailableState = value;
  }

  public static void injectPermissionPromptController(WifiBluetoothFragment instance, PermissionPromptController value) {
    instance.permissionUI = value;
  }

  public static void injectAnalytics(WifiBluetoothFragment instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
