/*
 * A map key that pairs an object with an int index, comparing the object by reference identity
 * rather than equals(); hashCode mixes the object's identity hash with the index, so keys that are
 * equal hash alike.
 */
package unnamed;

public final class IdentityIntKey {
    public final Object key;
    public final int index;

    public IdentityIntKey(Object key, int index) {
        this.key = key;
        this.index = index;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IdentityIntKey)) {
            return false;
        }
        IdentityIntKey identityIntKey = (IdentityIntKey) obj;
        return this.key == identityIntKey.key && this.index == identityIntKey.index;
    }

    @Override
    public final int hashCode() {
        return (System.identityHashCode(this.key) * 65535) + this.index;
    }
}
