package unnamed

fun <E> HashedArraySet<E>.allocArrays(size: Int) {
    hashes = IntArray(size)
    array = arrayOfNulls(size)
}

fun <E> HashedArraySet<E>.binarySearchHash(hash: Int): Int =
    try {
        binarySearch(hashes, size, hash)
    } catch (e: IndexOutOfBoundsException) {
        // An index error during the search is reported as concurrent modification.
        throw ConcurrentModificationException()
    }

// Returns the index of key, or the bitwise complement of the index where it would be inserted
fun <E> HashedArraySet<E>.indexOf(key: Any?, hash: Int): Int {
    val n = size
    if (n == 0) {
        // On an empty set, -1 is the complement of insertion index 0.
        return -1
    }
    val index = binarySearchHash(hash)
    if (index < 0) {
        return index
    }
    if (key == array[index]) {
        return index
    }
    // Look forward, then backward, through the entries sharing this hash
    var end = index + 1
    while (end < n && hashes[end] == hash) {
        if (key == array[end]) {
            return end
        }
        end++
    }
    var i = index - 1
    while (i >= 0 && hashes[i] == hash) {
        if (key == array[i]) {
            return i
        }
        i--
    }
    // This is the complement of the slot after the run of equal hashes, so an insert joins that
    // run.
    return end.inv()
}

/**
 * Null is stored and looked up under hash 0.
 */
fun <E> HashedArraySet<E>.indexOfNull(): Int = indexOf(null, 0)
