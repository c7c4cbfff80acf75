/*
 * Final class that overrides both equals and hashCode and holds no fields.
 */
package unnamed;

public final class PlaceholderValue {
    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
