package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rendania.client.R;

/**
 * Shown when the user picks a source row the app keeps itself: it explains the row and offers no
 * removal.
 */
public class ManagedSourceDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.settings_sources_header)
                .setMessage(R.string.managed_source_message)
                .setPositiveButton(R.string.action_ok, null)
                .create();
    }
}
