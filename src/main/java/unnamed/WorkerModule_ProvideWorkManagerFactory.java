/*
 * Calls the module's provideWorkManager and passes the result through Dagger's not-null check, so
 * a null WorkManager fails at provision.
 */
package unnamed;

import androidx.work.WorkManager;

import dagger.internal.Preconditions;

public final class WorkerModule_ProvideWorkManagerFactory {
  private WorkerModule_ProvideWorkManagerFactory() {
  }

  public static WorkManager provideWorkManager(WorkerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideWorkManager());
  }
}
