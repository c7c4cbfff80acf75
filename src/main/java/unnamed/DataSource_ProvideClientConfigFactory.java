/*
 * Builds the Config binding from Config's process-wide instance, rejecting a null result.
 */
package unnamed;

import com.rendania.frame.util.Config;

import dagger.internal.Preconditions;

public final class DataSource_ProvideClientConfigFactory {
  private DataSource_ProvideClientConfigFactory() {
  }

  public static Config provideClientConfig(DataSource instance) {
    // DataSource's own state is not used; only the null check is added.
    return Preconditions.checkNotNullFromProvides(instance.provideClientConfig());
  }
}
