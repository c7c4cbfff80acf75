/*
 * Binds the image viewer layout's child views into final fields so callers reach them without
 * repeated lookups. inflate adds fragment_image_viewer straight into the given parent and then
 * binds against that parent, so the parent becomes the binding's root. bind looks up eight
 * required views in a fixed order. The first one missing stops the lookup, and a
 * NullPointerException naming its resource is thrown instead of returning a partial binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.rendania.client.R;

import com.rendania.client.ui.positioning.InnerBoundedImageViewTouch;

public final class ImageViewerBinding {
    public final FrameLayout bottomFrame;

    public final FrameLayout container;

    public final View divider;

    public final FrameLayout progressFrame;

    public final ProgressBar progressBar;

    /**
     * Holds the view passed to bind; after inflate this is the parent group itself, not a separate
     * layout root.
     */
    public final View root;

    public final View overlay;

    public final FrameLayout topFrame;

    public final InnerBoundedImageViewTouch touchImage;

    public ImageViewerBinding(View root, InnerBoundedImageViewTouch touchImage,
            FrameLayout container, View overlay, FrameLayout topFrame, FrameLayout bottomFrame,
            FrameLayout progressFrame, View divider, ProgressBar progressBar) {
        this.root = root;
        this.touchImage = touchImage;
        this.container = container;
        this.overlay = overlay;
        this.topFrame = topFrame;
        this.bottomFrame = bottomFrame;
        this.progressFrame = progressFrame;
        this.divider = divider;
        this.progressBar = progressBar;
    }

    public static ImageViewerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            // The layout is attached to parent and parent is then the lookup root, so a null
            // parent is rejected before anything is inflated.
            throw new NullPointerException("parent");
        }
        // The two-argument inflate with a non-null parent attaches the inflated views to it; its
        // return value is not needed because bind searches the parent's whole subtree.
        inflater.inflate(R.layout.fragment_image_viewer, parent);
        return bind(parent);
    }

    public static ImageViewerBinding bind(View rootView) {
        // The first required view that is missing is reported by its resource name.
        int id;
        // Any break jumps past the return to the error path; reaching the return means all eight
        // lookups found a view.
        missingId: {
            id = R.id.touch_image;
            InnerBoundedImageViewTouch touchImage = rootView.findViewById(id);
            if (touchImage == null) {
                break missingId;
            }

            id = R.id.video_main_container;
            FrameLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.video_overlay;
            View overlay = rootView.findViewById(id);
            if (overlay == null) {
                break missingId;
            }

            id = R.id.video_top_controls;
            FrameLayout topFrame = rootView.findViewById(id);
            if (topFrame == null) {
                break missingId;
            }

            id = R.id.video_bottom_controls;
            FrameLayout bottomFrame = rootView.findViewById(id);
            if (bottomFrame == null) {
                break missingId;
            }

            id = R.id.progress_frame;
            FrameLayout progressFrame = rootView.findViewById(id);
            if (progressFrame == null) {
                break missingId;
            }

            id = R.id.video_divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.loading;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            return new ImageViewerBinding(rootView, touchImage, container, overlay,
                topFrame, bottomFrame, progressFrame, divider, progressBar);
        }
        // getResourceName turns the numeric id into its package:type/entry name for a readable
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
