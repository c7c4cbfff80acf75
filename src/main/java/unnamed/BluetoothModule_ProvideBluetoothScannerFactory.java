/*
 * A static hook that runs BluetoothModule's provideBluetoothScanner with the given access and
 * tracking.
 */
package unnamed;

import com.rendania.client.service.bluetooth.model.BTTracking;
import dagger.internal.Preconditions;

public final class BluetoothModule_ProvideBluetoothScannerFactory {
  private BluetoothModule_ProvideBluetoothScannerFactory() {
  }

  public static BluetoothScanner provideBluetoothScanner(BluetoothModule instance, BluetoothAccess access, BTTracking tracking) {
    // Throws rather than returning null if the provider yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideBluetoothScanner(access, tracking));
  }
}
