/*
 * Static entry through which the component gets AndroidServices' Resources for the application
 * context. A null result is rejected with NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Preconditions;

public final class AndroidServices_ProvideResourcesFactory {
  private AndroidServices_ProvideResourcesFactory() {
  }

  public static Resources provideResources(AndroidServices instance, Context applicationContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideResources(applicationContext));
  }
}
