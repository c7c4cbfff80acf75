package unnamed;

public final class ArrayKey {

    public final int size;
    public final Node[] keys;
    public final Binding[] values;
    public final Object tag;

    public ArrayKey(Node[] keys, Binding[] values, Object tag) {
        this.keys = keys;
        // Values are copied but keys are not, so later changes to the caller's key array show
        // through here while value changes do not.
        this.values = (Binding[]) values.clone();
        this.tag = tag;
        // matches indexes keys by every values index, so keys must be at least as long as values.
        this.size = keys.length;
    }

    public boolean matches(ArrayKey otherArrayKey) {
        // Null, or a different number of values, never matches.
        if (otherArrayKey == null || otherArrayKey.values.length != this.values.length) {
            return false;
        } else {
            for(int i = 0; i < this.values.length; ++i) {
                if (!this.matchesAt(otherArrayKey, i)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Returns whether the key and the value at {@code index} equal those of the other {@link ArrayKey}.
     */
    public boolean matchesAt(ArrayKey otherArrayKey, int index) {
        // index must be valid in both objects' arrays. No range check is made.
        return otherArrayKey != null && ObjectsUtil.areEqual(this.keys[index], otherArrayKey.keys[index]) && ObjectsUtil.areEqual(this.values[index], otherArrayKey.values[index]);
    }

    /**
     * Returns a boolean whether the key at {@code index} is set.
     */
    public boolean hasKeyAt(int index) {
        return this.keys[index] != null;
    }
}
