/*
 * equals and hashCode both throw NullPointerException through throw null.
 */
package unnamed;

public final class UnsupportedEquality2 {
    @Override
    public final boolean equals(Object object) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
