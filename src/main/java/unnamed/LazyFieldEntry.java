/*
 * Wraps a map entry whose values are LazyField holders and presents it as an entry of plain
 * values. getValue unwraps through the holder, getLazyValue returns the holder itself, and
 * setValue writes into the existing holder rather than replacing it.
 */
package unnamed;

import java.util.Map;

public final class LazyFieldEntry<K> implements Map.Entry<K, Object> {
    public Map.Entry<K, LazyField> delegate;

    public LazyFieldEntry(Map.Entry<K, LazyField> entry) {
        delegate = entry;
    }

    public final LazyField getLazyValue() {
        return delegate.getValue();
    }

    @Override
    public final K getKey() {
        return delegate.getKey();
    }

    @Override
    public final Object getValue() {
        LazyField lazyField = delegate.getValue();
        // A null holder yields null instead of failing.
        if (lazyField == null) {
            return null;
        }
        return lazyField.getValue();
    }

    @Override
    public final Object setValue(Object value) {
        // Only MessageLiteValue instances are accepted; any other value is rejected before the
        // holder is touched.
        if (!(value instanceof MessageLiteValue)) {
            throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
        }
        return delegate.getValue().setValue((MessageLiteValue) value);
    }
}
