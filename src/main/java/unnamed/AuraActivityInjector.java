package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;

/**
 * InjectableActivity casts its activity component to this type to inject an AuraActivity; the
 * static methods set AuraActivity's injected fields for every activity built on it.
 */
public interface AuraActivityInjector {
  void injectAuraActivity(AuraActivity activity);

  static void injectClientData(AuraActivity instance, ClientData clientData) {
    instance.clientData = clientData;
  }

  static void injectUserRepository(AuraActivity instance, UserAccountRepo session) {
    instance.session = session;
  }

  static void injectAnalytics(AuraActivity instance, ClientAnalytics analytics) {
    instance.analytics = analytics;
  }
}
