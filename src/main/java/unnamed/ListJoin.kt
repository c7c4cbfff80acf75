/*
 * Formats list elements into strings and drops nulls, using index-based loops over the list.
 * joinToString creates a StringBuilder, passes it through joinTo, and joinTo writes each element
 * via appendElement.
 */
package unnamed

public fun <T> List<T>.joinToString(
    separator: CharSequence = ", ",
    prefix: CharSequence = "",
    postfix: CharSequence = "",
    limit: Int = -1,
    truncated: CharSequence = "...",
    transform: ((T) -> CharSequence)? = null
): String = joinTo(StringBuilder(), separator, prefix, postfix, limit, truncated, transform).toString()

public fun <T : Any> List<T?>.filterNotNull(): List<T> {
    val list = ArrayList<T>(size)
    for (index in this.indices) {
        val element = this[index]
        if (element != null) list.add(element)
    }
    return list
}

fun <T, A : Appendable> List<T>.joinTo(
    buffer: A,
    separator: CharSequence,
    prefix: CharSequence,
    postfix: CharSequence,
    limit: Int,
    truncated: CharSequence,
    transform: ((T) -> CharSequence)?,
): A {
    buffer.append(prefix)
    var count = 0
    for (index in this.indices) {
        val element = this[index]

        // The separator is written before the limit check, so [a, b, c] with limit 2 yields "a, b,
        // ...", keeping a trailing separator before truncated.
        if (++count > 1) buffer.append(separator)
        if (limit < 0 || count <= limit) {
            buffer.appendElement(element, transform)
        }
        else break
    }
    if (limit >= 0 && count > limit) buffer.append(truncated)
    buffer.append(postfix)
    return buffer
}

fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> append(transform(element))
        // A null element matches CharSequence? and goes to Appendable.append(null), which appends
        // the text "null".
        element is CharSequence? -> append(element)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}
