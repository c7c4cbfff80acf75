package unnamed

import java.util.ArrayList

/**
 * Holds nothing, a single element, or an [ArrayList] of elements, so that no list is
 * allocated for a single element.
 */
@JvmInline
value class InlineList<E>(private val holder: Any? = null) {
    @Suppress("UNCHECKED_CAST")
    operator fun plus(element: E): InlineList<E> = when (holder) {
        null -> InlineList(element)
        is ArrayList<*> -> {
            (holder as ArrayList<E>).add(element)
            InlineList(holder)
        }
        else -> {
            // A second element turns the held value into a list with room for four, keeping
            // insertion order.
            val list = ArrayList<Any?>(4)
            list.add(holder)
            list.add(element)
            InlineList(list)
        }
    }
}
