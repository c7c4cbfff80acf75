/*
 * Looks up the grid cell's views once, so holders can read them as fields. inflate creates the
 * layout without attaching it, adds it to the parent itself if asked, then calls bind. bind
 * requires every listed id and throws NullPointerException naming the first one missing. The root
 * is cast to FrameLayout, so the layout's root must be a FrameLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.rendania.client.R;
import com.rendania.client.views.BulkAddCheckbox;

/** Views of R.layout.item_asset_grid, found by id. */
public final class AssetBinding {
  /**
   * rootView is the inflated cell itself; every other field is a view found inside it.
   */
  public final FrameLayout rootView;
  public final FrameLayout container;
  public final FrameLayout overrideView;
  public final ImageView viewHolderMainImageView;
  public final ImageView videoIndicator;
  public final ImageView selectedBadge;
  public final BulkAddCheckbox checkbox;

  public AssetBinding(FrameLayout rootView, FrameLayout container, FrameLayout overrideView, ImageView viewHolderMainImageView, ImageView videoIndicator, ImageView selectedBadge, BulkAddCheckbox checkbox) {
    this.rootView = rootView;
    this.container = container;
    this.overrideView = overrideView;
    this.viewHolderMainImageView = viewHolderMainImageView;
    this.videoIndicator = videoIndicator;
    this.selectedBadge = selectedBadge;
    this.checkbox = checkbox;
  }

  /**
   * Checks run in field order, so the error names the first id absent from rootView's tree.
   */
  public static AssetBinding bind(View rootView) {
    FrameLayout container = rootView.findViewById(R.id.container);
    if (container == null) {
      // getResourceName turns the numeric id into its full resource name, so the message says
      // which view is missing.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.container)));
    }
    FrameLayout overrideView = rootView.findViewById(R.id.overrideView);
    if (overrideView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.overrideView)));
    }
    ImageView viewHolderMainImageView = rootView.findViewById(R.id.viewHolderMainImageView);
    if (viewHolderMainImageView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.viewHolderMainImageView)));
    }
    ImageView videoIndicator = rootView.findViewById(R.id.videoIndicator);
    if (videoIndicator == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.videoIndicator)));
    }
    ImageView selectedBadge = rootView.findViewById(R.id.selectedBadge);
    if (selectedBadge == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.selectedBadge)));
    }
    BulkAddCheckbox checkbox = rootView.findViewById(R.id.checkbox);
    if (checkbox == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.checkbox)));
    }
    // A root that is not a FrameLayout fails here with ClassCastException, after all the ids were
    // found.
    return new AssetBinding((FrameLayout) rootView, container, overrideView, viewHolderMainImageView, videoIndicator, selectedBadge, checkbox);
  }

  public static AssetBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
    // Inflating with attachToRoot false returns the inflated cell rather than the parent, which
    // bind needs. Attaching is then done by addView when the caller asks for it.
    View view = layoutInflater.inflate(R.layout.item_asset_grid, viewGroup, false);
    if (attachToRoot) {
      viewGroup.addView(view);
    }
    return bind(view);
  }

  public FrameLayout getRoot() {
    return this.rootView;
  }
}
