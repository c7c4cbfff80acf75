/*
 * Holds the views of R.layout.fragment_asset_detail2, each looked up once by id when the binding
 * is built. inflate is the only way to build one, since the constructor is private.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;

/** Views of R.layout.fragment_asset_detail2. */
public final class FragmentAssetDetail2Binding {

    /**
     * The top view of the inflated layout, which contains every bound field.
     */
    private final View root;
    public final RecyclerView recyclerView;
    public final ProgressBar progress;
    public final View shareButton;
    public final View positionButton;
    public final View editButton;
    public final View showNowButton;
    public final View removeButton;
    public final View metaDataDateTaken;
    public final TextView metaDataDateTakenText;
    public final View metaDataLocation;
    public final TextView metaDataLocationText;
    public final View metaDataUser;
    public final TextView metaDataUserText;
    public final View includeExcludeLayout;
    public final View includeExcludeDividerBottom;
    /**
     * Typed as CompoundButton, so any checkable button in the layout fits, and its checked state
     * and listener are reached through that type.
     */
    public final CompoundButton includeExcludeSwitch;
    public final View deleteButton;
    public final TextView titleText;

    /**
     * findViewById searches the whole inflated tree. A missing id leaves its field null instead of
     * failing here.
     */
    private FragmentAssetDetail2Binding(View root) {
        this.root = root;
        recyclerView = root.findViewById(R.id.recycler_view);
        progress = root.findViewById(R.id.progress);
        shareButton = root.findViewById(R.id.share_button);
        positionButton = root.findViewById(R.id.position_button);
        editButton = root.findViewById(R.id.edit_button);
        showNowButton = root.findViewById(R.id.show_now_button);
        removeButton = root.findViewById(R.id.remove_button);
        metaDataDateTaken = root.findViewById(R.id.meta_data_date_taken);
        metaDataDateTakenText = root.findViewById(R.id.meta_data_date_taken_text);
        metaDataLocation = root.findViewById(R.id.meta_data_location);
        metaDataLocationText = root.findViewById(R.id.meta_data_location_text);
        metaDataUser = root.findViewById(R.id.meta_data_user);
        metaDataUserText = root.findViewById(R.id.meta_data_user_text);
        includeExcludeLayout = root.findViewById(R.id.include_exclude_layout);
        includeExcludeDividerBottom = root.findViewById(R.id.include_exclude_divider_bottom);
        includeExcludeSwitch = root.findViewById(R.id.include_exclude_switch);
        deleteButton = root.findViewById(R.id.delete_button);
        titleText = root.findViewById(R.id.title_text);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Set attachToParent only with a non-null parent, because addView would otherwise be called on
     * null.
     */
    public static FragmentAssetDetail2Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach false so the inflater still builds layout params from
        // the root's layout_ attributes for that parent type.
        View root = inflater.inflate(R.layout.fragment_asset_detail2, parent, false);
        if (attachToParent) {
            // The root is added as the parent's last child.
            parent.addView(root);
        }
        return new FragmentAssetDetail2Binding(root);
    }
}
