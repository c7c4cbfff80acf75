/*
 * Builds the ClientData binding for a context through DataSource, and throws rather than inject
 * null.
 */
package unnamed;

import android.content.Context;

import com.rendania.client.data.ClientData;

import dagger.internal.Preconditions;

public final class DataSource_ProvideClientDataFactory {
  private DataSource_ProvideClientDataFactory() {
  }

  public static ClientData provideClientData(DataSource instance, Context context) {
    // A null ClientData fails here with NullPointerException, before any dependent binding is
    // built.
    return Preconditions.checkNotNullFromProvides(instance.provideClientData(context));
  }
}
