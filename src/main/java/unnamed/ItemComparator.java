/*
 * Sorts Kotlin declaration descriptors by a kind rank, with higher ranks first, then by name. Enum
 * entries all compare equal. compare passes the work to compareItems and turns its null, meaning
 * nothing told the two apart, into 0.
 */
package unnamed;

import java.util.Comparator;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils;

public class ItemComparator implements Comparator<DeclarationDescriptor> {
   public static final ItemComparator INSTANCE = new ItemComparator();

   @Override
   public int compare(DeclarationDescriptor a, DeclarationDescriptor b) {
      Integer result = compareItems(a, b);
      if (result != null) {
         return result;
      }
      return 0;
   }

   public static Integer compareItems(DeclarationDescriptor a, DeclarationDescriptor b) {
      // 1. type priority (higher first)
      int r = typeRank(b) - typeRank(a);
      // Subtracting a's rank from b's puts the higher rank first. For example, an extension
      // property (5) against a class (2) gives 2 - 5 = -3, so the property sorts ahead.
      if (r != 0) return r;

      // 2. special nodes
      if (DescriptorUtils.isEnumEntry(a) && DescriptorUtils.isEnumEntry(b)) {
         // Two enum entries tie whatever their names, so a stable sort such as List.sort keeps
         // them in their incoming order.
         return 0;
      }

      // 3. alphabetical
      int name = a.getName().compareTo(b.getName());
      if (name != 0) return name;

      // Null, rather than 0, reports equal rank and equal name; compare maps it to 0.
      return null;
   }

   /**
    * The first test that matches decides the rank, so the order of checks matters for a descriptor
    * that passes more than one of them. Extension members rank one below the non-extension form of
    * the same kind, and any other kind gets 0 and sorts last.
    */
   public static int typeRank(DeclarationDescriptor node) {
      if (DescriptorUtils.isEnumEntry(node)) return 8;

      if (node instanceof ConstructorDescriptor) return 7;

      if (node instanceof PropertyDescriptor) {
         return ((PropertyDescriptor) node).getExtensionReceiverParameter() == null ? 6 : 5;
      }

      if (node instanceof FunctionDescriptor) {
         return ((FunctionDescriptor) node).getExtensionReceiverParameter() == null ? 4 : 3;
      }

      if (node instanceof ClassDescriptor) return 2;
      if (node instanceof TypeAliasDescriptor) return 1;

      return 0;
   }
}
