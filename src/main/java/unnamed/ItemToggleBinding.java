/*
 * View binding for the item_toggle layout, holding typed references to its root ConstraintLayout
 * and seven child views. inflate creates the layout and hands it to bind. bind looks up each child
 * by id in a fixed order and builds the binding only when every lookup succeeds; otherwise it
 * throws, naming the first id it could not find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rendania.client.views.IconDescriptionToggle;

import com.rendania.client.R;

public final class ItemToggleBinding {
    public final ConstraintLayout rootView;
    public final View background;
    public final ImageButton closeButton;
    public final View divider;
    public final Button actionButton;
    public final TextView titleView;
    public final IconDescriptionToggle firstToggle;
    public final IconDescriptionToggle secondToggle;

    public ItemToggleBinding(ConstraintLayout constraintLayout, View view, ImageButton imageButton, View view2, Button button, TextView textView, IconDescriptionToggle iconDescriptionToggle, IconDescriptionToggle iconDescriptionToggle2) {
        this.rootView = constraintLayout;
        this.background = view;
        this.closeButton = imageButton;
        this.divider = view2;
        this.actionButton = button;
        this.titleView = textView;
        this.firstToggle = iconDescriptionToggle;
        this.secondToggle = iconDescriptionToggle2;
    }

    /**
     * The view passed in must be the ConstraintLayout at the top of item_toggle, because it is
     * cast to that type when the binding is built.
     */
    public static ItemToggleBinding bind(View view) {
        // i always holds the id currently being looked up, so when a lookup returns null the error
        // message below can name that id.
        int i = R.id.background;
        View backgroundView = view.findViewById(i);
        if (backgroundView != null) {
            i = R.id.close_button;
            ImageButton imageButton = (ImageButton) view.findViewById(i);
            if (imageButton != null) {
                i = R.id.divider;
                View dividerView = view.findViewById(i);
                if (dividerView != null) {
                    // The action button field is filled from the publish_back_button id.
                    i = R.id.publish_back_button;
                    Button button = (Button) view.findViewById(i);
                    if (button != null) {
                        i = R.id.title;
                        TextView textView = (TextView) view.findViewById(i);
                        if (textView != null) {
                            i = R.id.toggleButton1;
                            IconDescriptionToggle iconDescriptionToggle = (IconDescriptionToggle) view.findViewById(i);
                            if (iconDescriptionToggle != null) {
                                i = R.id.toggleButton2;
                                IconDescriptionToggle iconDescriptionToggle2 = (IconDescriptionToggle) view.findViewById(i);
                                if (iconDescriptionToggle2 != null) {
                                    return new ItemToggleBinding((ConstraintLayout) view, backgroundView, imageButton, dividerView, button, textView, iconDescriptionToggle, iconDescriptionToggle2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed lookup. For example, if background and close_button are found
        // but divider is not, i still holds R.id.divider and the message carries the divider's
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ItemToggleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attach set to false and adds the view by hand when attachToParent is true,
        // so the layout params come from viewGroup either way; viewGroup may be null only when
        // attachToParent is false.
        View inflate = layoutInflater.inflate(R.layout.item_toggle, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
