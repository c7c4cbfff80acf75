package unnamed;

import java.util.Comparator;

/**
 * Orders nodes by type rank, highest first, then by name.
 */
public class ItemComparator implements Comparator<FileNode> {
   public static final ItemComparator INSTANCE = new ItemComparator();

   @Override
   public int compare(FileNode a, FileNode b) {
      Integer result = compareItems(a, b);
      if (result != null) {
         return result;
      }
      return 0;
   }

   /**
    * Returns null, not 0, when two nodes tie on both rank and name, and compare maps that null to
    * 0. Two special nodes return 0 before names are compared.
    */
   public static Integer compareItems(FileNode a, FileNode b) {
      // 1. type priority (higher first)
      int r = typeRank(b) - typeRank(a);
      if (r != 0) return r;

      // 2. special nodes
      if (FileUtils.isSpecialNode(a) && FileUtils.isSpecialNode(b)) {
         return 0;
      }

      // 3. alphabetical
      int name = a.getName().compareTo(b.getName());
      if (name != 0) return name;

      return null;
   }

   public static int typeRank(FileNode node) {
      if (FileUtils.isSpecialNode(node)) return 8;

      if (node instanceof RootNode) return 7;

      // A null receiver type ranks one above a non-null receiver type. The same rule applies to
      // callable nodes below.
      if (node instanceof ScopedDescriptor) {
         return ((ScopedDescriptor) node).getReceiverType() == null ? 6 : 5;
      }

      if (node instanceof CallableNode) {
         return ((CallableNode) node).getReceiverType() == null ? 4 : 3;
      }

      if (node instanceof VideoNode) return 2;
      if (node instanceof DocumentNode) return 1;

      return 0;
   }
}
