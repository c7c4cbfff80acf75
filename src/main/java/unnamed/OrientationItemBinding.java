/*
 * Looks up the title and preview views once, when bind wraps an inflated item view; getRoot
 * returns that same view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;


import com.rendania.client.R;

/** Views of R.layout.view_orientation_picker_item. */
public final class OrientationItemBinding {

    private final View root;
    public final TextView title;
    public final View preview;

    private OrientationItemBinding(View root) {
        this.root = root;
        // findViewById gives null when an id is absent, unlike requireViewById.
        title = root.findViewById(R.id.title);
        preview = root.findViewById(R.id.preview);
    }

    public View getRoot() {
        return root;
    }

    public static OrientationItemBinding bind(View view) {
        return new OrientationItemBinding(view);
    }
}
