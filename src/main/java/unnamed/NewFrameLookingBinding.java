/*
 * Inflates the new_frame_looking layout and looks up its three child views once, in the
 * constructor. The root is kept private and returned through getRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.rendania.client.R;
import com.rendania.client.views.FrameCodeEditText;

/** Views of R.layout.new_frame_looking. */
public final class NewFrameLookingBinding {

    private final View root;
    public final View looking;
    public final FrameCodeEditText frameCode;
    public final Button submitButton;

    private NewFrameLookingBinding(View root) {
        this.root = root;
        looking = root.findViewById(R.id.looking);
        frameCode = root.findViewById(R.id.frame_code);
        submitButton = root.findViewById(R.id.submit_button);
    }

    public View getRoot() {
        return root;
    }

    public static NewFrameLookingBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    public static NewFrameLookingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the view by hand; parent must be non-null when attachToParent
        // is true, because addView is called on it.
        View root = inflater.inflate(R.layout.new_frame_looking, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new NewFrameLookingBinding(root);
    }
}
