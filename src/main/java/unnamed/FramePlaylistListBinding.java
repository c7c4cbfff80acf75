/*
 * Holds typed references to the views of the frame_playlist_list layout inside a FrameLayout root.
 * inflate defers to bind, which resolves every child by id and throws NullPointerException naming
 * the first missing id, so no field is null after bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.client.R;

/** Views of R.layout.frame_playlist_list, found by id. */
public final class FramePlaylistListBinding {
  public final FrameLayout rootView;
  public final Toolbar toolbar;
  public final RecyclerView recyclerView;
  public final TextView empty;
  public final ProgressBar progress;

  public FramePlaylistListBinding(FrameLayout rootView, Toolbar toolbar, RecyclerView recyclerView, TextView empty, ProgressBar progress) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
    this.empty = empty;
    this.progress = progress;
  }

  /**
   * Lookup order is toolbar, recyclerView, empty, progress, and only the first missing view is
   * reported.
   */
  public static FramePlaylistListBinding bind(View rootView) {
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    if (toolbar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.toolbar)));
    }
    RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.recyclerView)));
    }
    TextView empty = rootView.findViewById(R.id.empty);
    if (empty == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.empty)));
    }
    ProgressBar progress = rootView.findViewById(R.id.progress);
    if (progress == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.progress)));
    }
    // Fails with ClassCastException when rootView is not a FrameLayout.
    return new FramePlaylistListBinding((FrameLayout) rootView, toolbar, recyclerView, empty, progress);
  }

  public static FramePlaylistListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
    // The view is inflated unattached, using viewGroup only for layout params, then added by hand
    // when attachToRoot is true; that path needs a non-null viewGroup.
    View view = layoutInflater.inflate(R.layout.frame_playlist_list, viewGroup, false);
    if (attachToRoot) {
      viewGroup.addView(view);
    }
    return bind(view);
  }

  public FrameLayout getRoot() {
    return this.rootView;
  }
}
