/*
 * Extends LazyItemProvider with two compose-foundation values and an Int list named indices.
 */
package unnamed

interface LazyItemsSource : LazyItemProvider {
    val lazyLayoutScope: androidx.compose.foundation.lazy.layout.b

    val prefetchState: androidx.compose.foundation.lazy.a

    val indices: List<Int>
}
