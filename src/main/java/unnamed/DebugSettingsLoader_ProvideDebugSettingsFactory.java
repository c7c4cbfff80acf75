/*
 * Builds the DebugSettings binding by calling DebugSettingsLoader.loadSettings with a context, and
 * rejects a null result.
 */
package unnamed;

import android.content.Context;

import com.rendania.client.ui.debug.DebugSettings;
import com.rendania.client.ui.debug.DebugSettingsLoader;

import dagger.internal.Preconditions;

public final class DebugSettingsLoader_ProvideDebugSettingsFactory {
  private DebugSettingsLoader_ProvideDebugSettingsFactory() {
  }

  public static DebugSettings provideDebugSettings(DebugSettingsLoader instance, Context context) {
    // A null from loadSettings throws NullPointerException here instead of reaching DebugActivity.
    return Preconditions.checkNotNullFromProvides(instance.loadSettings(context));
  }
}
