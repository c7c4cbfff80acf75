/*
 * Inflates R.layout.wifi_failure once and keeps its root together with the troubleshoot link and
 * the two buttons, each looked up a single time in the constructor, so callers wire click handlers
 * without their own findViewById calls.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.rendania.client.R;

/** Views of R.layout.wifi_failure. */
public final class WifiFailureBinding {

    private final View root;
    public final TextView troubleshootLink;
    public final Button primaryButton;
    public final Button exitButton;

    private WifiFailureBinding(View root) {
        this.root = root;
        troubleshootLink = root.findViewById(R.id.troubleshoot_link);
        primaryButton = root.findViewById(R.id.primary_button);
        exitButton = root.findViewById(R.id.exit_button);
    }

    public View getRoot() {
        return root;
    }

    public static WifiFailureBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiFailureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root, not the parent, and
        // that root is what the binding must hold; the parent still supplies layout params, and
        // addView attaches the root only when asked.
        View root = inflater.inflate(R.layout.wifi_failure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WifiFailureBinding(root);
    }
}
