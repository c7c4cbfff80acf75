/*
 * Binds the multi-select asset list layout in the same way as the other bindings. inflate builds
 * the tree, and bind finds its six child views by id, throwing on the first one that is missing.
 * The constructor stores the views with the root, which is cast to FrameLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.client.R;

/** Views of R.layout.fragment_multi_select_asset_list, found by id. */
public final class FragmentMultiSelectAssetListBinding {
  /**
   * The layout's top view, returned by getRoot; the layout's top element must be a FrameLayout.
   */
  public final FrameLayout rootView;
  public final ImageView btnBack;
  public final TextView header;
  public final TextView frameTitle;
  public final TextView btnMore;
  public final RecyclerView recyclerView;
  public final ProgressBar progress;

  /**
   * Stores views that bind has already checked; calling it directly skips those checks.
   */
  public FragmentMultiSelectAssetListBinding(FrameLayout rootView, ImageView btnBack, TextView header, TextView frameTitle, TextView btnMore, RecyclerView recyclerView, ProgressBar progress) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.header = header;
    this.frameTitle = frameTitle;
    this.btnMore = btnMore;
    this.recyclerView = recyclerView;
    this.progress = progress;
  }

  /**
   * Lookups run in field order, from btnBack to progress, and stop at the first null. The
   * NullPointerException message carries that id's resource name.
   */
  public static FragmentMultiSelectAssetListBinding bind(View rootView) {
    ImageView btnBack = rootView.findViewById(R.id.btnBack);
    if (btnBack == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.btnBack)));
    }
    TextView header = rootView.findViewById(R.id.header);
    if (header == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.header)));
    }
    TextView frameTitle = rootView.findViewById(R.id.frameTitle);
    if (frameTitle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.frameTitle)));
    }
    TextView btnMore = rootView.findViewById(R.id.btnMore);
    if (btnMore == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.btnMore)));
    }
    RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.recyclerView)));
    }
    ProgressBar progress = rootView.findViewById(R.id.progress);
    if (progress == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.progress)));
    }
    // The cast throws ClassCastException when the root is not a FrameLayout.
    return new FragmentMultiSelectAssetListBinding((FrameLayout) rootView, btnBack, header, frameTitle, btnMore, recyclerView, progress);
  }

  public static FragmentMultiSelectAssetListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
    // With attachToRoot true viewGroup must be non-null; the view is added before bind, so a
    // failed bind leaves it attached.
    View view = layoutInflater.inflate(R.layout.fragment_multi_select_asset_list, viewGroup, false);
    if (attachToRoot) {
      viewGroup.addView(view);
    }
    return bind(view);
  }

  public FrameLayout getRoot() {
    return this.rootView;
  }
}
