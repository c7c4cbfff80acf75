/*
 * Static setters, each storing one dependency straight into a field of an AuraApplication. The
 * calls do not depend on one another, so any order works, and a later call overwrites an earlier
 * one.
 */
package unnamed;

import androidx.work.WorkerFactory;

import com.rendania.client.app.AuraApplication;
import com.rendania.client.data.ClientData;

/**
 * Sets AuraApplication's injected fields.
 */
public final class AuraApplicationInjector {
  /**
   * Private so that the class is used only through its static setters.
   */
  private AuraApplicationInjector() {
  }

  public static void injectUserRepository(AuraApplication instance, UserAccountRepo userAccountRepo) {
    instance.userAccountRepo = userAccountRepo;
  }

  public static void injectPeopleManager(AuraApplication instance, PeopleManager peopleManager) {
    instance.peopleManager = peopleManager;
  }

  public static void injectWorkerFactory(AuraApplication instance, WorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectClientData(AuraApplication instance, ClientData clientData) {
    instance.clientData = clientData;
  }
}
