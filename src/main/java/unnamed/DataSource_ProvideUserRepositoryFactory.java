/*
 * Builds the UserAccountRepo binding from ClientData's userSession field, rejecting a null result.
 */
package unnamed;

import com.rendania.client.data.ClientData;

import dagger.internal.Preconditions;

public final class DataSource_ProvideUserRepositoryFactory {
  private DataSource_ProvideUserRepositoryFactory() {
  }

  public static UserAccountRepo provideUserRepository(DataSource instance, ClientData clientData) {
    // Throws NullPointerException if userSession is still unset when this binding is requested.
    return Preconditions.checkNotNullFromProvides(instance.provideUserRepository(clientData));
  }
}
