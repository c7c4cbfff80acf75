/*
 * Wraps an inflated permission layout: inflate builds it and passes it to bind, whose constructor
 * finds the four buttons by id once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import com.rendania.client.R;

/**
 * The views of layout permission, looked up once by id.
 */
public final class PermissionBinding {
    private final LinearLayout rootView;
    public final Button continueButton;
    public final Button skipButton;
    public final Button cancelButton;
    public final Button infoButton;

    private PermissionBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the layout lacks, so any button field may be null.
        this.continueButton = rootView.findViewById(R.id.continue_button);
        this.skipButton = rootView.findViewById(R.id.skip_button);
        this.cancelButton = rootView.findViewById(R.id.cancel_button);
        this.infoButton = rootView.findViewById(R.id.info_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PermissionBinding inflate(LayoutInflater inflater) {
        // With no parent and attachToParent false, the view is inflated unattached.
        return inflate(inflater, null, false);
    }

    public static PermissionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false and then adding by hand keeps the returned view the layout root,
        // which bind casts to LinearLayout.
        View view = inflater.inflate(R.layout.permission, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static PermissionBinding bind(View view) {
        return new PermissionBinding((LinearLayout) view);
    }
}
