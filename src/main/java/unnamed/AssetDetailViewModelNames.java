/*
 * Returns the fixed, fully qualified class name of the asset detail view model.
 */
package unnamed;

public final class AssetDetailViewModelNames {

    public static String getViewModelClassName() {
        return "com.rendania.client.ui.asset_detail.AssetDetailViewModel";
    }
}
