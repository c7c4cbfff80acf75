/*
 * Hosts a gift-setup screen for a gifted frame, and the launching intent's action decides what it
 * shows: either a claim-code fragment or a walk-through for choosing how the frame will connect to
 * Wi-Fi. initContent loads the frame by the id extra and finishes early if the frame or its gift
 * is missing. When the frame has a Wi-Fi network it asks the API to reconfigure it, which
 * onDestroy cancels under the same condition. The option fragments report taps through
 * onOptionSelected, keyed by fragment tag, which records a skipped Wi-Fi, launches the add-frame
 * flow, or stacks a second option list. A local broadcast with the add-frame-finished action
 * closes the screen.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.FragmentActivity;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.add_frame.AddFrameActivity;
import com.rendania.client.ui.add_frame.AddFrameOptionsFragment;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.ViewUtil;
import unnamed.WifiOptionsListener;

public class ChooseWiFiActivity extends AuraActivity implements WifiOptionsListener,
                                                                ClaimCodeFragment.ClaimCodeListener {

    /**
     * These are intent actions, not extras. initContent compares the action against
     * ACTION_SHOW_CLAIM_CODE only.
     */
    public static final String ACTION_SHOW_CLAIM_CODE = "EXTRA_ACTION_CLAIM_CODE";
    public static final String ACTION_DEFAULT = "EXTRA_ACTION_DEFAULT";

    /**
     * Set in initContent from the frame manager and left null when no frame matches the id, which
     * is why onDestroy checks it. onOptionSelected, onPrimaryAction and onConnectLater dereference
     * it unchecked, so they rely on initContent having found a frame.
     */
    public Frame frame;
    /**
     * Registered at the end of initContent and unregistered in onDestroy. It closes this screen
     * when a broadcast with the matching action arrives.
     */
    public final FinishReceiver receiver = new FinishReceiver();

    /**
     * First list in the default flow, with three options in the order later, preset, now. That
     * order must match the connection-type branches of onOptionSelected. Its footer is a separate
     * connect-later shortcut that calls onConnectLater rather than onOptionSelected.
     */
    public static class ConnectionTypeFragment extends WiFiOptionFragment {

        @Override
        public void setHeaderTexts(TextView headerText, TextView subHeaderText) {
            headerText.setText(R.string.gift_wifi_header);
            subHeaderText.setText(R.string.gift_wifi_subheader);
        }

        private void onConnectLaterClicked(View v) {
            // The shortcut does nothing unless the listener also implements WifiOptionsListener,
            // as ChooseWiFiActivity does.
            if (optionsListener instanceof WifiOptionsListener) {
                ((WifiOptionsListener) optionsListener).onConnectLater();
            }
        }

        @Override
        public void setFooterText(final TextView textView) {
            textView.setText(R.string.gift_connect_later);

            textView.setOnClickListener(
                    ConnectionTypeFragment.this::onConnectLaterClicked
            );
        }

        @Override
        public int getOptionCount() {
            // Must agree with getOptionTitle and getOptionTextResId, which give index 0 the later
            // texts, index 1 the preset texts and every other index the connect-now texts.
            return 3;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ClientAnalytics.getInstance().track("GiftWiFiOptions: View");
        }

        @Override
        public int getOptionTextResId(int index) {
            if (index == 0) {
                return R.string.gift_wifi_option_later_body;
            } else if (index == 1) {
                return R.string.gift_wifi_option_preset_body;
            } else {
                return R.string.gift_wifi_option_now_body;
            }
        }

        @Override
        public String getOptionTitle(int index) {
            if (index == 0) {
                return getString(R.string.gift_wifi_option_later_title);
            } else if (index == 1) {
                return getString(R.string.gift_wifi_option_preset_title);
            } else {
                return getString(R.string.gift_wifi_option_now_title);
            }
        }
    }

    /**
     * Second list, added on top of the first when connect-now is picked. Picking an option only
     * enables the footer button; the chosen index reaches the activity when that button is tapped.
     */
    public static class ConnectNowFragment extends WiFiOptionFragment {

        public TextView actionButton;

        @Override
        public void setHeaderTexts(TextView headerText, TextView subHeaderText) {
            headerText.setText(R.string.gift_connect_now_header);
            subHeaderText.setText(R.string.gift_connect_now_subheader);
        }

        private void onNextClicked(View v) {
            // Sends this fragment's tag, which is "FRAGMENT_TAG_FINAL_DESTINATION" when the
            // activity adds it, so onOptionSelected takes the final or test-drive branch.
            if (optionsListener != null) {
                optionsListener.onOptionSelected(getTag(),
                        getSelectedIndex()
                );
            }
        }

        @Override
        public boolean isSelectionNotifyEnabled() {
            // Opts out of the base fragment's selection notification, so the index is sent only
            // from onNextClicked.
            return false;
        }

        @Override
        public void setFooterText(TextView footerText) {
            // Kept so onSelectionChanged can toggle it; setFooterText must have run before any
            // selection change, or actionButton is still null there.
            this.actionButton = footerText;
            styleOptionView(footerText);
            footerText.setText(R.string.gift_connect_now_footer);

            // Disable button until a selection is made
            footerText.setEnabled(false);

            footerText.setOnClickListener(
                    ConnectNowFragment.this::onNextClicked
            );
        }

        @Override
        public int getOptionCount() {
            return 2;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ClientAnalytics.getInstance().track("GiftConnectNowOptions: View");
        }

        @Override
        public int getOptionTextResId(int index) {
            if (index == 0) {
                return R.string.gift_connect_now_final_body;
            } else {
                return R.string.gift_connect_now_test_body;
            }
        }

        @Override
        public String getOptionTitle(int index) {
            if (index == 0) {
                return getString(R.string.gift_connect_now_final_title);
            } else {
                return getString(R.string.gift_connect_now_test_title);
            }
        }

        @Override
        public void onSelectionChanged(Integer selectedIndex) {
            // A null index means nothing is selected and disables the button again; any index
            // enables it.
            actionButton.setEnabled(selectedIndex != null);
        }
    }

    /**
     * Shared base for both option lists: it places a Wi-Fi icon, tinted blue, above the options
     * that the base fragment inflates.
     */
    public abstract static class WiFiOptionFragment extends AddFrameOptionsFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // Without a view from the base class there is nothing to add the icon to, so null is
            // passed through.
            if (view == null) {
                return view;
            }

            ViewGroup optionsRoot = (ViewGroup) view.findViewById(R.id.add_frame_options_layout);
            ImageView messageIcon = new ImageView(view.getContext());

            // Wifi icon shown above the options
            Drawable headerDrawable = ViewUtil.loadTintedDrawable(
                    R.drawable.ic_prepare_gift_wifi,
                    R.color.text_blue,
                    view.getContext()
            );
            messageIcon.setImageDrawable(headerDrawable);

            ViewGroup.MarginLayoutParams messageIconParams =
                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
            // Converts 8dp to pixels with the display density, for example 16 px at density 2.0,
            // and uses it as the bottom margin below the icon.
            int lMarginPx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            messageIconParams.setMargins(0, 0, 0, lMarginPx);
            messageIcon.setLayoutParams(messageIconParams);
            // Index 0 puts the icon before the options the base layout already holds.
            optionsRoot.addView(messageIcon, 0);
            return view;
        }
    }

    /**
     * Writes the flag to the local frame and saves it before the API call, so local data shows the
     * change at once. On success the server's frame replaces the local one; on error the previous
     * flag is put back and saved again. Callers finish right after calling, so the callbacks may
     * run after the activity is gone; they only touch the captured frame and the frame manager.
     */
    public static void saveSkippedWifi(Frame frame, boolean skipped) {

        // Kept as a boxed Boolean so a previous null is restored as null.
        final Boolean oldSkippedWifi = frame.getFrameGift().getSkippedWifi();

        frame.getFrameGift().setSkippedWifi(skipped);
        ClientData.getInstance().getFrameManager().updateFrame(frame);

        ClientAPI.getInstance().updateFrameGift(frame.getFrameGift(),
                new APIClient.ObjectCallback<Frame>() {

                    @Override
                    public void onSuccess(Frame retrieved) {
                        ClientData.getInstance().getFrameManager().updateFrame(retrieved);
                    }

                    @Override
                    public void handleError(APIClient.APIException exception) {
                        frame.getFrameGift().setSkippedWifi(oldSkippedWifi);
                        ClientData.getInstance().getFrameManager().updateFrame(frame);
                        AppLog.errorThrowable("ChooseWifiActivity", "handleError in setting skipped wifi", exception);
                    }
                }, null
        );
    }

    /**
     * Both start methods pass the id under the extra key that initContent reads, and use the same
     * enter animation.
     */
    public static void startDefaultFlow(FragmentActivity context, UUID frameId) {
        Intent chooseWifi = new Intent(context, ChooseWiFiActivity.class);
        // initContent compares only against ACTION_SHOW_CLAIM_CODE, so this action gets the
        // connection-type list.
        chooseWifi.setAction(ACTION_DEFAULT);
        chooseWifi.putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        context.startActivity(
                chooseWifi,
                ActivityOptionsCompat.makeCustomAnimation(context, 2130772013, 2130772012)
                        .toBundle()
        );
    }

    /**
     * Start ChooseWiFiActivity with action EXTRA_ACTION_CLAIM_CODE, which shows the claim code UI.
     */
    public static void startClaimCodeFlow(FragmentActivity context, UUID frameId) {
        Intent showClaimCode = new Intent(context, ChooseWiFiActivity.class);
        showClaimCode.setAction(ACTION_SHOW_CLAIM_CODE);
        showClaimCode.putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        context.startActivity(
                showClaimCode,
                ActivityOptionsCompat.makeCustomAnimation(context, 2130772013, 2130772012)
                        .toBundle()
        );
    }

    /**
     * Dispatches on the tag a fragment was added under, so each tag here must match the one used
     * in initContent or when the connect-now list is added below. Index order must match what each
     * fragment lists: in the connection-type list, 0 skips Wi-Fi, 1 presets it, and any other
     * index goes to connect-now.
     */
    @Override
    public void onOptionSelected(String tag, int index) {
        if ("FRAGMENT_TAG_CONNECTION_TYPE".equals(tag)) {
            if (index == 0) {
                ClientAnalytics.getInstance().track("GiftWiFiOptions: ConnectLater");

                // Finishes without waiting for the API; saveSkippedWifi rolls the flag back by
                // itself if the call fails.
                saveSkippedWifi(frame, true);
                finish();
            } else if (index == 1) {
                ClientAnalytics.getInstance().track("GiftWiFiOptions: PresetWiFi");
                // Started for result with request code 23, which onActivityResult matches to close
                // this screen when that flow returns RESULT_OK.
                startActivityForResult(AddFrameActivity.createGiftConnectIntent(this, frame.getId(),
                        1), 23
                );
            } else {
                ClientAnalytics.getInstance().track("GiftWiFiOptions: ConnectNow");
                // Adds rather than replaces and records a back-stack entry, so back pops to the
                // connection-type list. The entering list uses setup_step_in, and
                // setup_step_back_out plays when it is popped.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.setup_step_in,
                                0,
                                0,
                                R.anim.setup_step_back_out
                        )
                        .add(
                                R.id.fragment_container,
                                new ConnectNowFragment(),
                                "FRAGMENT_TAG_FINAL_DESTINATION"
                        )
                        .addToBackStack("FRAGMENT_TAG_FINAL_DESTINATION")
                        .commit();
            }
        } else if ("FRAGMENT_TAG_FINAL_DESTINATION".equals(tag)) {
            if (index == 0) {
                ClientAnalytics.getInstance().track("GiftConnectNowOptions: Final");
                // Neither launch here is for a result, so their return does not close this screen;
                // only the FinishReceiver broadcast, back navigation or another finish call does.
                startActivity(AddFrameActivity.createGiftConnectIntent(this, frame.getId(),
                        3
                ));
            } else {
                ClientAnalytics.getInstance().track("GiftConnectNowOptions: TestDrive");
                startActivity(AddFrameActivity.createGiftConnectIntent(this, frame.getId(),
                        2
                ));
            }
        }
    }

    /**
     * Claim-code action from ClaimCodeFragment: it logs whether the gift highlights the claim
     * code, then opens a share sheet with the claim code formatted into the share text.
     */
    @Override
    public void onPrimaryAction() {
        final Map<String, ?> eventData = new HashMap<>();
        ((Map) eventData).put(ClientAnalytics.KEY_HIGHLIGHT_CLAIM_CODE,
                frame.getFrameGift().highlightClaimCode()
        );
        ((Map) eventData).put(
                ClientAnalytics.KEY_STRING_SCREEN,
                ClientAnalytics.GIFT_CLAIM_CODE_SHARE_CLAIM_CODE
        );

        ClientAnalytics.getInstance().track("GiftClaimCode: ShareNow",
                (Map<String, ?>) eventData
        );

        IntentUtil.shareText(this,
                getString(R.string.claim_code_share_subject),
                getString(R.string.claim_code_share_text,
                        this.frame.getFrameGift()
                                .getClaimCode()
                )
        );
    }

    @Override
    public void onSecondaryAction() {
        final Map<String, ?> eventData = new HashMap<>();
        ((Map) eventData).put(
                ClientAnalytics.KEY_STRING_SCREEN,
                ClientAnalytics.GIFT_CLAIM_CODE_SHARE_CLAIM_CODE
        );

        ClientAnalytics.getInstance().track("GiftClaimCode: ShareLater",
                (Map<String, ?>) eventData
        );
        finish();
    }

    /**
     * Applies the exit animation to every finish, including the early ones in initContent.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(2130772012, 2130772018);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the preset Wi-Fi launch uses code 23. A cancelled result leaves this screen open so
        // another option can be picked.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // frame is null here if initContent found no frame for the id.
        if (frame != null && frame.getWifiNetwork() != null) {
            // Undoes the reconfigureFrame request that initContent makes under the same
            // frame-has-network condition.
            ClientAPI.getInstance()
                    .cancelReconfigureFrame(frame.getId(),
                            null,
                            null
                    );
        }

        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(receiver);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        UUID frameId =
                (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
        frame = ClientData.getInstance().getFrameManager().getFrame(frameId);

        if (frame == null || frame.getFrameGift() == null) {
            AppLog.assertFail("frame == null || frame.getFrameGift() == null");
            finish();
            return;
        }

        if (frame != null && frame.getWifiNetwork() != null) {
            // Only frames that already have a Wi-Fi network are reconfigured; onDestroy cancels
            // this with the same check.
            ClientAPI.getInstance()
                    .reconfigureFrame(frameId,
                            null,
                            null
                    );
        }

        // This screen either runs the full wifi setup flow or only shows the claim code.

        setContentView(R.layout.activity_choose_wifi);
        final Toolbar toolbar = findViewById(R.id.choose_wifi_toolbar);
        setSupportActionBar(toolbar);
        setHomeEnabled(true);

        // The claim-code flow needs an existing claim code; without one it asserts and closes
        // instead of showing an empty fragment.
        if (ACTION_SHOW_CLAIM_CODE.equals(getIntent().getAction())) {
            if (frame.getFrameGift().getClaimCode() == null) {
                AppLog.assertFail(
                        "ChooseWiFiActivity started to show claim code, but claim code not found [frameId: "
                                + frameId + "][frameGiftId: " + frame.getFrameGift()
                                .getId()
                );
                finish();
                return;
            }

            // replace with no back-stack entry, so back from the first fragment leaves the
            // activity rather than showing an empty container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            ClaimCodeFragment.Companion.newInstance(frame),
                            "FRAGMENT_TAG_CLAIM_CODE"
                    )
                    .commit();
        } else {
            // View to display the selectable wifi connection types
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            new ConnectionTypeFragment(),
                            "FRAGMENT_TAG_CONNECTION_TYPE"
                    )
                    .commit();
        }

        AddFrameOptionsFragment.observeBackStack(this);

        // Registered last, so the early returns above never register it.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver,
                        new IntentFilter(getString(R.string.action_add_frame_finished))
                );
    }

    @Override
    public void onConnectLater() {
        saveSkippedWifi(frame, true);
        finish();
    }

    /**
     * Inner, non-static class so onReceive can call this activity's finish. The action check
     * repeats the IntentFilter used at registration.
     */
    public class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context.getString(R.string.action_add_frame_finished)
                    .equals(intent.getAction())) {
                finish();
            }
        }
    }
}
