/*
 * A static hook that Dagger's generated code uses to run BluetoothModule's provideBluetoothAccess.
 */
package unnamed;

import android.content.Context;
import dagger.internal.Preconditions;

public final class BluetoothModule_ProvideBluetoothAccessFactory {
  private BluetoothModule_ProvideBluetoothAccessFactory() {
  }

  public static BluetoothAccess provideBluetoothAccess(BluetoothModule instance, Context context) {
    // checkNotNullFromProvides throws if the provider returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideBluetoothAccess(context));
  }
}
