/*
 * View binding for the webimage_task_list_item layout: it finds the title, subtitle, image
 * container, description and action views under a FrameLayout root and holds them in final fields.
 * Callers either inflate through inflate() or pass an already inflated root to bind(); both end in
 * bind(), which throws if any view is absent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendania.client.R;

public final class ListItemBinding {
  public final TextView actionView;
  public final TextView descriptionView;
  public final FrameLayout imageContainer;
  public final FrameLayout rootView;
  public final TextView subtitleView;
  public final TextView titleView;

  public ListItemBinding(FrameLayout rootView, TextView titleView, TextView subtitleView,
      FrameLayout imageContainer, TextView descriptionView, TextView actionView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.imageContainer = imageContainer;
    this.descriptionView = descriptionView;
    this.actionView = actionView;
  }

  public static ListItemBinding bind(View rootView) {
    // i always holds the id being looked up, so the exception names the first missing view; if
    // subtitle_view is absent, i is R.id.subtitle_view when the loop of checks stops.
    int i = R.id.title_view;
    TextView titleView = rootView.findViewById(R.id.title_view);
    if (titleView != null) {
      i = R.id.subtitle_view;
      TextView subtitleView = rootView.findViewById(R.id.subtitle_view);
      if (subtitleView != null) {
        i = R.id.image_container;
        FrameLayout imageContainer = rootView.findViewById(R.id.image_container);
        if (imageContainer != null) {
          i = R.id.description_view;
          TextView descriptionView = rootView.findViewById(R.id.description_view);
          if (descriptionView != null) {
            i = R.id.action_view;
            TextView actionView = rootView.findViewById(R.id.action_view);
            if (actionView != null) {
              // The root must itself be a FrameLayout, or this cast throws ClassCastException.
              return new ListItemBinding((FrameLayout) rootView, titleView, subtitleView, imageContainer, descriptionView, actionView);
            }
          }
        }
      }
    }
    // Reached only when some findViewById returned null.
    String resourceName = rootView.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public static ListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
      boolean attachToRoot) {
    // Inflated with attachToRoot false so inflate returns the item view itself rather than the
    // parent; the view is then added by hand, which needs a non-null viewGroup.
    View view = layoutInflater.inflate(R.layout.webimage_task_list_item, viewGroup, false);
    if (attachToRoot) {
      viewGroup.addView(view);
    }
    return bind(view);
  }

  public FrameLayout getRoot() {
    return this.rootView;
  }
}
