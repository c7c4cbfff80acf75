/*
 * Gives typed access to the root and fourteen child views of the member_asset_grid layout. inflate
 * builds the layout and passes its root to bind, which looks up each child by id, stops on the
 * first one that cannot be found, and hands them all to the constructor. The root must be a
 * LinearLayout because bind casts it, and every field is final and set once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.client.R;

/** Views of R.layout.member_asset_grid, found by id. */
public final class MemberAssetGridBinding {
  /**
   * The layout's root, the same view bind received; getRoot returns it too.
   */
  public final LinearLayout rootView;
  public final Toolbar toolbar;
  public final ImageView avatar;
  public final TextView userName;
  public final Button requestButton;
  public final TextView dateLabel;
  public final TextView dateText;
  public final TextView countText;
  public final TextView selectedCountText;
  public final Button bulkSelectButton;
  public final LinearLayout playlistBanner;
  public final TextView pendingText;
  public final RecyclerView recyclerView;
  public final TextView emptyPlaceholder;
  public final ProgressBar progress;

  /**
   * Stores the views as given without checking them; bind is the path that ensures none of them is
   * null.
   */
  public MemberAssetGridBinding(LinearLayout rootView, Toolbar toolbar, ImageView avatar, TextView userName, Button requestButton, TextView dateLabel, TextView dateText, TextView countText, TextView selectedCountText, Button bulkSelectButton, LinearLayout playlistBanner, TextView pendingText, RecyclerView recyclerView, TextView emptyPlaceholder, ProgressBar progress) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.avatar = avatar;
    this.userName = userName;
    this.requestButton = requestButton;
    this.dateLabel = dateLabel;
    this.dateText = dateText;
    this.countText = countText;
    this.selectedCountText = selectedCountText;
    this.bulkSelectButton = bulkSelectButton;
    this.playlistBanner = playlistBanner;
    this.pendingText = pendingText;
    this.recyclerView = recyclerView;
    this.emptyPlaceholder = emptyPlaceholder;
    this.progress = progress;
  }

  /**
   * Looks up the children in a fixed order, and the first id that findViewById cannot resolve ends
   * the call with a NullPointerException. A layout that lost its avatar, for example, fails here
   * with the avatar id in the message rather than failing later when the field is first used.
   */
  public static MemberAssetGridBinding bind(View rootView) {
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    if (toolbar == null) {
      // getResourceName turns the numeric id into its readable resource name for the message.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.toolbar)));
    }
    ImageView avatar = rootView.findViewById(R.id.avatar);
    if (avatar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.avatar)));
    }
    TextView userName = rootView.findViewById(R.id.userName);
    if (userName == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.userName)));
    }
    Button requestButton = rootView.findViewById(R.id.requestButton);
    if (requestButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.requestButton)));
    }
    TextView dateLabel = rootView.findViewById(R.id.dateLabel);
    if (dateLabel == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.dateLabel)));
    }
    TextView dateText = rootView.findViewById(R.id.dateText);
    if (dateText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.dateText)));
    }
    TextView countText = rootView.findViewById(R.id.countText);
    if (countText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.countText)));
    }
    TextView selectedCountText = rootView.findViewById(R.id.selectedCountText);
    if (selectedCountText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.selectedCountText)));
    }
    Button bulkSelectButton = rootView.findViewById(R.id.bulkSelectButton);
    if (bulkSelectButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.bulkSelectButton)));
    }
    LinearLayout playlistBanner = rootView.findViewById(R.id.playlistBanner);
    if (playlistBanner == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.playlistBanner)));
    }
    TextView pendingText = rootView.findViewById(R.id.pendingText);
    if (pendingText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.pendingText)));
    }
    RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.recyclerView)));
    }
    TextView emptyPlaceholder = rootView.findViewById(R.id.emptyPlaceholder);
    if (emptyPlaceholder == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.emptyPlaceholder)));
    }
    ProgressBar progress = rootView.findViewById(R.id.progress);
    if (progress == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.progress)));
    }
    // The cast needs the root view to be a LinearLayout; any other root throws ClassCastException
    // here, after all the child lookups have passed.
    return new MemberAssetGridBinding((LinearLayout) rootView, toolbar, avatar, userName, requestButton, dateLabel, dateText, countText, selectedCountText, bulkSelectButton, playlistBanner, pendingText, recyclerView, emptyPlaceholder, progress);
  }

  /**
   * Inflates with attachToRoot false so the returned view is the layout root itself, then attaches
   * it by hand if asked. viewGroup is still passed so the root gets layout params from that
   * parent. With attachToRoot true, viewGroup must not be null because addView is called on it.
   */
  public static MemberAssetGridBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
    View view = layoutInflater.inflate(R.layout.member_asset_grid, viewGroup, false);
    if (attachToRoot) {
      viewGroup.addView(view);
    }
    return bind(view);
  }

  /**
   * Returns the same object as the public rootView field.
   */
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
