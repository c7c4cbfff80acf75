package unnamed;

import androidx.work.WorkManager;

import com.rendania.client.app.ClientApplication;

/**
 * Provides WorkManager. It is asked for with the application's context, so WorkManager starts on
 * first use with the configuration AuraApplication supplies.
 */
public final class WorkerModule {
  public WorkManager provideWorkManager() {
    return WorkManager.getInstance(ClientApplication.Companion.getContext());
  }
}
