/*
 * Binds the wifi_credentials layout's network spinner, password and username views and its
 * advanced and submit buttons. Each is looked up once in the private constructor, which both
 * inflate overloads reach.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rendania.client.R;
import com.rendania.client.ui.framesetup.views.EditableSpinner;

/** Views of R.layout.wifi_credentials. */
public final class WifiCredentialsBinding {

    private final View root;
    public final EditableSpinner ssidSpinner;
    /**
     * The TextInputLayout wrapper, not the edit text; the typed password is reachable through its
     * getEditText().
     */
    public final TextInputLayout passwordInput;
    public final View username;
    public final EditText usernameInput;
    public final Button advancedButton;
    public final Button submitButton;

    private WifiCredentialsBinding(View root) {
        this.root = root;
        ssidSpinner = root.findViewById(R.id.ssid_spinner);
        passwordInput = root.findViewById(R.id.password_input);
        username = root.findViewById(R.id.username);
        usernameInput = root.findViewById(R.id.username_input);
        advancedButton = root.findViewById(R.id.advanced_button);
        submitButton = root.findViewById(R.id.submit_button);
    }

    public View getRoot() {
        return root;
    }

    public static WifiCredentialsBinding inflate(LayoutInflater inflater) {
        // With no parent the root is inflated unattached, and the root element's layout params are
        // not applied.
        return inflate(inflater, null, false);
    }

    public static WifiCredentialsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wifi_credentials, parent, false);
        // attachToParent true needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return new WifiCredentialsBinding(root);
    }
}
