package unnamed

/**
 * [IntList] is a [List]-like collection for [Int] values, stored in an [IntArray] without
 * autoboxing.
 */
abstract class IntList(initialCapacity: Int) {
    /**
     * Only the first _size slots of elements hold list values. Later slots are never read by these
     * methods.
     */
    @JvmField
    var _size = 0

    /**
     * With zero capacity the array is an empty one instead of a new allocation of that capacity.
     */
    @JvmField
    var elements = if (initialCapacity == 0) {
        IntArray(0)
    } else {
        IntArray(initialCapacity)
    }

    /**
     * The number of elements in this [IntList].
     */
    val size: Int
        get() = _size

    /**
     * Retrieves the element at [index] in the [IntList]. [index] must be between
     * 0 [until][IntRange.until] [size].
     *
     * @throws IndexOutOfBoundsException if [index] is outside the range [0, [size])
     */
    operator fun get(index: Int): Int {
        if (index < 0 || index >= _size) {
            // For an empty list the message reads "0..-1".
            throw IndexOutOfBoundsException("Index $index must be in 0..${_size - 1}")
        }
        return elements[index]
    }

    /**
     * Returns the index of the first element matching the given [element], or -1 if the
     * element is not found in the list.
     */
    fun indexOf(element: Int): Int {
        val content = elements
        for (i in 0 until _size) {
            if (element == content[i]) {
                return i
            }
        }
        return -1
    }

    /**
     * Creates a String from the elements separated by [separator] and using [prefix] before and
     * [postfix] after, if supplied.
     *
     * When a non-negative [limit] is provided, at most [limit] items are appended,
     * and if there are more elements, the [truncated] is appended in their place.
     *
     * @param separator the text to append after each element except for the last.
     * @param prefix the text to append before the first element.
     * @param postfix the text to append after the last element.
     * @param limit the maximum number of elements to append. If negative, all elements are appended.
     * @param truncated the text to append for excess elements if [limit] is exceeded.
     * @return a string containing the joined string representations of elements.
     */
    fun joinToString(
        separator: CharSequence = ", ",
        prefix: CharSequence = "",
        postfix: CharSequence = "",
        limit: Int = -1,
        truncated: CharSequence = "..."
    ): String {
        return buildString {
            append(prefix)
            val content = elements
            for (index in 0 until _size) {
                val element = content[index]
                // Reaching limit appends truncated and then postfix. For example, 1, 2,
                // 3 with limit 2 gives "1, 2..." with no separator before truncated.
                if (index == limit) {
                    append(truncated)
                    break
                }
                if (index != 0) {
                    append(separator)
                }
                append(element)
            }
            append(postfix)
        }
    }

    /**
     * Only the first _size values are compared, so lists whose arrays differ in capacity can still
     * be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is IntList) {
            if (other._size != _size) return false
            val content = elements
            val otherContent = other.elements
            for (i in 0 until _size) {
                if (content[i] != otherContent[i]) return false
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var hashCode = 0
        val content = elements
        for (i in 0 until _size) {
            // Each element adds 31 times its value, so 1, 2 hashes to 93, the same as 2, 1.
            hashCode += 31 * content[i].hashCode()
        }
        return hashCode
    }

    override fun toString(): String = joinToString(prefix = "[", postfix = "]")
}
