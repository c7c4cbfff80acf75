/*
 * Singleton supplier whose get builds a new value with ValueFactory.create on each call.
 */
package unnamed;

import java.util.List;

public final class ConfigValueSupplier implements Supplier {
   public static final ConfigValueSupplier INSTANCE = new ConfigValueSupplier();

   @Override
   public final Object get() {
      List entries = ListHolder.entries;
      return ValueFactory.create();
   }
}
