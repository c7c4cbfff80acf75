package unnamed;

/**
 * Adds nothing over lm9; it only passes null to its constructor.
 */
public final class LocalFlagConfigImpl extends lm9 {
  // The argument is not used; it only selects this constructor.
  public LocalFlagConfigImpl(il9 marker) {
    super(null);
  }
}
