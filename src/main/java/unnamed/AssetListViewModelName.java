/*
 * Supplies one fully qualified view model class name as a string constant.
 */
package unnamed;

public final class AssetListViewModelName {
    public static String getName() {
        return "com.rendania.client.ui.asset_list.photo_tab.FrameAssetListViewModel";
    }
}
