/*
 * A static hook that runs BluetoothModule's provideBtTracking with the given analytics.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.service.bluetooth.model.BTTracking;
import dagger.internal.Preconditions;

public final class BluetoothModule_ProvideBtTrackingFactory {
  private BluetoothModule_ProvideBtTrackingFactory() {
  }

  public static BTTracking provideBtTracking(BluetoothModule instance, ClientAnalytics analytics) {
    // Throws rather than handing back a null from the provider.
    return Preconditions.checkNotNullFromProvides(instance.provideBtTracking(analytics));
  }
}
