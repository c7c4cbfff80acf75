/*
 * Collects a gift claim code, or in name mode a last name, for one frame and sends it to the
 * server through ClientAPI.applyGift. The factory methods store the frame id and two flags in the
 * arguments. onCreate reads them back and loads the frame from the frame manager, and onCreateView
 * sets the texts for the chosen mode and wires the accept view to claimGift. The host must
 * implement GiftClaimListener or attaching fails. On success the updated frame is stored, a
 * frame-changed broadcast is sent and the listener gets the result; on failure an error message is
 * shown.
 */
package com.rendania.client.ui.add_frame.complete;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.textfield.TextInputLayout;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.ApplyGiftResult;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.UUID;

import unnamed.ValidatingTextWatcher;

public class ClaimCodeFragment extends LoadingFragment {
    /**
     * Loaded in onCreate from the frame manager. It is null when the id is unknown, and
     * onCreateView then returns no view.
     */
    public Frame frame;
    /**
     * True when the user verifies by last name instead of a code. It selects the API field name,
     * the analytics event names, the error text and the screen texts.
     */
    public boolean forName;
    /**
     * Set in onAttach and cleared in onDetach, so a result that arrives after detach reaches no
     * listener.
     */
    public GiftClaimListener listener;

    public interface GiftClaimListener {
        void onGiftClaimed(ApplyGiftResult applyGiftResult);
    }

    /**
     * Code mode. The logo shows only when showLogo is true, and name mode is always off.
     */
    public static ClaimCodeFragment newInstance(UUID frameId, boolean showLogo) {
        ClaimCodeFragment f = new ClaimCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        args.putBoolean("EXTRA_BOOL_SHOW_LOGO", showLogo);
        args.putBoolean("EXTRA_BOOL_FOR_NAME", false);
        f.setArguments(args);
        return f;
    }

    /**
     * Name mode. The logo is always hidden here.
     */
    public static ClaimCodeFragment newInstanceForName(UUID frameId) {
        ClaimCodeFragment f = new ClaimCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        args.putBoolean("EXTRA_BOOL_SHOW_LOGO", false);
        args.putBoolean("EXTRA_BOOL_FOR_NAME", true);
        f.setArguments(args);
        return f;
    }

    /**
     * Shows a loading dialog, records the tap, then sends the entered text. Both callback paths
     * dismiss the dialog before doing anything else.
     */
    public final void claimGift(String code) {
        showLoadingResource(R.string.loading_default, false);
        final String enteredCode = code;
        // Double-brace map: an anonymous HashMap subclass whose initializer fills the event
        // properties. hasHint is added only in name mode and records whether the frame has a
        // billing hint.
        HashMap<String, Object> properties = new HashMap<String, Object>() {
            {
                put("code", enteredCode);
                if (ClaimCodeFragment.this.forName) {
                    put("hasHint", ClaimCodeFragment.this.frame.getGiftBillingHint() != null);
                }
            }
        };
        ClientAnalytics.getInstance().track(this.forName ? "ClaimGift: TappedVerify" : "ClaimGift: TappedClaimed", properties);
        // The second argument tells the server what the text is: "last_name" in name mode,
        // otherwise "claim_code".
        ClientAPI.getInstance().applyGift(this.frame.getId(), this.forName ? "last_name" : "claim_code", code, new ClientAPI.ApiCallback2<ApplyGiftResult>(this) {
            @Override
            public void onFailure(APIClient.APIException ex) {
                ClaimCodeFragment.this.dismissDialog();
                final APIClient.APIException error = ex;
                ClientAnalytics.getInstance().track(ClaimCodeFragment.this.forName ? "ClaimGift: VerifyFailed" : "ClaimGift: ClaimedFailed", new HashMap<String, Object>() {
                    {
                        // The status code is recorded as null when no exception object is passed.
                        put(ClientAnalytics.KEY_INT_ERROR_CODE, error == null ? null : error.getStatusCode());
                        if (ClaimCodeFragment.this.forName) {
                            put("hasHint", ClaimCodeFragment.this.frame.getGiftBillingHint() != null);
                        }
                    }
                });
                // The message is shown only while the fragment is resumed, so a reply that lands
                // after the user has left the screen shows nothing.
                if (ClaimCodeFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    // Passes the mode's own error string along with the exception, so name and
                    // code failures read differently.
                    AppMessages.showFragmentMessageWithOptions(AppMessages.getErrorMessageOrRes(ClaimCodeFragment.this.getResources(), ex, ClaimCodeFragment.this.forName ? R.string.claim_code_name_error : R.string.claim_code_error), ClaimCodeFragment.this, AppMessages.longOptions().dismissible()).show();
                }
            }

            @Override
            public void onSuccess(ApplyGiftResult result) {
                ClaimCodeFragment.this.dismissDialog();
                ClientAnalytics.getInstance().track(ClaimCodeFragment.this.forName ? "ClaimGift: Verified" : "ClaimGift: Claimed", new HashMap<String, Object>() {
                    {
                        if (ClaimCodeFragment.this.forName) {
                            put("hasHint", ClaimCodeFragment.this.frame.getGiftBillingHint() != null);
                        }
                    }
                });
                // The returned frame replaces the stored one before the broadcast and the listener
                // run, so both see the claimed state.
                ClientData.getInstance().getFrameManager().updateFrame(result.getFrame());
                // The context is null once the fragment is detached. The broadcast is then
                // skipped, but the store update above still applies.
                if (ClaimCodeFragment.this.getContext() != null) {
                    IntentUtil.broadcastFrameChanged(ClaimCodeFragment.this.getContext(), result.getFrame().getId());
                }
                // Null after onDetach, in which case the result is only stored, not reported.
                if (ClaimCodeFragment.this.listener != null) {
                    ClaimCodeFragment.this.listener.onGiftClaimed(result);
                }
            }
        });
    }

    public final void onSubmitClicked(EditText codeInput, View v) {
        claimGift(codeInput.getText().toString());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Looks up the host's GiftClaimListener from the attaching context.
        this.listener = LoadingFragment.findCallback(GiftClaimListener.class, context);
        // A host without a GiftClaimListener counts as a programming error and fails at once
        // instead of later at claim time.
        if (this.listener == null) {
            throw new RuntimeException("giftClaimListener == null");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to exist here, since both factory methods set them. Name mode
        // defaults to off if the flag is absent.
        this.forName = getArguments().getBoolean("EXTRA_BOOL_FOR_NAME", false);
        this.frame = ClientData.getInstance().getFrameManager().getFrame((UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no frame, the fragment renders nothing and only logs.
        if (this.frame == null) {
            AppLog.error(logTag, "frame == null");
            return null;
        }
        View v = inflater.inflate(R.layout.frag_claim_code, container, false);
        // The logo stays only when arguments exist and the flag is true, so name mode always hides
        // it.
        if (getArguments() == null || !getArguments().getBoolean("EXTRA_BOOL_SHOW_LOGO", false)) {
            v.findViewById(R.id.gift_claim_logo).setVisibility(View.GONE);
        }
        TextView fakeHint = (TextView) v.findViewById(R.id.gift_claim_accept);
        TextInputLayout codeInputLayout = (TextInputLayout) v.findViewById(R.id.gift_claim_text_input_layout);
        TextView hint = (TextView) v.findViewById(R.id.gift_claim_extra_hint);
        EditText codeInput = codeInputLayout.getEditText();
        // The accept view is handed to the input's text watcher, which governs it as the user
        // types.
        codeInput.addTextChangedListener(new ValidatingTextWatcher.EnablingWatcher(fakeHint, false));
        // The input text is read at click time, not when the listener is set.
        v.findViewById(R.id.gift_claim_accept).setOnClickListener(v1 -> onSubmitClicked(codeInput, v1));
        TextView titleView = (TextView) v.findViewById(R.id.gift_claim_title);
        TextView subtitleView = (TextView) v.findViewById(R.id.gift_claim_subtitle);
        TextView bottomHint = (TextView) v.findViewById(R.id.gift_claim_info);
        // Name mode replaces the title, subtitle, bottom info, button text and input hint with the
        // verification wording.
        if (this.forName) {
            titleView.setText(R.string.claim_code_name_title);
            subtitleView.setText(R.string.claim_code_name_subtitle);
            bottomHint.setText(R.string.claim_code_bottom_hint);
            titleView.setText(R.string.claim_code_name_title);
            fakeHint.setText(R.string.claim_code_submit);
            codeInputLayout.setHint(getString(R.string.claim_code_input_hint));
            // The extra hint appears only when the frame has a billing hint. The hint is
            // upper-cased into the formatted string, so "abc" is inserted as "ABC".
            if (this.frame.getGiftBillingHint() == null) {
                hint.setVisibility(View.GONE);
            } else {
                hint.setText(getResources().getString(R.string.claim_code_billing_hint, new Object[]{this.frame.getGiftBillingHint().toUpperCase()}));
                hint.setVisibility(View.VISIBLE);
            }
        } else {
            // Code mode hides both hint views and keeps the layout's default texts.
            bottomHint.setVisibility(View.GONE);
            hint.setVisibility(View.GONE);
        }
        NestedScrollView scrollView = (NestedScrollView) v.findViewById(R.id.nested_scroll_view);
        // Any re-layout of the scroll view runs the shrink check below.
        scrollView.addOnLayoutChangeListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> scrollOnLayoutChange(scrollView, v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        return v;
    }

    // Scrolls to the bottom when the view's height shrinks.
    public static void scrollOnLayoutChange(NestedScrollView scrollView, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Heights are compared as absolute distances between top and bottom. Old 0..800 and new
        // 0..500 gives 500 < 800, so it scrolls; a growing or unchanged height does nothing.
        if (Math.abs(top - bottom) < Math.abs(oldTop - oldBottom)) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that late server callbacks cannot reach a host this fragment has left.
        this.listener = null;
    }
}
