/*
 * Builds the AssetQuery binding from the object ClientData returns from getGoogleAccount,
 * rejecting null.
 */
package unnamed;

import com.rendania.client.data.ClientData;

import dagger.internal.Preconditions;

public final class DataSource_ProvideLocalAssetDataFactory {
  private DataSource_ProvideLocalAssetDataFactory() {
  }

  public static AssetQuery provideLocalAssetData(DataSource instance, ClientData clientData) {
    // A null from getGoogleAccount fails here with NullPointerException rather than at first use.
    return Preconditions.checkNotNullFromProvides(instance.provideLocalAssetData(clientData));
  }
}
