package unnamed;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.rendania.client.R;
import com.rendania.client.ui.LoadingFragment;

/**
 * Shows an SMS invite's progress on the fragment that asked for it: the loading dialog while the
 * invite is sent, an alert when it fails, and the SMS app with the invite once it succeeds.
 * Subclasses add their own steps and call through.
 */
public class SmsInviteCallbacks implements SmsRequestCallbacks {
    public final LoadingFragment fragment;

    public SmsInviteCallbacks(LoadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoading(boolean isLoading) {
        onInviteLoadingChanged(isLoading);
    }

    @Override
    public final void onAlert(ApiError error) {
        onInviteError(error);
    }

    @Override
    public final void onSmsIntent(Intent intent) {
        onInviteSucceeded(intent);
    }

    public void onInviteLoadingChanged(boolean isLoading) {
        if (isLoading) {
            fragment.showLoading();
        } else {
            fragment.dismissDialog();
        }
    }

    public void onInviteError(ApiError error) {
        if (fragment.getContext() == null) {
            return;
        }
        String message;
        switch (error.getCode()) {
            case 21:
                message = fragment.getString(R.string.sms_invite_no_sms_app);
                break;
            case 24:
                message = error.getMessage() != null ? error.getMessage() : fragment.getString(R.string.sms_invite_failed);
                break;
            default:
                message = fragment.getString(R.string.sms_invite_failed);
                break;
        }
        new AlertDialog.Builder(fragment.requireContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void onInviteSucceeded(Intent intent) {
        if (fragment.getContext() != null) {
            fragment.startActivity(intent);
        }
    }
}
