/*
 * Inflates the debug asset list layout and casts its root to LinearLayout. It then looks up the
 * count text, the three buttons, the select-all checkbox and the RecyclerView once and keeps them
 * in public fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.client.R;

/**
 * The views of layout dbg_asset_list, looked up once by id.
 */
public final class DbgAssetListBinding {
    private final LinearLayout rootView;
    public final TextView countText;
    public final Button refreshButton;
    public final Button multiSelectButton;
    public final Button frameSheetButton;
    public final CheckBox selectAllCheckbox;
    public final RecyclerView recyclerView;

    private DbgAssetListBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup expects its id in the layout; a missing id leaves the field null.
        this.countText = rootView.findViewById(R.id.count_text);
        this.refreshButton = rootView.findViewById(R.id.refresh_button);
        this.multiSelectButton = rootView.findViewById(R.id.multi_select_button);
        this.frameSheetButton = rootView.findViewById(R.id.frame_sheet_button);
        this.selectAllCheckbox = rootView.findViewById(R.id.select_all_checkbox);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DbgAssetListBinding inflate(LayoutInflater inflater) {
        // Without a parent, the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    public static DbgAssetListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching still uses the parent to build the root's layout params. The
        // view is then added by hand only when asked, and that needs a non-null parent.
        View view = inflater.inflate(R.layout.dbg_asset_list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static DbgAssetListBinding bind(View view) {
        // Throws ClassCastException if the view's root is not a LinearLayout.
        return new DbgAssetListBinding((LinearLayout) view);
    }
}
