/*
 * Supplies the list from ListDefaults.emptyList through the ValueSupplier interface, via the
 * shared INSTANCE.
 */
package unnamed;

import java.util.List;

public final class EmptyListProvider implements ValueSupplier {
   public static final EmptyListProvider INSTANCE = new EmptyListProvider();

   @Override
   public final Object provide() {
      List items = ConfigDefaults.items;
      return ListDefaults.emptyList();
   }
}
