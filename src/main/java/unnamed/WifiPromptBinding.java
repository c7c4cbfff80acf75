/*
 * Holds the inflated wifi_prompt root and the toggle and message text found under it, so callers
 * set the message and read the switch state through these fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.rendania.client.R;

/** Views of R.layout.wifi_prompt. */
public final class WifiPromptBinding {

    private final View root;
    public final CompoundButton toggle;
    public final TextView messageText;

    private WifiPromptBinding(View root) {
        this.root = root;
        toggle = root.findViewById(R.id.toggle);
        messageText = root.findViewById(R.id.message_text);
    }

    public View getRoot() {
        return root;
    }

    public static WifiPromptBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiPromptBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so the returned view is its own root rather than the
        // parent; when attachToParent is true, addView attaches it afterwards.
        View root = inflater.inflate(R.layout.wifi_prompt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WifiPromptBinding(root);
    }
}
