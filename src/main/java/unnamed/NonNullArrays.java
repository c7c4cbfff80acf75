/*
 * Validates that the first length slots of an array hold no null, returning the same array for
 * chaining.
 */
package unnamed;

public final class NonNullArrays {
   public static Object[] checkNoNullElements(Object[] array, int length) {
      for(int index = 0; index < length; ++index) {
         // For example, length 3 with array[1] null throws NullPointerException("at index 1");
         // slots past length are never checked.
         if(array[index] == null) {
            StringBuilder message = new StringBuilder();
            message.append("at index ");
            message.append(index);
            throw new NullPointerException(message.toString());
         }
      }

      return array;
   }
}
