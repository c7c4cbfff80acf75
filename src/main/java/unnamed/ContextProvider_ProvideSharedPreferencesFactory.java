/*
 * Builds the SharedPreferences binding for the graph by calling ContextProvider and refusing a
 * null result.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

public final class ContextProvider_ProvideSharedPreferencesFactory {
  private ContextProvider_ProvideSharedPreferencesFactory() {
  }

  public static SharedPreferences provideSharedPreferences(ContextProvider instance, Context context) {
    // checkNotNullFromProvides throws NullPointerException on a null result, so a null preferences
    // object never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences(context));
  }
}
