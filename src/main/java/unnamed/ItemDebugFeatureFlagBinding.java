/*
 * Holds the root row and its two child views for one debug feature-flag item. inflate creates the
 * layout, and bind wraps a view that already exists.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.rendania.client.R;

/**
 * The views of layout item_debug_feature_flag, looked up once by id.
 */
public final class ItemDebugFeatureFlagBinding {
    private final LinearLayout rootView;
    public final TextView flagName;
    public final Spinner overrideSpinner;

    /**
     * Both lookups happen once, here, so callers read the fields instead of searching the tree
     * again.
     */
    private ItemDebugFeatureFlagBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.flagName = rootView.findViewById(R.id.flag_name);
        this.overrideSpinner = rootView.findViewById(R.id.override_spinner);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemDebugFeatureFlagBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemDebugFeatureFlagBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and then added by hand when requested. An attachToParent
        // of true with a null parent fails at addView.
        View view = inflater.inflate(R.layout.item_debug_feature_flag, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ItemDebugFeatureFlagBinding bind(View view) {
        // The cast requires the layout's root to be a LinearLayout. Otherwise it throws
        // ClassCastException.
        return new ItemDebugFeatureFlagBinding((LinearLayout) view);
    }
}
