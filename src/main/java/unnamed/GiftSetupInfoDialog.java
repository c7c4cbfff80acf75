package unnamed;

import androidx.appcompat.app.AlertDialog;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.AuraActivity;

/**
 * Tells a user who has just set up a frame as a gift how the recipient gets it. Shown once, when
 * the home screen resumes after the gift setup.
 */
public final class GiftSetupInfoDialog {

    private GiftSetupInfoDialog() {
    }

    public static void show(AuraActivity activity) {
        ClientAnalytics.getInstance().track(ClientAnalytics.APP_GIFT_SETUP_INFO_DIALOG_SHOWN);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gift_setup_info_title)
                .setMessage(R.string.gift_setup_info_message)
                .setPositiveButton(R.string.gift_setup_info_ok, null)
                .setOnDismissListener(dialog ->
                        ClientAnalytics.getInstance().track(ClientAnalytics.APP_GIFT_SETUP_INFO_DIALOG_DISMISSED))
                .show();
    }
}
