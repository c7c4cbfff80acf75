/*
 * Contract for a keyed, labelled value that checks whether a candidate value is valid.
 */
package unnamed

interface ValueStore<T: Any> : ReadableValue, KeyedValue {
    val key: String
    val label: String
    fun isValid(value: Any?): Boolean
}
