/*
 * Inflates R.layout.asset_more_menu and looks up its edit, position and cancel options once, so
 * callers reach those views through fields instead of repeated findViewById calls.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendania.client.R;

/** Views of R.layout.asset_more_menu. */
public final class AssetMoreMenuBinding {

    private final View root;
    public final TextView editOption;
    public final TextView positionOption;
    public final TextView cancelOption;

    private AssetMoreMenuBinding(View root) {
        this.root = root;
        editOption = root.findViewById(R.id.edit_option);
        positionOption = root.findViewById(R.id.position_option);
        cancelOption = root.findViewById(R.id.cancel_option);
    }

    public View getRoot() {
        return root;
    }

    public static AssetMoreMenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AssetMoreMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so the parent still supplies its layout
        // params. When attachToParent is true the root is added afterwards, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.asset_more_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new AssetMoreMenuBinding(root);
    }
}
