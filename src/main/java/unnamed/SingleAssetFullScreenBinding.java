/*
 * Keeps the views of the single_asset_full layout: a player view, a zoomable image view and a
 * close button inside one container. inflate creates the tree, adds it to the parent only when
 * asked, and wraps the root. The root is stored as a plain View, so no particular root element
 * type is needed.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.PlayerView;
import com.rendania.client.R;
import com.rendania.client.views.ImageZoomView;

/** Views of R.layout.single_asset_full. */
public final class SingleAssetFullScreenBinding {

    private final View root;
    public final ViewGroup singleAssetFullLayout;
    public final PlayerView playerView;
    public final ImageZoomView imageZoomView;
    public final View closeButton;

    private SingleAssetFullScreenBinding(View root) {
        this.root = root;
        singleAssetFullLayout = root.findViewById(R.id.single_asset_full_layout);
        playerView = root.findViewById(R.id.single_asset_full_player_view);
        imageZoomView = root.findViewById(R.id.single_asset_full_image_zoom_view);
        closeButton = root.findViewById(R.id.close_button);
    }

    public View getRoot() {
        return root;
    }

    public static SingleAssetFullScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the inflater returns the layout's own root rather than the
        // parent. The root is added by hand only when attachToParent is set.
        View root = inflater.inflate(R.layout.single_asset_full, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SingleAssetFullScreenBinding(root);
    }
}
