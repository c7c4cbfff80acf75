package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a given {@link Dialog} inside a {@link DialogFragment}.
 *
 * <ul>
 * <li>Forwards cancel events to an optional {@link DialogInterface.OnCancelListener}.</li>
 * <li>Allow to inject arbitrary dialog at {@link #onCreateDialog(Bundle)} time
 * </ul>
 */
public class CancelableDialogFragment extends DialogFragment {

  public Dialog fallbackDialog;

  public Dialog dialog;

  public DialogInterface.OnCancelListener cancelListener;

  public static CancelableDialogFragment newInstance(
          Dialog dialog, DialogInterface.OnCancelListener listener) {
    CancelableDialogFragment fragment = new CancelableDialogFragment();
    Dialog safeDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
    safeDialog.setOnCancelListener(null);
    safeDialog.setOnDismissListener(null);
    fragment.dialog = safeDialog;
    if (listener != null) {
      fragment.cancelListener = listener;
    }
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog finalDialog = dialog;
    if (dialog == null) {
      // No dialog was supplied, so don't show one as a dialog.
      setShowsDialog(false);
      if (fallbackDialog == null) {
        // Created lazily as a fallback.
        fallbackDialog =
                new AlertDialog.Builder(Preconditions.checkNotNull(getContext())).create();
      }
      finalDialog = fallbackDialog;
    }
    return finalDialog;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if (cancelListener != null) {
      cancelListener.onCancel(dialog);
    }
  }
}
