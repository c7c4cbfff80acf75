/*
 * Builds the CurrentUserData binding from ClientData through DataSource, rejecting a null result.
 */
package unnamed;

import com.rendania.client.data.ClientData;

import dagger.internal.Preconditions;

public final class DataSource_ProvideAccountRepositoryFactory {
  private DataSource_ProvideAccountRepositoryFactory() {
  }

  public static CurrentUserData provideAccountRepository(DataSource instance, ClientData clientData) {
    // Throws NullPointerException if ClientData has no account manager at the time this runs.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountRepository(clientData));
  }
}
