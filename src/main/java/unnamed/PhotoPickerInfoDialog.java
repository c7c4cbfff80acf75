package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rendania.client.R;

/**
 * Explains the photo picker: what is selected is added to the chosen frames.
 */
public class PhotoPickerInfoDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.photo_picker_info)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
