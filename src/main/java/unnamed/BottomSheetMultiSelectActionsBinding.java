/*
 * Holds the multi-select action sheet's root and its cancel, close, confirm and delete buttons.
 * They are filled either by inflating the layout or by binding a view that is already inflated.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rendania.client.R;

public final class BottomSheetMultiSelectActionsBinding {
    public final LinearLayout rootView;

    public final Button cancelButton;

    public final Button closeButton;

    public final Button confirmButton;

    public final Button deleteButton;

    public BottomSheetMultiSelectActionsBinding(LinearLayout rootView, Button cancelButton,
            Button closeButton, Button confirmButton, Button deleteButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.confirmButton = confirmButton;
        this.deleteButton = deleteButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static BottomSheetMultiSelectActionsBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are dropped and the view is not attached
        // anywhere.
        return bind(inflater.inflate(R.layout.bottom_sheet_multi_select_actions, null, false));
    }

    public static BottomSheetMultiSelectActionsBinding bind(View rootView) {
        // The root must be a LinearLayout, or the cast throws ClassCastException. Each button is
        // found by id under that root.
        return new BottomSheetMultiSelectActionsBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.cancel_button),
                rootView.findViewById(R.id.close_button),
                rootView.findViewById(R.id.confirm_button),
                rootView.findViewById(R.id.delete_button));
    }
}
