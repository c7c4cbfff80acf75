/*
 * Bottom sheet offering two setup choices: a help path for people without an invite, and an
 * external buy link. Each step logs an analytics event. The invite path shows a dialog whose help
 * button closes the sheet and opens the support articles.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.SupportActivity;

public class SetupFrameBottomSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View createView;
        // attachToRoot is false because the fragment attaches the returned view itself.
        createView = layoutInflater.inflate(R.layout.bottom_sheet_setup_frame, viewGroup, false);
        createView.findViewById(R.id.looking_for_a_frame_invite).setOnClickListener(view -> onLookingForInvitedClick(view));
        createView.findViewById(R.id.buy_a_frame).setOnClickListener(v -> onBuyFrameClick(v));
        // Logged on every view creation, so recreating the sheet logs the event again.
        ClientAnalytics.getInstance().track("SetupFrame: OtherOptions");
        return createView;
    }

    private void onLookingForInvitedClick(View view) {
        showNoInvitedDialog();
    }

    private void onBuyFrameClick(View view) {
        openBuyFrameLink();
    }

    public final void showNoInvitedDialog() {
        // There is no context once the fragment is detached; in that case nothing is logged and no
        // dialog is shown.
        if (getContext() == null) {
            return;
        }
        ClientAnalytics.getInstance().track("SetupFrame: LookingForInvited");
        // The null positive listener leaves only AlertDialog's default dismissal.
        new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog).setTitle(R.string.setup_start_no_invite_title).setMessage(R.string.setup_start_no_invite_message).setPositiveButton(R.string.setup_start_no_invite_ok, null).setNegativeButton(R.string.setup_start_no_invite_help, (dialogInterface, i) -> onNoInvitedDialogNegative(dialogInterface, i)).show();
    }

    public final void onNoInvitedDialogNegative(DialogInterface dialogInterface, int i) {
        openInvitedHelp();
    }

    public final void openInvitedHelp() {
        if (getActivity() == null) {
            return;
        }
        // The sheet is dismissed before the support screen starts.
        dismiss();
        ClientAnalytics.getInstance().track("SetupFrame: LookingForInvitedHelp");
        SupportActivity.startWithAllArticles(getActivity());
    }

    public final void openBuyFrameLink() {
        ClientAnalytics.getInstance().track("SetupFrame: BuyFrame");
        // Opens the URL from string resources with ACTION_VIEW, leaving the choice of handler to
        // the system.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.setup_start_buy_frame_url))));
    }
}
