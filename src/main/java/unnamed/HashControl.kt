package unnamed

import androidx.collection.MutableScatterMap

/** Largest number of entries a table of the given [capacity] holds before it has to grow. */
internal inline fun maxLoadFor(capacity: Int): Int {
    // Example: capacity 15 allows 15 - 15/8 = 14 entries.
    return when {
        capacity == 7 -> 6
        else -> capacity - capacity / 8
    }
}

/** Capacity needed so that [capacity] entries stay within the load limit. */
internal fun growCapacity(capacity: Int): Int = when {
    // Example: 14 entries need 14 + 13/7 = 15 slots.
    capacity == 7 -> 8
    else -> capacity + (capacity - 1) / 7
}

/** Next capacity when the table grows; an empty table starts at 6. */
internal inline fun doubleCapacity(capacity: Int): Int = when {
    // Example: 7 grows to 15, keeping the 2^k - 1 form.
    capacity == 0 -> 6
    else -> (capacity * 2) + 1
}

/** Rounds [n] up to the next value of the form 2^k - 1; 0 for non-positive input. */
internal fun normalizeCapacity(n: Int): Int = if (n > 0) -1 ushr n.countLeadingZeroBits() else 0

/**
 * Rewrites the metadata bytes of the first [capacity] slots: empty and deleted slots become
 * empty, full slots become deleted. Afterwards the top byte of the second-to-last word is set
 * to 0xFF and the first word is copied into the last one.
 */
internal fun finalizecapacity(metadata: LongArray, capacity: Int) {
    // One Long holds the bytes of eight slots, so 9 slots need 2 words.
    val groupCount = (capacity + 7) shr 3
    for (index in 0 until groupCount) {
        val highBits = metadata[index] and -0x7f7f7f7f7f7f7f80L
        metadata[index] = -0x101010101010102L and (highBits.inv() + (highBits ushr 7))
    }
    val lastIndex = metadata.lastIndex
    val beforeLast = lastIndex - 1
    metadata[beforeLast] = (metadata[beforeLast] and 0xFFFFFFFFFFFFFFL) or -0x100000000000000L
    // The last word repeats the first so that a group read near the end of the table wraps around.
    metadata[lastIndex] = metadata[0]
}

/**
 * Returns the index of the first slot in [start, end) whose metadata byte marks it as empty
 * (0x80), or -1 if there is none.
 */
internal fun findFirstAvailableSlot(metadata: LongArray, start: Int, end: Int): Int {
    for (index in start until end) {
        // Slot index shr 3 picks the word; (index and 7) times 8 picks the byte.
        if (((metadata[index shr 3] shr ((index and 7) shl 3)) and 0xFFL) == 0x80L) {
            return index
        }
    }
    return -1
}

internal fun <K, V> newScatterMap(): MutableScatterMap<K, V> = MutableScatterMap()

internal val EmptyGroup = longArrayOf(-0x7f7f7f7f7f7f7f01L, -1L)

/**
 * Zero-capacity map shared as an empty instance.
 */
internal val emptyMap = MutableScatterMap<Any?, Any?>(0)
