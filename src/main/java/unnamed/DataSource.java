package unnamed;

import android.content.Context;

import com.rendania.client.data.ClientData;
import com.rendania.frame.util.Config;

/**
 * Provides the app's process-wide state objects to the graph: ClientData and the stores it holds,
 * the signed-in user's account and the app's Config.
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

  public CurrentUserData provideAccountRepository(ClientData clientData) {
    return clientData.getAccountManager();
  }

  public ActivityFeedManager provideFeedItemRepository(ClientData clientData) {
    return clientData.getActivityRepository();
  }

  public ActivityModelRepository provideActivityFeedStore(ClientData clientData) {
    return clientData.getActivityStore();
  }

  public AssetQuery provideLocalAssetData(ClientData clientData) {
    return clientData.getGoogleAccount();
  }
}
