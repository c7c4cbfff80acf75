/*
 * A dialog that shows the email address passed to newInstance. Its positive button copies the
 * address to the clipboard and confirms with a toast, and its negative button only dismisses the
 * dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rendania.client.R;

/**
 * Shows the frame's own email address, to which photos can be mailed, and copies it on request.
 */
public class FrameEmailDialogFragment extends DialogFragment {

    /**
     * The argument key under which newInstance stores the address and onCreateDialog reads it
     * back.
     */
    private static final String EXTRA_EMAIL = "EXTRA_STRING_EMAIL";

    public static FrameEmailDialogFragment newInstance(String emailAddress) {
        FrameEmailDialogFragment fragment = new FrameEmailDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_EMAIL, emailAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The address is read from the arguments, so it survives the fragment being recreated. A
        // missing key gives null.
        String email = requireArguments().getString(EXTRA_EMAIL);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.frame_email_title)
                .setMessage(getString(R.string.frame_email_message, email))
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.frame_email_copy, (dialog, which) -> copy(email))
                .create();
    }

    /**
     * Called from the positive button's lambda with the address that was read when the dialog was
     * built.
     */
    private void copy(String email) {
        Context context = requireContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled with the dialog title string; the toast confirms the copy.
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.frame_email_title), email));
        Toast.makeText(context, R.string.frame_email_copied, Toast.LENGTH_SHORT).show();
    }
}
