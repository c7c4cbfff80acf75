package unnamed;

import com.google.firebase.inject.Provider;

/**
 * Returns a provider for the requested class. T ties what the provider supplies to that class.
 */
public interface ProviderFactory2 {

  /**
   * Returns a provider for the given class.
   *
   * @param <T> the type of object the provider supplies
   */
  <T> Provider<T> getProvider(Class<T> clazz);
}
