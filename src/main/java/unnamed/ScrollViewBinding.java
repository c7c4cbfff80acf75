/*
 * Binds the image, content, button, input, title, subtitle and divider views of the
 * custom_error_dialog layout, whose root must be a ScrollView. inflate inflates without attaching,
 * adds the view to the parent only when asked, and binds the new view. bind looks the views up in
 * a fixed order. The first one missing throws a NullPointerException naming its resource, so no
 * partial binding is returned.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rendania.client.R;

public final class ScrollViewBinding {
    public final ScrollView rootView;

    public final Button button;

    public final EditText editText;

    public final LinearLayout content;

    public final ImageView image;

    public final View divider;

    public final TextView subtitleText;

    public final TextView titleText;

    /**
     * The parameter order differs from the field order, so callers must pass image, content,
     * button, input, title, subtitle and divider in exactly this sequence.
     */
    public ScrollViewBinding(ScrollView rootView, ImageView image, LinearLayout content, Button button,
            EditText input, TextView titleText, TextView subtitleText, View divider) {
        this.rootView = rootView;
        this.button = button;
        // The input parameter is stored in the editText field.
        this.editText = input;
        this.content = content;
        this.image = image;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static ScrollViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false lets parent supply layout parameters without attaching; when
        // attachToParent is true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.custom_error_dialog,
            parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollViewBinding bind(View rootView) {
        // The first required view that is missing is reported by its resource name.
        int id;
        // Each failed lookup breaks out with id still naming that view, skipping the constructor
        // call below.
        missingId: {
            id = R.id.iv;
            ImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            id = R.id.content;
            LinearLayout content = rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            id = R.id.btn_dialog;
            Button button = rootView.findViewById(id);
            if (button == null) {
                break missingId;
            }

            id = R.id.et_comment;
            EditText input = rootView.findViewById(id);
            if (input == null) {
                break missingId;
            }

            id = R.id.tw_dialog_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tw_dialog_subtitle;
            TextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.separator;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ScrollView; any other root type throws
            // ClassCastException.
            return new ScrollViewBinding((ScrollView) rootView, image, content, button, input, titleText, subtitleText, divider);
        }
        // getResourceName turns the numeric id into a readable package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
