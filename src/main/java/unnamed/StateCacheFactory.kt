/*
 * Factory contract for state holders and caches: mutable, defaulted, checked and derived states,
 * LRU, loading, concurrent and lazy maps, and getOrCompute. Storage and lifetime are left to
 * implementations.
 */
package unnamed

interface StateCacheFactory {
    fun <T> createStateWithCheck(create: Callback<T>, check: Function1<Boolean, T>, onChange: Function1<T, Unit>): StateHolder<T>
    fun <K, V> createLruMap(): LruMap<K, V>
    fun <K, V> createLoadingCache(loader: Function1<K, V>): FramePredicate<K, V>
    fun <K, V> createConcurrentMap(): ConcurrentMap<K, V>
    fun <T> getOrCompute(compute: Callback<T>): T
    fun <T> createStateWithDefault(compute: Callback<T>, defaultValue: T): StateHolder<T>
    fun <T> createDerivedState(compute: Callback<T>): DerivedState<T>
    fun <K, V> createLazyMap(loader: Function1<K, V>): LazyMap<K, V>
    fun <T> createMutableState(compute: Callback<T>): StateHolder<T>
}
