/*
 * Inflates activity_debug and resolves every child view once in the constructor, so the debug
 * screen reads its switches, spinners, rows and buttons from final fields. The lookups are not
 * checked: findViewById returns null for an id the layout lacks, and that null is stored in the
 * field.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import com.rendania.client.R;

/**
 * The views of layout activity_debug, looked up once by id.
 */
public final class ActivityDebugBinding {
    private final FrameLayout rootView;
    public final SwitchCompat firstTabSwitch;
    public final SwitchCompat newFeatureSwitch;
    public final SwitchCompat thirdSwitch;
    public final SwitchCompat appKillSwitch;
    public final LinearLayout gridSpanRow;
    public final Spinner gridSpanSpinner;
    public final LinearLayout networkLoggingRow;
    public final Spinner networkLoggingSpinner;
    public final TextView resetFullImageSyncButton;
    public final Button debugFragmentButton;
    public final Button forceKillButton;
    public final LinearLayout featureFlagContainer;

    /**
     * Each lookup searches below the root only, so the fields depend on the ids in this layout and
     * on nothing else.
     */
    private ActivityDebugBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.firstTabSwitch = rootView.findViewById(R.id.first_tab_switch);
        this.newFeatureSwitch = rootView.findViewById(R.id.new_feature_switch);
        this.thirdSwitch = rootView.findViewById(R.id.third_switch);
        this.appKillSwitch = rootView.findViewById(R.id.app_kill_switch);
        this.gridSpanRow = rootView.findViewById(R.id.grid_span_row);
        this.gridSpanSpinner = rootView.findViewById(R.id.grid_span_spinner);
        // The row's id is network_logging, unlike its field name; renaming either side means
        // keeping this lookup in step.
        this.networkLoggingRow = rootView.findViewById(R.id.network_logging);
        this.networkLoggingSpinner = rootView.findViewById(R.id.network_logging_spinner);
        this.resetFullImageSyncButton = rootView.findViewById(R.id.reset_full_image_sync_button);
        this.debugFragmentButton = rootView.findViewById(R.id.debug_fragment_button);
        this.forceKillButton = rootView.findViewById(R.id.force_kill_button);
        this.featureFlagContainer = rootView.findViewById(R.id.feature_flag_container);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout attributes from the XML are not turned into LayoutParams.
     */
    public static ActivityDebugBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityDebugBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // False keeps the return value the inflated view; attachToParent true with a null parent
        // throws at addView.
        View view = inflater.inflate(R.layout.activity_debug, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ActivityDebugBinding bind(View view) {
        // The cast throws ClassCastException if the layout's root is not a FrameLayout.
        return new ActivityDebugBinding((FrameLayout) view);
    }
}
