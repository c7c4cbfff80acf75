/*
 * A LinkedHashMap for protobuf map fields that can be frozen. Every mutating method checks the
 * mutable flag first and throws UnsupportedOperationException once it is cleared. Hashing and
 * equality compare byte[] values by content, so two maps holding equal bytes in different arrays
 * are equal. EMPTY is one shared frozen instance; mutableCopy gives an editable map.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ProtoLinkedMap extends LinkedHashMap {
    public static final ProtoLinkedMap EMPTY;
    public boolean mutable;

    static {
        ProtoLinkedMap protoLinkedMap = new ProtoLinkedMap();
        EMPTY = protoLinkedMap;
        // EMPTY is frozen after construction, so every caller of emptyMap shares one map that
        // cannot be changed.
        protoLinkedMap.mutable = false;
    }

    public ProtoLinkedMap() {
        this.mutable = true;
    }

    public static ProtoLinkedMap emptyMap() {
        return EMPTY;
    }

    public static int objectHashCode(Object obj) {
        if (obj instanceof byte[]) {
            byte[] bytes = (byte[]) obj;
            Charset charset = ProtoHashing.CHARSET;
            int length = bytes.length;
            // Byte arrays hash by content; a result of 0 is changed to 1, so for example an empty
            // array hashes to 1.
            int hash = ProtoHashing.partialHash(length, bytes, 0, length);
            if (hash == 0) {
                return 1;
            }
            return hash;
        } else if (obj instanceof ProtoEnumValue) {
            throw new UnsupportedOperationException();
        } else {
            return obj.hashCode();
        }
    }

    @Override
    public final void clear() {
        ensureMutable();
        super.clear();
    }

    public final ProtoLinkedMap mutableCopy() {
        // The copy is always mutable, even when this map is frozen.
        return isEmpty() ? new ProtoLinkedMap() : new ProtoLinkedMap(this);
    }

    @Override
    public final Set entrySet() {
        // An empty map returns an empty set rather than the map's own entry set.
        return isEmpty() ? Collections.emptySet() : super.entrySet();
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Map) {
            Map map = (Map) other;
            if (this == map) {
                return true;
            }
            if (size() != map.size()) {
                return false;
            }
            for (Object element : entrySet()) {
                Map.Entry entry = (Map.Entry) element;
                if (!map.containsKey(entry.getKey())) {
                    return false;
                }
                Object value = entry.getValue();
                Object otherValue = map.get(entry.getKey());
                // Values are compared with Arrays.equals only when both are byte arrays; every
                // other pair uses equals.
                if (!(value instanceof byte[]) || !(otherValue instanceof byte[])) {
                    if (!value.equals(otherValue)) {
                        return false;
                    }
                } else if (!Arrays.equals((byte[]) value, (byte[]) otherValue)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final void makeImmutable() {
        this.mutable = false;
    }

    public final void mergeFrom(ProtoLinkedMap other) {
        ensureMutable();
        if (!other.isEmpty()) {
            putAll(other);
        }
    }

    @Override
    public final int hashCode() {
        int result = 0;
        for (Object element : entrySet()) {
            Map.Entry entry = (Map.Entry) element;
            int keyHash = objectHashCode(entry.getKey());
            // Each entry adds its key hash XOR its value hash, and addition ignores order, so
            // insertion order does not change the result.
            result += objectHashCode(entry.getValue()) ^ keyHash;
        }
        return result;
    }

    public final boolean isMutable() {
        return this.mutable;
    }

    public final void ensureMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final Object put(Object key, Object value) {
        ensureMutable();
        Charset charset = ProtoHashing.CHARSET;
        // getClass() throws on a null key or value, so nulls are rejected before anything is
        // stored.
        key.getClass();
        value.getClass();
        return super.put(key, value);
    }

    @Override
    public final void putAll(Map map) {
        ensureMutable();
        // Every key and value is checked for null before any entry is copied, so a bad entry
        // leaves the map unchanged.
        for (Object key : map.keySet()) {
            Charset charset = ProtoHashing.CHARSET;
            key.getClass();
            map.get(key).getClass();
        }
        super.putAll(map);
    }

    @Override
    public final Object remove(Object key) {
        ensureMutable();
        return super.remove(key);
    }

    /**
     * A map built from another map is mutable, whatever the state of the source.
     */
    public ProtoLinkedMap(Map map) {
        super(map);
        this.mutable = true;
    }
}
