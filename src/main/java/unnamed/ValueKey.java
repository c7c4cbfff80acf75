/*
 * Immutable key built from a ValueKeyBuilder. The constructor takes primary and secondary from the
 * builder and sets optionalCount and optionalFlag to null. equals and hashCode use all four
 * fields, so two keys are equal only when every field matches, with null matching null. The two
 * getters carry ProtoField tags 1 and 2.
 */
package unnamed;

public final class ValueKey {

    public final PrimaryValue primary;

    public final Integer secondary;

    public final Integer optionalCount;

    public final Boolean optionalFlag;

    public ValueKey(ValueKeyBuilder builder, ValueKeyMarker marker) {
        primary = ValueKeyBuilder.getPrimary(builder);
        secondary = ValueKeyBuilder.getSecondary(builder);
        optionalCount = null;
        optionalFlag = null;
    }

    @ProtoField(tag = 1)
    public final PrimaryValue getPrimary() {
        return primary;
    }

    @ProtoField(tag = 2)
    public final Integer getSecondary() {
        return secondary;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this){
            return true;
        }
        if (!(other instanceof ValueKey)){
            return false;
        }

        // All four fields are compared, including the optional ones, even though this constructor
        // always leaves those null.
        ValueKey that = (ValueKey) other;
        return
            ObjectUtils.equal(primary, that.primary) &&
            ObjectUtils.equal(secondary, that.secondary) &&
            ObjectUtils.equal(optionalCount, that.optionalCount) &&
            ObjectUtils.equal(optionalFlag, that.optionalFlag);
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, so equal keys always give equal
        // hashes.
        return ObjectUtils.hash(primary, secondary, optionalCount, optionalFlag);
    }
}
