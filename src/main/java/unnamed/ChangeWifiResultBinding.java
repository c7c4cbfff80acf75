/*
 * Inflates the Wi-Fi change result layout and finds its more-info text once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.rendania.client.R;

/** Views of R.layout.change_wifi_result. */
public final class ChangeWifiResultBinding {

    private final View root;
    public final TextView moreInfo;

    private ChangeWifiResultBinding(View root) {
        this.root = root;
        moreInfo = root.findViewById(R.id.more_info);
    }

    public View getRoot() {
        return root;
    }

    public static ChangeWifiResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChangeWifiResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the parent only supplies layout params. parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.change_wifi_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ChangeWifiResultBinding(root);
    }
}
