/*
 * Field map that, when made immutable, also wraps the list values of zero keys in unmodifiable
 * views before the base class freezes itself.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ImmutableFieldMap extends FieldMap {
   public ImmutableFieldMap(int capacity) {
      super(capacity, null);
   }

   @Override
   public void makeImmutable() {
      // The guard skips rewrapping once the map is already immutable; the cast assumes every zero
      // key holds a List.
      if(!this.isImmutable()) {
         for(int index = 0; index < this.getIndexedEntryCount(); ++index) {
            Map.Entry entry = this.getIndexedEntry(index);
            if(((FieldElement)entry.getKey()).isZero()) {
               entry.setValue(Collections.unmodifiableList((List)entry.getValue()));
            }
         }

         for(Map.Entry entry : this.getOtherEntries()) {
            if(((FieldElement)entry.getKey()).isZero()) {
               entry.setValue(Collections.unmodifiableList((List)entry.getValue()));
            }
         }
      }

      super.makeImmutable();
   }
}
