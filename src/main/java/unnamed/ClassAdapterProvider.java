/*
 * Reports whether a class is supported and supplies its adapter.
 */
package unnamed;

public interface ClassAdapterProvider {
  public boolean isSupported(Class<?> klass);
  public ClassAdapter getAdapter(Class<?> valueClass);
}
