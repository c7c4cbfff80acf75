/*
 * A final class with no state that overrides equals and hashCode.
 */
package unnamed;

public final class PlaceholderKey2 {
  @Override
  public final boolean equals(Object other) {
    throw null;
  }

  @Override
  public final int hashCode() {
    throw null;
  }
}
