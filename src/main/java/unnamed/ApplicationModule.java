package unnamed;

import android.content.Context;

/**
 * The one module DaggerAppComponent's builder requires: it carries the application, from which
 * every Context in the graph is taken.
 */
public final class ApplicationModule {
  private final Context applicationContext;

  public ApplicationModule(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  public Context provideContext() {
    return applicationContext;
  }
}
