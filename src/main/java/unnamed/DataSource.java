package unnamed;

import android.content.Context;

import com.rendania.client.data.ClientData;
import com.rendania.frame.util.Config;

/**
 * Provides the app's process-wide state objects to the graph: ClientData, the signed-in user's
 * account and the app's Config.
 */
public final class DataSource {
  public ClientData provideClientData(Context context) {
    return ClientData.getInstance(context);
  }

  public UserAccountRepo provideUserRepository(ClientData clientData) {
    return clientData.userSession;
  }

  public Config provideClientConfig() {
    return Config.getInstance();
  }
}
