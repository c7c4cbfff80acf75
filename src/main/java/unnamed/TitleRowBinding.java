/*
 * View binding for a title row whose root is a LinearLayout with a required TextView of ID title.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rendania.client.R;

public final class TitleRowBinding {

    /**
     * Inflates without attaching and then adds the view itself when requested, so attachToParent
     * true needs a non-null parent.
     */
    public static TitleRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        final View view = inflater.inflate(R.layout.item_title_row, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    /**
     * Throws NullPointerException naming the missing resource ID when the title view is absent.
     * The root cast throws ClassCastException if the root is not a LinearLayout.
     */
    public static TitleRowBinding bind(@NonNull View rootView) {

        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        if (titleView == null) {
            String resId = rootView.getResources().getResourceName(R.id.title);
            throw new NullPointerException("Missing required view with ID: ".concat(resId));
        }

        return new TitleRowBinding((LinearLayout) rootView, titleView);
    }

    public final LinearLayout rootView;

    public final TextView titleView;

    public TitleRowBinding(LinearLayout linearLayout, TextView titleView) {
        this.rootView = linearLayout;
        this.titleView = titleView;
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }
}
