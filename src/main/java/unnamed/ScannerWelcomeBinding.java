/*
 * Holds typed references to the views of the scanner_welcome layout, so callers can reach them
 * without repeated lookups. inflate builds the view tree, adds it to the parent only when asked,
 * and then passes the root to the private constructor. The constructor casts the root and looks up
 * each child once by id. getRoot returns that same root LinearLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.client.R;
import com.rendania.client.views.IconAndDescription;

/**
 * Views of the scanner_welcome layout, the scan-prints introduction sheet.
 */
public final class ScannerWelcomeBinding {
    public final LinearLayout scannerWelcomeRoot;
    public final LinearLayout topContainer;
    public final ImageView illustration;
    public final LinearLayout content;
    public final TextView permissionHeader;
    public final IconAndDescription permissionMessage;
    public final LinearLayout footer;
    public final Button skipButton;
    public final Button actionButton;

    private ScannerWelcomeBinding(View root) {
        // The cast assumes the layout's root element is a LinearLayout. If it is not, construction
        // throws ClassCastException.
        scannerWelcomeRoot = (LinearLayout) root;
        topContainer = root.findViewById(R.id.scanner_welcome_top_container);
        illustration = root.findViewById(R.id.scanner_welcome_illustration);
        content = root.findViewById(R.id.scanner_welcome_content);
        permissionHeader = root.findViewById(R.id.scanner_welcome_permission_header);
        permissionMessage = root.findViewById(R.id.scanner_welcome_permission_message);
        footer = root.findViewById(R.id.scanner_welcome_footer);
        skipButton = root.findViewById(R.id.scanner_welcome_skip_button);
        actionButton = root.findViewById(R.id.scanner_welcome_action_button);
    }

    public static ScannerWelcomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the inflated root rather than the parent, so
        // the binding always wraps the layout itself. When attachToParent is true, parent must be
        // non-null for the addView call below.
        View view = inflater.inflate(R.layout.scanner_welcome, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new ScannerWelcomeBinding(view);
    }

    public LinearLayout getRoot() {
        return scannerWelcomeRoot;
    }
}
