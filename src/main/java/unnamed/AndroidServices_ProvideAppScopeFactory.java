package unnamed;

import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The dispatcher the app's ViewModels and services run their background work on.
 */
public final class AndroidServices_ProvideAppScopeFactory {
  private AndroidServices_ProvideAppScopeFactory() {
  }

  public static CoroutineDispatcher provideAppScope(AndroidServices instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultDispatcher());
  }
}
