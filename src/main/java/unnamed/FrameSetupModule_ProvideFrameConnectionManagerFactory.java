/*
 * Static entry point that asks a FrameSetupModule for its FrameController binding and returns it.
 */
package unnamed;


import dagger.internal.Preconditions;

public final class FrameSetupModule_ProvideFrameConnectionManagerFactory {
  private FrameSetupModule_ProvideFrameConnectionManagerFactory() {
  }

  public static FrameController provideFrameConnectionManager(FrameSetupModule instance, BtFrameService service) {
    // checkNotNullFromProvides throws if the module method returns null, because the binding is
    // not nullable.
    return Preconditions.checkNotNullFromProvides(instance.provideFrameConnectionManager(service));
  }
}
