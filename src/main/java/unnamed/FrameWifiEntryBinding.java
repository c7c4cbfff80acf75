/*
 * Keeps direct references to the views of one inflated Wi-Fi entry layout. The constructor looks
 * each view up by id once, so callers never call findViewById again. Instances come only from the
 * inflate factories.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.rendania.client.R;
import com.rendania.client.ui.framesetup.views.EditableSpinner;

/** Views of R.layout.frame_wifi_entry. */
public final class FrameWifiEntryBinding {

    private final View root;
    public final EditableSpinner ssidSelector;
    public final View ssidEntry;
    public final EditText ssidEntryField;
    public final View username;
    public final EditText usernameField;
    public final EditText macAddressField;
    public final View warningNetworkBand;
    public final ProgressBar connectProgress;
    public final Button connectButton;
    public final Button helpButton;

    /**
     * Each field holds whatever findViewById returns, so a view that is missing from the layout
     * leaves its field null.
     */
    private FrameWifiEntryBinding(View root) {
        this.root = root;
        ssidSelector = root.findViewById(R.id.ssid_selector);
        ssidEntry = root.findViewById(R.id.ssid_entry);
        ssidEntryField = root.findViewById(R.id.ssid_entry_field);
        username = root.findViewById(R.id.username);
        usernameField = root.findViewById(R.id.username_field);
        macAddressField = root.findViewById(R.id.mac_address_field);
        warningNetworkBand = root.findViewById(R.id.warning_network_band);
        connectProgress = root.findViewById(R.id.connect_progress);
        connectButton = root.findViewById(R.id.connect_button);
        helpButton = root.findViewById(R.id.help_button);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the layout params on the XML root are not applied against any
     * parent.
     */
    public static FrameWifiEntryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attach false and then adds the view by hand, so the root returned is
     * the layout's own view, not the parent. With attachToParent true, parent must not be null.
     */
    public static FrameWifiEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.frame_wifi_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FrameWifiEntryBinding(root);
    }
}
