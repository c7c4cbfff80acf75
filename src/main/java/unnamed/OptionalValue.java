/*
 * Present-value form of fob: a() returns the wrapped value and b() reports true. Equality, hashing
 * and the Optional.of(...) text all derive from the value, which must be non-null because equals
 * and hashCode call it directly.
 */
package unnamed;

public final class OptionalValue extends fob {
    public final Object value;

    public OptionalValue(Object val) {
        this.value = val;
    }

    @Override
    public final Object a() {
        return this.value;
    }

    @Override
    public final boolean b() {
        return true;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof OptionalValue) {
            OptionalValue optionalValue = (OptionalValue) object;
            return this.value.equals(optionalValue.value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode() + 1502476572;
    }

    @Override
    public final String toString() {
        return "Optional.of(" + this.value + ")";
    }
}
