/*
 * Holds the views of item_activity_asset. inflate builds the layout. bind looks up the one
 * required child and throws at once if it is absent, so a layout without the image view is
 * rejected before any field is used.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.rendania.client.R;

/** Views of R.layout.item_activity_asset, found by id. */
public final class ActivityAssetBinding {
  public final FrameLayout rootView;
  public final ImageView mainImageView;

  public ActivityAssetBinding(FrameLayout rootView, ImageView mainImageView) {
    this.rootView = rootView;
    this.mainImageView = mainImageView;
  }

  public static ActivityAssetBinding bind(View rootView) {
    ImageView mainImageView = rootView.findViewById(R.id.mainImageView);
    if (mainImageView == null) {
      // The message names the missing id, which points straight at the layout that lacks it.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.mainImageView)));
    }
    // The cast assumes the layout's root is a FrameLayout; any other root throws
    // ClassCastException here.
    return new ActivityAssetBinding((FrameLayout) rootView, mainImageView);
  }

  public static ActivityAssetBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
    // Inflating with false makes the call return the inflated view rather than the parent; with
    // attachToRoot true, a null viewGroup throws at addView.
    View view = layoutInflater.inflate(R.layout.item_activity_asset, viewGroup, false);
    if (attachToRoot) {
      viewGroup.addView(view);
    }
    return bind(view);
  }

  public FrameLayout getRoot() {
    return this.rootView;
  }
}
