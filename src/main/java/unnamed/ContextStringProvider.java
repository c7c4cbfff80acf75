package unnamed;

import android.content.Context;

/**
 * Provides a {@link Context}-specific {@link String}.
 */
public final class ContextStringProvider implements SupplierProvider<String> {

  public final IdentifierSource<Context> contextProvider;

  public ContextStringProvider(IdentifierSource<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Factory method to create a new {@link ContextStringProvider}.
   *
   * @param contextProvider source of the {@link Context} to retrieve the {@link String}
   *     from.
   * @return A new instance of {@link ContextStringProvider}.
   */
  public static ContextStringProvider create(IdentifierSource<Context> contextProvider) {
    return new ContextStringProvider(contextProvider);
  }

  /**
   * Returns the string for the provided context.
   *
   * @return Instance of a string for the provided context.
   */
  @Override
  public String get() {
    // Nothing is cached here. Each call asks the source for a context and derives the string
    // again.
    return provideContextString(contextProvider.get());
  }

  public static String provideContextString(Context context) {
    // A null string is rejected here with this message, because callers of get() receive the
    // result as non-null.
    return Preconditions4.checkNotNull(
        ContextUtils.stringFor(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
