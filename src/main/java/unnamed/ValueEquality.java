/*
 * Final class that replaces Object's equals and hashCode with its own.
 */
package unnamed;

public final class ValueEquality {
    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
