/*
 * show() packs the name, numbers and labels into arguments and sets the calling fragment as
 * target. onCreateDialog rebuilds the list from those arguments, so it survives the dialog being
 * recreated. A tap looks up the number at the same index and passes it, with the name, back to the
 * target.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose one of a contact's phone numbers; the choice goes to the fragment that
 * opened the dialog.
 */
public class ContactPickerDialog extends DialogFragment {
    private static final String ARG_NAME = "ARG_NAME";
    private static final String ARG_NUMBERS = "ARG_NUMBERS";
    private static final String ARG_LABELS = "ARG_LABELS";

    public interface ContactPickListener {
        void onContactPicked(String destination, String name);
    }

    /**
     * The bound type makes callers pass a fragment that implements the listener. setTargetFragment
     * is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static <T extends Fragment & ContactPickListener> void show(T listener, FragmentManager fragmentManager,
            String displayName, List<String> numbers, List<String> labels) {
        ContactPickerDialog dialog = new ContactPickerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, displayName);
        args.putStringArrayList(ARG_NUMBERS, new ArrayList<>(numbers));
        args.putStringArrayList(ARG_LABELS, new ArrayList<>(labels));
        dialog.setArguments(args);
        dialog.setTargetFragment(listener, 0);
        dialog.show(fragmentManager, "ContactPickerDialog");
    }

    @NonNull
    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String name = args.getString(ARG_NAME);
        List<String> numbers = args.getStringArrayList(ARG_NUMBERS);
        List<String> labels = args.getStringArrayList(ARG_LABELS);
        String[] items = new String[numbers.size()];
        for (int i = 0; i < items.length; i++) {
            // Labels are matched to numbers by index. A missing, out-of-range or empty label
            // leaves just the number: label Mobile with 555 gives "Mobile: 555", and no label
            // gives "555".
            String label = labels != null && i < labels.size() ? labels.get(i) : null;
            items[i] = label == null || label.isEmpty() ? numbers.get(i) : label + ": " + numbers.get(i);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(name)
                .setItems(items, (dialogInterface, which) -> {
                    Fragment target = getTargetFragment();
                    // instanceof is false for a null target, so without a listening target the
                    // pick is dropped.
                    if (target instanceof ContactPickListener) {
                        ((ContactPickListener) target).onContactPicked(numbers.get(which), name);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
