package unnamed;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs that show an icon above a title; both come in the arguments.
 */
public class BaseDialogFragment extends DialogFragment {

    public static Bundle createArguments(int iconResId, int titleResId) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_INT_ICON", iconResId);
        args.putInt("EXTRA_INT_TITLE", titleResId);
        return args;
    }
}
