/*
 * Pairs a value getter with a check of whether it is loaded.
 */
package unnamed

interface LazyValue<T> {

    fun isLoaded(): Boolean

    fun getValue(): T

}
