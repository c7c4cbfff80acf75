/*
 * Inflates R.layout.wifi_troubleshoot and holds its root plus the learn-more, retry and cancel
 * buttons, found once at construction; the retry field is bound to the wifi_retry_button id, so
 * renaming that id in the layout breaks this lookup.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.rendania.client.R;

/** Views of R.layout.wifi_troubleshoot. */
public final class WifiTroubleshootBinding {

    private final View root;
    public final Button learnMoreButton;
    public final Button retryButton;
    public final Button cancelButton;

    private WifiTroubleshootBinding(View root) {
        this.root = root;
        learnMoreButton = root.findViewById(R.id.learn_more_button);
        retryButton = root.findViewById(R.id.wifi_retry_button);
        cancelButton = root.findViewById(R.id.cancel_button);
    }

    public View getRoot() {
        return root;
    }

    public static WifiTroubleshootBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiTroubleshootBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout root the binding stores, not the
        // parent; the parent still gives it layout params, and it is added to the parent only on
        // request.
        View root = inflater.inflate(R.layout.wifi_troubleshoot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WifiTroubleshootBinding(root);
    }
}
