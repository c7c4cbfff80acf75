/*
 * Offers the choices for a frame with a claimable gift: two option rows from the parent options
 * screen, a footer button that turns the gift prompt off for good, and a "later" footer text.
 * Option taps go to the parent's options listener. The later text, and a finished or impossible
 * opt-out, report onGiftDismissed when that listener implements GiftDismissListener. neverAskAgain
 * clears the flag locally and patches the frame on the server, then stores the returned frame and
 * refreshes the activity repository before dismissing.
 */
package com.rendania.client.ui.add_frame.complete;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.add_frame.AddFrameOptionsFragment;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ColorUtils;

public class ClaimableGiftFragment extends AddFrameOptionsFragment {
    /**
     * Loaded in onCreate. When it is null, neverAskAgain saves nothing and just reports dismissal.
     */
    public Frame frame;

    /**
     * A host implements this on top of OptionsListener to learn that this screen is done.
     */
    public interface GiftDismissListener extends OptionsListener {
        void onGiftDismissed();
    }

    /**
     * Holds the footer row. Its click listener is set once, when the holder is created, not at
     * bind time.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView, View button) {
            super(itemView);
            button.setOnClickListener(v -> onFooterClicked(v));
        }

        private void onFooterClicked(View v) {
            ClaimableGiftFragment.this.neverAskAgain();
        }
    }

    /**
     * Extends the parent adapter with one extra row after the options.
     */
    public class StepsAdapter extends OptionsAdapter {
        public StepsAdapter() {
            super();
        }

        @Override
        public int getItemCount() {
            // With two options this gives three rows: positions 0 and 1 are options and 2 is the
            // footer.
            return ClaimableGiftFragment.this.getOptionCount() + 1;
        }

        // The extra last item is the footer button.
        @Override
        public int getItemViewType(int position) {
            // Any position at or past the option count maps to type 1, not just the last one.
            return position >= ClaimableGiftFragment.this.getOptionCount() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only type 1 is built here, entirely in code with no layout file.
            if (viewType == 0) {
                return super.onCreateViewHolder(parent, viewType);
            }
            FrameLayout fl = new FrameLayout(parent.getContext());
            // 8 dp converted to pixels for the screen density, e.g. 16 px at density 2.0. It is
            // used for both the padding and the top margin.
            int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, parent.getResources().getDisplayMetrics());
            TextView buttonView = new TextView(parent.getContext());
            buttonView.setTextColor(ColorUtils.getColor(parent.getContext(), R.color.text_blue));
            buttonView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            buttonView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            buttonView.setText(R.string.claimable_gift_button);
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The button is centred at its wrap-content size inside a full-width footer.
            textParams.gravity = Gravity.CENTER;
            textParams.topMargin = paddingPx;
            buttonView.setLayoutParams(textParams);
            fl.addView(buttonView);
            // The outer frame spans the list width, so the centred button sits in the middle of
            // the row.
            fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(fl, buttonView);
        }
    }

    /**
     * Records the tap first. The host is told of dismissal even when the frame is missing.
     */
    public final void neverAskAgain() {
        ClientAnalytics.getInstance().track("ClaimGift: Never");
        if (this.frame == null) {
            AppLog.error(logTag, "onThisIsNotAGiftClicked but frame null");
            if (this.optionsListener instanceof GiftDismissListener) {
                ((GiftDismissListener) this.optionsListener).onGiftDismissed();
            }
            return;
        }
        JSONObject json = new JSONObject();
        // A loading message covers the call. Each branch below this point dismisses it: success,
        // API error and JSON failure.
        showLoadingMessage(getString(R.string.claimable_gift_saving), false);
        try {
            // The in-memory flag is cleared before the request is sent and stays cleared whatever
            // the outcome.
            this.frame.setHasClaimableGift(false);
            // The patch body holds only this key, so no other frame fields are sent.
            json.put("has_claimable_gift", Boolean.valueOf(false));
            ClientAPI.getInstance().patchFrame(this.frame.getId(), json, new APIClient.ListCallback<Frame>() {
                @Override
                public void handle(Frame frame, List<Frame> list) {
                    // The server's frame replaces the stored one, and the refresh uses this
                    // fragment's frame id.
                    ClientData.getInstance().getFrameManager().updateFrame(frame);
                    ClientData.getInstance().getActivityRepository().refresh(ClaimableGiftFragment.this.frame.getId());
                    ClaimableGiftFragment.this.dismissDialog();
                    if (ClaimableGiftFragment.this.optionsListener instanceof GiftDismissListener) {
                        ((GiftDismissListener) ClaimableGiftFragment.this.optionsListener).onGiftDismissed();
                    }
                }

                @Override
                public void handleError(APIClient.APIException ex) {
                    AppLog.warn("neverAskAgainForGift", "api call failed - " + ex.toString());
                    ClaimableGiftFragment.this.dismissDialog();
                    // The error shows only while resumed. The host is not told of the failure, so
                    // this screen stays open.
                    if (ClaimableGiftFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        String errorMessage = AppMessages.getErrorMessage(ClaimableGiftFragment.this.getResources(), ex);
                        AppMessages.showFragmentMessageWithOptions(errorMessage, ClaimableGiftFragment.this, AppMessages.longOptions().dismissible()).show();
                    }
                }
            });
        } catch (JSONException ex) {
            // JSONObject.put declares this checked exception. On it, the dialog is dismissed
            // without any request being made.
            ex.printStackTrace();
            AppLog.warnThrowable("neverAskAgainForGift", "failed making json", ex);
            dismissDialog();
        }
    }

    public static ClaimableGiftFragment newInstance(UUID frameId) {
        ClaimableGiftFragment f = new ClaimableGiftFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance and are expected to be set.
        this.frame = ClientData.getInstance().getFrameManager().getFrame((UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the option list, and a null view from it is passed straight through.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v == null) {
            return null;
        }
        LinearLayout buttonContainer = (LinearLayout) v.findViewById(R.id.add_frame_options_layout);
        ImageView iv = new ImageView(v.getContext());
        // 52 dp in pixels for the icon width; the height wraps the drawable.
        float paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52.0f, getResources().getDisplayMetrics());
        iv.setLayoutParams(new ViewGroup.LayoutParams((int) paddingPx, ViewGroup.LayoutParams.WRAP_CONTENT));
        iv.setImageResource(R.drawable.ic_gift_setup_gift_complete);
        // Index 0 puts the gift icon before everything else in the options layout.
        buttonContainer.addView(iv, 0);
        return v;
    }

    @Override
    public void setHeaderTexts(TextView titleView, TextView subtitleView) {
        titleView.setText(R.string.claimable_gift_title);
        subtitleView.setText(R.string.claimable_gift_subtitle);
    }

    @Override
    public void setFooterText(TextView footerView) {
        footerView.setText(R.string.claimable_gift_footer);
        // Tapping the footer text defers the gift without saving anything to the server.
        footerView.setOnClickListener(v -> onLaterClicked(v));
    }

    private void onLaterClicked(View v) {
        ClientAnalytics.getInstance().track("ClaimGift: Later");
        if (this.optionsListener instanceof GiftDismissListener) {
            ((GiftDismissListener) this.optionsListener).onGiftDismissed();
        }
    }

    @Override
    public int getOptionCount() {
        // Position 0 leads to name verification and position 1 to entering a code, as mapped by
        // the host's onOptionSelected.
        return 2;
    }

    @Override
    public int getOptionTextResId(int position) {
        // Any position other than 0 gets the second option's text.
        if (position == 0) {
            return R.string.claimable_gift_option_1_body;
        }
        return R.string.claimable_gift_option_2_body;
    }

    @Override
    public String getOptionTitle(int position) {
        if (position == 0) {
            return getString(R.string.claimable_gift_option_1_title);
        }
        return getString(R.string.claimable_gift_option_2_title);
    }

    @Override
    public OptionsAdapter createAdapter() {
        // Supplies the adapter that adds the footer row.
        return new StepsAdapter();
    }
}
