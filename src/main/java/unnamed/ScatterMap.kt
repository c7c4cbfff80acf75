package unnamed

/**
 * Read-only base of an open-addressing hash map. Every slot has one metadata byte, and lookups
 * scan the metadata eight slots at a time.
 */
public sealed class ScatterMap<K, V> {
    @Suppress("PropertyName")
    @JvmField
    internal var _keys: Array<Any?> = EmptyArray

    @Suppress("PropertyName")
    @JvmField
    internal var _values: Array<Any?> = EmptyArray

    @Suppress("PropertyName")
    @JvmField
    internal var _metadata: LongArray = EmptyGroups

    @Suppress("PropertyName")
    @JvmField
    internal var _capacity: Int = 0

    @Suppress("PropertyName")
    @JvmField
    internal var _size: Int = 0

    /**
     * The slot capacity of the map, also used as the probe mask.
     */
    public val capacity: Int get() = _capacity

    /**
     * The number of elements in the map.
     */
    public val size: Int get() = _size

    /**
     * Returns true if this map has a mapping for the specified [key].
     *
     * @param key the key whose presence in this map is to be tested
     *
     * @return true if there is a mapping for `key`; false otherwise
     */
    public fun containsKey(key: K): Boolean {
        // The multiply and the shift-xor mix the key's hash. Its low seven bits become the
        // metadata tag, and the higher bits pick the first slot.
        val hash = key.hashCode() * -862048943
        val hash1 = hash xor (hash shl 16)
        val hash2 = hash1 and 0x7f
        // Capacity doubles as the mask, so every slot index is reduced with a single and.
        val _mask = _capacity

        var slotOffset = (hash1 ushr 7) and _mask
        var probeIndex = 0

        while (true) {
            val metadata = _metadata
            val groupIndex = slotOffset shr 3
            // This is the slot's bit offset inside its long. When it is 0, a shift by 64 wraps to
            // a shift of 0 on the JVM, so the sign mask drops the second long's bits.
            val bitShift = (slotOffset and 7) shl 3
            // eight metadata bytes starting at slotOffset, possibly spanning two longs
            val group = ((metadata[groupIndex + 1] shl (64 - bitShift)) and (-(bitShift.toLong()) shr 63)) or
                (metadata[groupIndex] ushr bitShift)
            // Bytes equal to the tag turn into zero bytes.
            val matches = (hash2 * 0x0101010101010101L) xor group
            // The high bit is set in each byte that looks zero. A borrow can flag extra bytes, so
            // every candidate is confirmed by comparing keys.
            var bitmask = matches.inv() and (matches - 0x0101010101010101L) and -0x7f7f7f7f7f7f7f80L

            while (bitmask != 0L) {
                // Trailing zeros divided by 8 give the byte's position in the group, and the mask
                // wraps past the end.
                val index = ((bitmask.countTrailingZeroBits() shr 3) + slotOffset) and _mask

                if (_keys[index] == key) return true

                // Clearing the lowest set bit moves on to the next candidate.
                bitmask = bitmask and (bitmask - 1L)
            }
            // an empty slot in the group ends the probe sequence
            if ((group and (group.inv() shl 6) and -0x7f7f7f7f7f7f7f80L) != 0L)
                return false

            // The step grows by one group each round. From slot 5 with capacity 127, the next
            // groups start at 13, 29 and 53.
            probeIndex += 8
            slotOffset = (slotOffset + probeIndex) and _mask
        }
    }

    /**
     * Returns the value for the corresponding [key], or null if such a key is not present in the map.
     *
     * @param key the key whose associated value is to be returned
     */
    @Suppress("UNCHECKED_CAST")
    public operator fun get(key: K): V? {
        val hash = key.hashCode() * -862048943
        val hash1 = hash xor (hash shl 16)
        val hash2 = hash1 and 0x7f
        val _mask = _capacity

        var slotOffset = (hash1 ushr 7) and _mask
        var probeIndex = 0

        while (true) {
            val metadata = _metadata
            val groupIndex = slotOffset shr 3
            val bitShift = (slotOffset and 7) shl 3
            val group = ((metadata[groupIndex + 1] shl (64 - bitShift)) and (-(bitShift.toLong()) shr 63)) or
                (metadata[groupIndex] ushr bitShift)
            val matches = (hash2 * 0x0101010101010101L) xor group
            var bitmask = matches.inv() and (matches - 0x0101010101010101L) and -0x7f7f7f7f7f7f7f80L

            while (bitmask != 0L) {
                val index = ((bitmask.countTrailingZeroBits() shr 3) + slotOffset) and _mask

                if (_keys[index] == key) return _values[index] as V

                bitmask = bitmask and (bitmask - 1L)
            }
            if ((group and (group.inv() shl 6) and -0x7f7f7f7f7f7f7f80L) != 0L)
                // This null cannot be told apart from a key mapped to null; containsKey can tell
                // them apart.
                return null

            probeIndex += 8
            slotOffset = (slotOffset + probeIndex) and _mask
        }
    }

    /**
     * Returns `true` if the collection is empty (contains no elements), `false` otherwise.
     */
    public fun isEmpty(): Boolean {
        return size == 0
    }

    /**
     * Returns `true` if the collection is not empty.
     */
    public fun isNotEmpty(): Boolean {
        return size != 0
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is ScatterMap<*, *>) {
            return false
        }
        @Suppress("UNCHECKED_CAST")
        val o = other as ScatterMap<K, V>
        // With equal sizes, finding every entry of this map in the other map is enough for
        // equality.
        if (o.size != size) {
            return false
        }
        val keys = _keys
        val values = _values
        val metadata = _metadata
        // Only groups 0 through metadata.size - 2 are visited. An array shorter than two longs
        // yields no entries.
        val lastIndex = metadata.size - 2
        if (lastIndex >= 0) {
            var i = 0
            while (true) {
                var slot = metadata[i]
                // skip groups that hold no full slot
                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    // seven slots in the last group, eight in all others
                    val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                    for (j in 0 until bitCount) {
                        // A clear high bit marks a full slot.
                        if ((slot and 0xffL) < 0x80L) {
                            val slotIndex = (i shl 3) + j
                            @Suppress("UNCHECKED_CAST")
                            val key = keys[slotIndex] as K
                            @Suppress("UNCHECKED_CAST")
                            val value = values[slotIndex] as V
                            if (value == null) {
                                // A null value matches only if the other map really holds the key,
                                // not merely returns null for it.
                                if (o[key] != null || !o.containsKey(key)) {
                                    return false
                                }
                            } else if (value != o[key]) {
                                return false
                            }
                        }
                        slot = slot shr 8
                    }
                    // Only the last group has seven slots, so this ends the walk.
                    if (bitCount != 8) return true
                }
                if (i == lastIndex) break
                i++
            }
        }
        return true
    }

    override fun hashCode(): Int {
        var hash = 0
        val keys = _keys
        val values = _values
        val metadata = _metadata
        val lastIndex = metadata.size - 2
        if (lastIndex >= 0) {
            var i = 0
            while (true) {
                var slot = metadata[i]
                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                    for (j in 0 until bitCount) {
                        if ((slot and 0xffL) < 0x80L) {
                            val slotIndex = (i shl 3) + j
                            val key = keys[slotIndex]
                            val value = values[slotIndex]
                            // Summing key-xor-value hashes makes the result independent of slot
                            // order. A null key or value adds 0.
                            hash += key.hashCode() xor value.hashCode()
                        }
                        slot = slot shr 8
                    }
                    if (bitCount != 8) break
                }
                if (i == lastIndex) break
                i++
            }
        }
        return hash
    }

    override fun toString(): String {
        if (isEmpty()) {
            return "{}"
        }
        val s = StringBuilder()
        s.append('{')
        val keys = _keys
        val values = _values
        val metadata = _metadata
        val lastIndex = metadata.size - 2
        if (lastIndex >= 0) {
            var i = 0
            var index = 0
            while (true) {
                var slot = metadata[i]
                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                    for (j in 0 until bitCount) {
                        if ((slot and 0xffL) < 0x80L) {
                            val slotIndex = (i shl 3) + j
                            val key = keys[slotIndex]
                            val value = values[slotIndex]
                            // A map that contains itself prints "(this)" instead of recursing
                            // forever.
                            s.append(if (key === this) "(this)" else key)
                                .append('=')
                                .append(if (value === this) "(this)" else value)
                            index++
                            if (index < size) {
                                s.append(',').append(' ')
                            }
                        }
                        slot = slot shr 8
                    }
                    if (bitCount != 8) break
                }
                if (i == lastIndex) break
                i++
            }
        }
        return s.append('}').toString()
    }
}
