/*
 * Immutable map holding exactly one entry, with the key at index 0 and the value at index 1 of the
 * entries array. The key, value and entry views are all built over that same array, and size
 * always reports 1. fromEntryArray requires the key and value to be non-null before building the
 * map.
 */
package unnamed;

import java.util.Objects;

public final class SingletonImmutableMap extends BaseImmutableMap
{
    public final transient Object[] entries;
    
    public SingletonImmutableMap(final Object table, final Object[] entries, final int size) {
        this.entries = entries;
    }
    
    @Override
    public final ReadOnlyCollection createValues() {
        return new AlternatingArrayList(this.entries, 1, 1);
    }
    
    @Override
    public final ReadOnlySet createEntrySet() {
        final Object[] entries = this.entries;
        return new AlternatingEntrySet(this, entries, 0, 1);
    }
    
    @Override
    public final ReadOnlySet createKeySet() {
        final AlternatingArrayList keys = new AlternatingArrayList(this.entries, 0, 1);
        return new KeySetView(this, keys);
    }
    
    @Override
    public final Object get(Object key) {
        Object value;
        // A null key returns null instead of throwing. Any other key is compared with the stored
        // key by equals, so a key that is not equal also gives null.
        if (key != null) {
            final Object[] entries = this.entries;
            final Object storedKey = entries[0];
            Objects.requireNonNull(storedKey);
            if (storedKey.equals(key)) {
                value = entries[1];
                Objects.requireNonNull(value);
            }
            else {
                value = null;
            }
        }
        else {
            value = null;
        }
        if (value == null) {
            return null;
        }
        return value;
    }
    
    @Override
    public final int size() {
        return 1;
    }
    
    public static SingletonImmutableMap fromEntryArray(final int n, final Object[] array, final MapBuilder builder) {
        final Object key = array[0];
        Objects.requireNonNull(key);
        final Object value = array[1];
        Objects.requireNonNull(value);
        EntryChecks.checkEntryNotNull(key, value);
        return new SingletonImmutableMap(null, array, 1);
    }
}
