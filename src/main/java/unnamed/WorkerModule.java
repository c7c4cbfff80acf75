package unnamed;

import androidx.work.WorkManager;

/**
 * Provides WorkManager, which the app configures with its own worker factory through
 * AuraApplication.
 */
public final class WorkerModule {
  public WorkManager provideWorkManager() {
    return WorkManager.getInstance();
  }
}
