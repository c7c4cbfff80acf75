/*
 * Holds typed references to the views of the frame_playlist_grid layout, whose root must be a
 * FrameLayout. inflate builds the view tree and then calls bind, which looks up each required
 * child by id and fails fast with the resource name of the first one missing, so a binding made by
 * bind never holds a null view. The constructor is public but does no checks itself, so bind is
 * the path that guarantees every field is set.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.client.R;

/** Views of R.layout.frame_playlist_grid, found by id. */
public final class FramePlaylistGridBinding {
  /**
   * Public field as well as getRoot, and both give the same FrameLayout.
   */
  public final FrameLayout rootView;
  public final Toolbar toolbar;
  public final ImageView moreButton;
  public final ComposeView composeView;
  public final TextView countText;
  /**
   * progressBar and progress are two separate ProgressBar views with different ids.
   */
  public final ProgressBar progressBar;
  public final Button editPhotosButton;
  public final RecyclerView recycler;
  public final ProgressBar progress;

  public FramePlaylistGridBinding(FrameLayout rootView, Toolbar toolbar, ImageView moreButton, ComposeView composeView, TextView countText, ProgressBar progressBar, Button editPhotosButton, RecyclerView recycler, ProgressBar progress) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.moreButton = moreButton;
    this.composeView = composeView;
    this.countText = countText;
    this.progressBar = progressBar;
    this.editPhotosButton = editPhotosButton;
    this.recycler = recycler;
    this.progress = progress;
  }

  /**
   * Checks children in field order and stops at the first missing one. For example, a layout
   * lacking both moreButton and recycler reports only moreButton. The message is built from
   * getResourceName, so it shows the full id name rather than a number.
   */
  public static FramePlaylistGridBinding bind(View rootView) {
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    if (toolbar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.toolbar)));
    }
    ImageView moreButton = rootView.findViewById(R.id.moreButton);
    if (moreButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.moreButton)));
    }
    ComposeView composeView = rootView.findViewById(R.id.composeView);
    if (composeView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.composeView)));
    }
    TextView countText = rootView.findViewById(R.id.countText);
    if (countText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.countText)));
    }
    ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
    if (progressBar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.progressBar)));
    }
    Button editPhotosButton = rootView.findViewById(R.id.editPhotosButton);
    if (editPhotosButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.editPhotosButton)));
    }
    RecyclerView recycler = rootView.findViewById(R.id.recycler);
    if (recycler == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.recycler)));
    }
    ProgressBar progress = rootView.findViewById(R.id.progress);
    if (progress == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.progress)));
    }
    // The cast throws ClassCastException if the root passed in is not a FrameLayout.
    return new FramePlaylistGridBinding((FrameLayout) rootView, toolbar, moreButton, composeView, countText, progressBar, editPhotosButton, recycler, progress);
  }

  public static FramePlaylistGridBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
    // attachToRoot is not passed on to inflate. The view is inflated against viewGroup for its
    // layout params only, then added by hand, so a null viewGroup with attachToRoot true throws on
    // addView.
    View view = layoutInflater.inflate(R.layout.frame_playlist_grid, viewGroup, false);
    if (attachToRoot) {
      viewGroup.addView(view);
    }
    return bind(view);
  }

  public FrameLayout getRoot() {
    return this.rootView;
  }
}
