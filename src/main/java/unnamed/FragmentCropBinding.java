/*
 * Holds the views of R.layout.fragment_crop, found once by id in the private constructor. The two
 * included navigation bars each get their own Navbar holder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.rendania.client.R;
import com.rendania.client.ui.positioning.CropImageView;
import com.rendania.client.ui.positioning.CropOrientationPickerView;

/** Views of R.layout.fragment_crop. */
public final class FragmentCropBinding {

    /** Views of R.layout.crop_navbar, included as the top and the bottom bar. */
    public static final class Navbar {
        public final View container;
        public final View closeButton;
        public final View saveButton;

        /**
         * Lookups start at the included bar's root, so the top and bottom bars can share the same
         * child ids and still resolve to their own buttons.
         */
        Navbar(View root) {
            container = root.findViewById(R.id.container);
            closeButton = root.findViewById(R.id.close_button);
            saveButton = root.findViewById(R.id.save_button);
        }
    }

    private final View root;
    public final CropImageView cropImageView;
    public final View fit;
    public final View fill;
    public final View rotate;
    public final CropOrientationPickerView orientationPicker;
    public final Navbar topNavbar;
    public final Navbar bottomNavbar;

    private FragmentCropBinding(View root) {
        this.root = root;
        cropImageView = root.findViewById(R.id.crop_image_view);
        fit = root.findViewById(R.id.fit);
        fill = root.findViewById(R.id.fill);
        rotate = root.findViewById(R.id.rotate);
        orientationPicker = root.findViewById(R.id.orientation_picker);
        // A missing include id gives a null root here, and the Navbar constructor then throws
        // NullPointerException.
        topNavbar = new Navbar(root.findViewById(R.id.top_navbar));
        bottomNavbar = new Navbar(root.findViewById(R.id.bottom_navbar));
    }

    public View getRoot() {
        return root;
    }

    /**
     * The root is inflated unattached, using the parent for layout params, and is added last only
     * when asked. Asking with a null parent throws NullPointerException.
     */
    public static FragmentCropBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_crop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentCropBinding(root);
    }
}
