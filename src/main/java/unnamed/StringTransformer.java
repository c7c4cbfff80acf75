/*
 * A BoundedCache built with 20 whose transform checks the string key through Preconditions2 and
 * loads its value via CacheOwner.
 */
package unnamed;

public final class StringTransformer extends BoundedCache {

    public final CacheOwner owner;

    public StringTransformer(CacheOwner owner, int priority) {
        super(20);
        this.owner = owner;
    }

    @Override
    public final Object transform(Object key) {
        String token = (String) key;
        Preconditions2.checkNotEmpty(token);
        return CacheOwner.loadValue(owner, token);
    }
}
