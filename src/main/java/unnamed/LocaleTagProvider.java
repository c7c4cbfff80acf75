/*
 * Returns z96.c applied to the class name from DebugAssetListViewModelName.
 */
package unnamed;

public final class LocaleTagProvider implements wh6 {
  public static String getLocaleTag() {
    return z96.c(DebugAssetListViewModelName.getClassName());
  }
}
