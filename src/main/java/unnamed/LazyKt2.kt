package unnamed

/**
 * Creates a new [SynchronizedLazyImpl] that uses the specified [initializer] function.
 */
public fun <T> lazy(initializer: () -> T): Lazy<T> =
    SynchronizedLazyImpl(initializer)

/**
 * Creates a new [Lazy] whose implementation depends on the given [mode].
 */
public fun <T> lazyWithMode(mode: LazyMode, initializer: () -> T): Lazy<T> =
    when (mode) {
        // The when is exhaustive over LazyMode, so a new mode will not compile until it is mapped
        // here.
        LazyMode.SYNCHRONIZED -> SynchronizedLazyImpl(initializer)
        LazyMode.PUBLICATION -> SafePublicationLazyImpl(initializer)
        LazyMode.NONE -> UnsafeLazyImpl(initializer)
    }
