/*
 * Inflates the asset options sheet layout and finds its add-to-list, delete and cancel views once,
 * so callers reach them through fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendania.client.R;

/** Views of R.layout.bottom_sheet_asset_options. */
public final class BottomSheetAssetOptionsBinding {

    private final View root;
    public final TextView addToListOption;
    public final TextView deleteOption;
    public final TextView cancelOption;

    private BottomSheetAssetOptionsBinding(View root) {
        this.root = root;
        addToListOption = root.findViewById(R.id.add_to_list_option);
        deleteOption = root.findViewById(R.id.delete_option);
        cancelOption = root.findViewById(R.id.cancel_option);
    }

    public View getRoot() {
        return root;
    }

    public static BottomSheetAssetOptionsBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the layout's root are dropped.
        return inflate(inflater, null, false);
    }

    public static BottomSheetAssetOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the parent only supplies layout params and attaching happens
        // below. parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.bottom_sheet_asset_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BottomSheetAssetOptionsBinding(root);
    }
}
