package unnamed

/**
 * Register initializers for view models, and supply the factory for them.
 */
class InitializerRegistry {

  private val initializers = mutableMapOf<lb4<*>, e09<*>>()

  /**
   * Adds a view model [initializer] for the given [clazz].
   *
   * @param clazz The class of the view model.
   * @param initializer The lambda responsible for creating and initializing the view model.
   */
  fun <T : a09> register(
    clazz : lb4<T>,
    initializer : (ki1) -> T
  ) {
    // A class may be registered only once. A second registration throws IllegalArgumentException
    // instead of replacing the first.
    require( clazz !in initializers ) {
      "A `initializer` with the same `clazz` has already been added: ${n09.a( clazz )}."
    }

    initializers[ clazz ] = e09( clazz, initializer )
  }

  /**
   * Creates the view model factory for the registered initializers.
   *
   * @return The factory for the view models.
   */
  @PublishedApi
  internal fun createFactory() : androidx.lifecycle.b0.c {
    return m09.a( initializers.values )
  }
}
