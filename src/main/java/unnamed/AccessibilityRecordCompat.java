/*
 * Static helpers that set an AccessibilityRecord's maximum horizontal and vertical scroll and its
 * source, passing each argument straight to the record's own setter.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

/** Helper for accessing {@link AccessibilityRecord}. */
public class AccessibilityRecordCompat {

  public static void setMaxScrollXCompat(AccessibilityRecord record, int maxScrollX) {
    record.setMaxScrollX(maxScrollX);
  }

  public static void setMaxScrollYCompat(AccessibilityRecord record, int maxScrollY) {
    record.setMaxScrollY(maxScrollY);
  }

  public static void setRecordSource(
          AccessibilityRecord record, View root, int virtualDescendantId) {
    // The source becomes the virtual child with this id inside root, not root itself.
    record.setSource(root, virtualDescendantId);
  }
}
