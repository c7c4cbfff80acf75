/*
 * Supplies the current ProviderItem directly and the full item set as a PendingValue.
 */
package unnamed;

public interface ItemProvider
{
  public abstract ProviderItem getCurrentItem();
  
  public abstract PendingValue<ProviderItem> getItems();
}
