/*
 * Bottom sheet that shows one pending contributor invitation and lets the user cancel it.
 * newInstance stores the ContributorToken in the fragment arguments, and onCreateView reads it
 * back to fill the header and subtitle and to wire the cancel button. cancelPending sends an
 * asynchronous cancel request. Both callback paths show a message, clear the button's loading
 * state and dismiss the sheet. Only the success path removes the pending contributor from the
 * local frame manager.
 */
package unnamed;


import com.rendania.client.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.ImageCell;
import com.rendania.frame.model.ContributorToken;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.List;

public class PendingMemberSheet extends BottomSheetDialogFragment {

    /**
     * Use this factory: onCreateView reads the token back from the arguments under this same key,
     * and a null token sends it down the assert path.
     */
    public static PendingMemberSheet newInstance(ContributorToken contributorToken) {
        PendingMemberSheet fragment = new PendingMemberSheet();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_CONTRIBUTOR_TOKEN", contributorToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        // Dismissal happens only in the resumed state, so a dismiss from a late network callback
        // or from the missing-token path does nothing otherwise.
        if (isResumed()) {
            super.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        final View view = inflater.inflate(R.layout.dialog_pending_member_actions,
                container, false);

        final ContributorToken contributorToken =
                (ContributorToken) getArguments().getSerializable("EXTRA_SERIALIZABLE_CONTRIBUTOR_TOKEN");
        // onCreateView must still return a view, so the inflated layout comes back unfilled after
        // logging the failed assertion.
        if (contributorToken == null) {
            AppLog.assertFail("cannot create view w/o a contributor token");
            dismiss();
            return view;
        }

        final TextView headerText = view.findViewById(R.id.pending_member_header_title);
        final TextView bodyText = view.findViewById(R.id.pending_member_header_subtitle);
        // A null or empty name hides the header, while the subtitle always shows the token key.
        if (contributorToken.getContributorName() == null
                || contributorToken.getContributorName().isEmpty()) {
            headerText.setVisibility(View.GONE);
        } else {
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(contributorToken.getContributorName());
        }
        bodyText.setText(contributorToken.getKey());

        final ImageCell cancelButton = view.findViewById(R.id.cancel_btn);
        // The listener captures the token and button so the request and its callbacks act on this
        // sheet's contributor.
        cancelButton.setOnClickListener((v) -> onCancelClick(contributorToken, cancelButton, v));

        ClientAnalytics.getInstance().track("Members: ViewPending");
        return view;
    }

    public final void onCancelClick(ContributorToken contributorToken, ImageCell cancelButton, View v) {
        cancelPending(contributorToken, cancelButton);
    }

    public final void cancelPending(ContributorToken contributorToken, ImageCell cancelButton) {
        ClientAnalytics.getInstance().track("Members: CancelPending");
        // Loading is set before the request starts; both callbacks clear it unless the fragment
        // has already lost its context.
        cancelButton.setLoading(true);
        final ClientAPI clientApi = ClientAPI.getInstance();
        clientApi.cancelFrameContributorAsync(contributorToken.getFrameId(), contributorToken.getEmail(),
                contributorToken.getPhoneNumber(), new ClientAPI.ApiCallback<Frame>(this) {
                    @Override
                    public void onFailure(APIClient.APIException apiException) {
                        // Without a context the fragment is detached, so no message, button reset
                        // or dismissal happens.
                        if (getContext() == null) return;

                        AppMessages.showFragmentMessageWithOptions(
                                getString(R.string.invite_pending_cancel_failure_message),
                                PendingMemberSheet.this, AppMessages.shortOptions().withError()
                        ).show();
                        cancelButton.setLoading(false);
                        dismiss();
                    }

                    @Override
                    public void handle(Frame result, List<Frame> updatedResults) {
                        if (getContext() == null) return;

                        // Falls back to the key when the name is null or empty, matching the
                        // header rule in onCreateView.
                        final String contributorIdentifier = contributorToken.getContributorName();
                        final String description =  contributorIdentifier == null ||
                                contributorIdentifier.isEmpty() ? contributorToken.getKey() : contributorIdentifier;
                        AppMessages.showFragmentMessageWithOptions(getString(R.string.invite_pending_cancel_success_message, description),
                                PendingMemberSheet.this, AppMessages.shortOptions().withSuccess()).show();
                        cancelButton.setLoading(false);
                        dismiss();

                        // Runs last and only on success, so a failed or detached response leaves
                        // the local pending list unchanged.
                        ClientData.getInstance().getFrameManager().removePendingContributor(contributorToken);
                    }
                });
    }
}
