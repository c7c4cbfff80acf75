/*
 * Inflates the enable-Bluetooth layout and keeps its message text and enable button, each looked
 * up once by id in the constructor. Callers take the two views from the public fields and the
 * inflated view from getRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.rendania.client.R;

/** Views of R.layout.fragment_enable_bluetooth. */
public final class FragmentEnableBluetoothBinding {

    private final View root;
    public final TextView bluetoothDisabledText;
    public final Button enableBluetoothButton;

    private FragmentEnableBluetoothBinding(View root) {
        this.root = root;
        // The lookups are not checked, so a field is null when the layout has no view with that
        // id.
        bluetoothDisabledText = root.findViewById(R.id.bluetooth_disabled_text);
        enableBluetoothButton = root.findViewById(R.id.enable_bluetooth_button);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentEnableBluetoothBinding inflate(LayoutInflater inflater) {
        // With no parent the view gets no layout params from a container and stays detached.
        return inflate(inflater, null, false);
    }

    public static FragmentEnableBluetoothBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then calling addView lets parent supply layout params
        // while the flag alone decides attachment. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_enable_bluetooth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentEnableBluetoothBinding(root);
    }
}
