/*
 * Binds the title, icon, subtitle and value views of the view_screen_details layout, whose root
 * must be a LinearLayout. inflate always inflates without attaching, adds the new view to the
 * parent only when attachToParent is true, and then binds that view. bind checks the four views in
 * that order and throws a NullPointerException naming the first one missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.client.R;

public final class InfoRowBinding {
    public final LinearLayout rootView;

    public final ImageView icon;

    public final TextView subtitle;

    public final TextView title;

    public final TextView value;

    public InfoRowBinding(LinearLayout rootView, TextView title, ImageView icon, TextView subtitle,
            TextView value) {
        this.rootView = rootView;
        this.title = title;
        this.icon = icon;
        this.subtitle = subtitle;
        this.value = value;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static InfoRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false lets parent supply layout parameters without attaching yet; when
        // attachToParent is true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.view_screen_details, parent,
            false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InfoRowBinding bind(View rootView) {
        // The first required view that is missing is reported by its resource name.
        int id;
        // A break leaves this block with id still set to the failed lookup, skipping the
        // constructor call.
        missingId: {
            id = R.id.tw_title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.iv_drop_down;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.tw_subtitle;
            TextView subtitle = rootView.findViewById(id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.tw_value;
            TextView value = rootView.findViewById(id);
            if (value == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout; any other root type throws
            // ClassCastException here.
            return new InfoRowBinding((LinearLayout) rootView, title, icon, subtitle, value);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
