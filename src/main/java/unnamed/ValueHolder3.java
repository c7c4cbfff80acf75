/*
 * Final class that declares only equals and hashCode overrides.
 */
package unnamed;

public final class ValueHolder3 {

  public final boolean equals(Object obj) {
    throw null;
  }

  public final int hashCode() {
    throw null;
  }
}
