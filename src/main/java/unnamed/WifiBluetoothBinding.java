/*
 * Binds the wifi_bluetooth layout's message text and action button. Both inflate overloads end in
 * the private constructor, which looks them up once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.rendania.client.R;

/** Views of R.layout.wifi_bluetooth. */
public final class WifiBluetoothBinding {

    private final View root;
    public final TextView messageText;
    public final Button actionButton;

    private WifiBluetoothBinding(View root) {
        this.root = root;
        messageText = root.findViewById(R.id.message_text);
        actionButton = root.findViewById(R.id.action_button);
    }

    public View getRoot() {
        return root;
    }

    public static WifiBluetoothBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiBluetoothBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added afterwards, so the returned root is always the inflated
        // view, not the parent; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.wifi_bluetooth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WifiBluetoothBinding(root);
    }
}
