package unnamed;

import java.util.List;

/**
 * Holds no state, so the shared INSTANCE can serve every caller.
 */
public final class EmptyResultProvider implements ValueProvider {
   public static final EmptyResultProvider INSTANCE = new EmptyResultProvider();

   public EmptyResultProvider() {
   }

   @Override
   public final Object get() {
      // reading the list makes sure ConfigDefaults is initialized
      List defaults = ConfigDefaults.ENTRIES;
      return ConfigValues.current();
   }
}
