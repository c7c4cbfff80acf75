package unnamed;

/**
 * Returns a provider for the requested class. T ties what the provider supplies to that class.
 */
public interface ProviderFactory2 {

  /**
   * Returns a provider for the given class.
   *
   * @param <T> the type of object the provider supplies
   */
  <T> ProviderInstance<T> getProvider(Class<T> clazz);
}
