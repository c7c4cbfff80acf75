/*
 * Its equals and hashCode throw NullPointerException on every call.
 */
package unnamed;

public final class StubValue {
  @Override
  public final boolean equals(Object object) {
    // Throwing null raises a NullPointerException.
    throw null;
  }

  @Override
  public final int hashCode() {
    throw null;
  }
}
