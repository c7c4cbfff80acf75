/*
 * Returns the fully qualified class name of the debug asset list view model as a constant string.
 */
package unnamed;

public final class DebugAssetListViewModelName {
    public static String getClassName() {
        return "com.rendania.client.ui.debug.asset_list.DbgAssetListViewModel";
    }
}
