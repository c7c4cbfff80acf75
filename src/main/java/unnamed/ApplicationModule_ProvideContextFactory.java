/*
 * Static entry that hands out the application context held by ApplicationModule, rejecting null
 * with NullPointerException.
 */
package unnamed;

import android.content.Context;

import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideContextFactory {
  private ApplicationModule_ProvideContextFactory() {
  }

  public static Context provideContext(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
