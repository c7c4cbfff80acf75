/*
 * Binds the frame asset list layout. inflate creates the view tree and hands it to bind, which
 * finds its nine child views by id and stops at the first missing one. The constructor stores
 * them, with the root, in public final fields. The root is cast to LinearLayout, so the layout's
 * top element must be one.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.client.R;

/** Views of R.layout.fragment_frame_asset_list, found by id. */
public final class FragmentFrameAssetListBinding {
  /**
   * The layout's top view, also returned by getRoot.
   */
  public final LinearLayout rootView;
  public final RecyclerView recycler;
  public final LinearLayout albumHeader;
  public final TextView albumHeaderText;
  public final LinearLayout autoAddHeader;
  public final TextView autoAddText;
  public final TextView emptyState;
  public final ProgressBar loading;
  public final TextView accessNotice;
  public final View overlay;

  /**
   * Takes views that are already found; bind is the path that checks each one exists before
   * calling this.
   */
  public FragmentFrameAssetListBinding(LinearLayout rootView, RecyclerView recycler, LinearLayout albumHeader, TextView albumHeaderText, LinearLayout autoAddHeader, TextView autoAddText, TextView emptyState, ProgressBar loading, TextView accessNotice, View overlay) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.albumHeader = albumHeader;
    this.albumHeaderText = albumHeaderText;
    this.autoAddHeader = autoAddHeader;
    this.autoAddText = autoAddText;
    this.emptyState = emptyState;
    this.loading = loading;
    this.accessNotice = accessNotice;
    this.overlay = overlay;
  }

  /**
   * Views are looked up in field order, and the first absent id throws NullPointerException. For
   * example, a layout without recycler fails before albumHeader is looked up, so only one missing
   * view is reported per call.
   */
  public static FragmentFrameAssetListBinding bind(View rootView) {
    RecyclerView recycler = rootView.findViewById(R.id.recycler);
    if (recycler == null) {
      // getResourceName turns the integer id into its package:type/name form, so the message names
      // the view that is missing rather than a bare number.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.recycler)));
    }
    LinearLayout albumHeader = rootView.findViewById(R.id.albumHeader);
    if (albumHeader == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.albumHeader)));
    }
    TextView albumHeaderText = rootView.findViewById(R.id.albumHeaderText);
    if (albumHeaderText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.albumHeaderText)));
    }
    LinearLayout autoAddHeader = rootView.findViewById(R.id.autoAddHeader);
    if (autoAddHeader == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.autoAddHeader)));
    }
    TextView autoAddText = rootView.findViewById(R.id.autoAddText);
    if (autoAddText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.autoAddText)));
    }
    TextView emptyState = rootView.findViewById(R.id.emptyState);
    if (emptyState == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.emptyState)));
    }
    ProgressBar loading = rootView.findViewById(R.id.loading);
    if (loading == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.loading)));
    }
    TextView accessNotice = rootView.findViewById(R.id.accessNotice);
    if (accessNotice == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.accessNotice)));
    }
    View overlay = rootView.findViewById(R.id.overlay);
    if (overlay == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.overlay)));
    }
    // The cast throws ClassCastException if rootView is not a LinearLayout, after every child
    // lookup has already passed.
    return new FragmentFrameAssetListBinding((LinearLayout) rootView, recycler, albumHeader, albumHeaderText, autoAddHeader, autoAddText, emptyState, loading, accessNotice, overlay);
  }

  public static FragmentFrameAssetListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
    // Inflating with attach false keeps control of attachment here, while viewGroup still supplies
    // layout params. viewGroup must be non-null when attachToRoot is true.
    View view = layoutInflater.inflate(R.layout.fragment_frame_asset_list, viewGroup, false);
    if (attachToRoot) {
      viewGroup.addView(view);
    }
    // bind runs after any addView, so a missing view throws with the new view already added to the
    // parent.
    return bind(view);
  }

  public LinearLayout getRoot() {
    return this.rootView;
  }
}
