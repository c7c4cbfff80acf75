/*
 * Static entry through which the component builds AppWorkerFactory from the map of worker
 * providers keyed by worker class name.
 */
package unnamed;

import androidx.work.ListenableWorker;

import java.util.Map;

import javax.inject.Provider;

public final class AppWorkerFactoryCreator {
  private AppWorkerFactoryCreator() {
  }

  public static AppWorkerFactory create(Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactories) {
    return new AppWorkerFactory(workerFactories);
  }
}
