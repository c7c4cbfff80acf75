/*
 * Holds a key and a value with null-tolerant equality, hashing and key=value text. equals compares
 * both parts with their own equals, treats two nulls as equal, and accepts any KeyValuePair
 * whatever its type arguments. hashCode XORs the two part hashes, using 0 for null.
 */
package unnamed;

import java.io.Serializable;

/**
 * Serializing succeeds only when key and value are themselves serializable; otherwise Java
 * serialization throws NotSerializableException.
 */
public final class KeyValuePair<K, V> implements Serializable {
    public final K key;

    public final V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KeyValuePair)) {
            return false;
        }
        else {
            Object that = o;
            KeyValuePair that_cast = (KeyValuePair)that;
            if (!(this.key != null ? (this.key).equals(that_cast.key) : that_cast.key == null)) {
                return false;
            }
            if (!(this.value != null ? (this.value).equals(that_cast.value) : that_cast.value == null)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        Object keyObject = this.key;
        int keyHash;
        byte keyDefault;
        if (keyObject != null) {
            Object key = keyObject;
            byte b = (byte)0;
            // XOR with byte 0 leaves the key's hash unchanged.
            keyHash = b ^ key.hashCode();
        }
        else {
            keyDefault = 0;
            keyHash = keyDefault;
        }
        int hash = keyHash;
        Object valueObject = this.value;
        int valueHash;
        byte valueDefault;
        if (valueObject != null) {
            Object value = valueObject;
            byte b = (byte)0;
            valueHash = b ^ value.hashCode();
        }
        else {
            valueDefault = 0;
            valueHash = valueDefault;
        }
        // XOR is symmetric, so swapped pairs collide: key hash 5 with value hash 3 gives 6, and so
        // does key 3 with value 5.
        return hash ^ valueHash;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
