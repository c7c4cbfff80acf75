package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import kotlin.reflect.KClass

/**
 * Register initializers for view models, and supply the factory for them.
 */
class InitializerRegistry {

  private val initializers = mutableMapOf<KClass<*>, ViewModelInitializer<*>>()

  /**
   * Adds a view model [initializer] for the given [clazz].
   *
   * @param clazz The class of the view model.
   * @param initializer The lambda responsible for creating and initializing the view model.
   */
  fun <T : ViewModel> register(
    clazz : KClass<T>,
    initializer : (CreationExtras) -> T
  ) {
    // A class may be registered only once. A second registration throws IllegalArgumentException
    // instead of replacing the first.
    require( clazz !in initializers ) {
      "A `initializer` with the same `clazz` has already been added: ${clazz.java.canonicalName}."
    }

    initializers[ clazz ] = ViewModelInitializer( clazz, initializer )
  }

  /**
   * Creates the view model factory for the registered initializers.
   *
   * @return The factory for the view models.
   */
  @PublishedApi
  internal fun createFactory() : ViewModelProvider.Factory {
    return ViewModelProvider.Factory.from( *initializers.values.toTypedArray() )
  }
}
