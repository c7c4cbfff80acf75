/*
 * Static entry through which the component gets AndroidServices' PowerManager for the application
 * context. A null result throws NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

import dagger.internal.Preconditions;

public final class AndroidServices_ProvidePowerManagerFactory {
  private AndroidServices_ProvidePowerManagerFactory() {
  }

  public static PowerManager providePowerManager(AndroidServices instance, Context applicationContext) {
    return Preconditions.checkNotNullFromProvides(instance.providePowerManager(applicationContext));
  }
}
