/*
 * Inflates activity_change_wifi and keeps only its root view; no child views are looked up.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.rendania.client.R;

/** Views of R.layout.activity_change_wifi. */
public final class ActivityChangeWifiBinding {

    private final View root;


    private ActivityChangeWifiBinding(View root) {
        this.root = root;

    }

    public View getRoot() {
        return root;
    }

    public static ActivityChangeWifiBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout attributes from the XML are not turned into
        // LayoutParams.
        return inflate(inflater, null, false);
    }

    public static ActivityChangeWifiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // False keeps the return value the inflated view, not the parent; attachToParent true with
        // a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_change_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityChangeWifiBinding(root);
    }
}
