/*
 * Shows and edits the settings of a single frame. Each bind method fills one section of the
 * inflated layout from a Frame and wires its clicks, and bindAll runs them all from onCreateView
 * and again when the frame manager reports a new copy. Some edits go straight to ClientAPI (name,
 * gestures, converting to a gift, delivering and undelivering). When those succeed, the change is
 * written both into the shared frame manager and into the local frame. Other edits go through
 * dialog fragments that report back through onSlideshowChanged and onSettingsChanged, which update
 * the frame and rebind only their own section. The options menu is built from the frame's gift
 * state and the current user.
 */
package com.rendania.client.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SupportActivity;
import com.rendania.client.ui.add_frame.complete.CompleteSetupActivity;
import com.rendania.client.ui.add_frame.gift_setup.ChooseWiFiActivity;
import com.rendania.client.ui.add_frame.gift_setup.PrepareGiftActivity;
import com.rendania.client.ui.asset_detail.ControllerAssetDetailActivity;
import com.rendania.client.ui.framesetup.change.ChangeWifiActivity2;
import com.rendania.client.ui.gift.checklist.GiftChecklistActivity;
import com.rendania.client.ui.invites.MembersOverviewActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.ImageCell;
import com.rendania.client.views.VolumeView;
import com.rendania.frame.model.DedicatedFramePhoneNumber;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BackgroundSettingsFragment;
import unnamed.FragmentComponent;
import unnamed.InjectedLoadingFragment;
import unnamed.FrameEmailDialogFragment;
import unnamed.FrameNotificationFragment;
import unnamed.SettingsCallbacks;
import unnamed.FrameUtil;
import unnamed.LanguageSettingsDialogFragment;
import unnamed.PhoneNumberCell;
import unnamed.PlaybackOptionDialogFragment;
import unnamed.SlideshowDurationDialogFragment;
import unnamed.SlideshowSettingsDialogFragment;
import unnamed.SlideshowSettingsListener;
import kotlin.Unit;
import unnamed.UserAccountRepo;
import unnamed.VolumeDialogFragment;
import unnamed.EmailValidator;
import unnamed.ViewUtil;

/**
 * Settings screen for one frame. The frame is looked up by id from the arguments, and the screen
 * rebinds when the frame manager reports changes. The hosting context must implement
 * SettingsCallbacks, which onAttach enforces.
 */
public class FrameSettingsFragment extends InjectedLoadingFragment implements
        SlideshowSettingsListener,
        FrameDisplaySettingsSheet.FrameScheduleListener {

    /**
     * Argument key for the analytics source passed to newInstance and read back into source in
     * onCreate.
     */
    private static final String EXTRA_STRING_ANALYTIC_SOURCE = "EXTRA_STRING_ANALYTIC_SOURCE";
    public final String tag = this.getClass().getSimpleName();

    /**
     * The frame being shown. It is loaded in onCreate and may be replaced by onFrameRemoved. Most
     * handlers read it without a null check, so they rely on onCreate having found it.
     */
    public Frame frame;
    public UserAccountRepo userRepository;
    /**
     * Registered with the frame manager in onCreate and removed in onDestroy. onResume also calls
     * it directly.
     */
    public SettingsFrameListener frameListener = new SettingsFrameListener();
    /**
     * Set to the host in onAttach and cleared in onDetach, which is why the click handlers check
     * it for null before use.
     */
    public SettingsCallbacks settingsListener;

    /**
     * Analytics source from the arguments, attached to the screen-view and remove-frame events.
     */
    public String source;

    /**
     * Keeps the shown frame in step with the frame manager and tells the host when the frame
     * disappears.
     */
    public class SettingsFrameListener extends com.rendania.client.data.FrameListener {

        @Override
        public void onFramesChanged(List<Frame> frames) {
            // Updates are ignored unless the screen is resumed. onResume repeats the check against
            // the manager's current list, so a removal seen while paused is still caught.
            if (!getLifecycle().getCurrentState()
                    .isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }

            checkFrameInList(frames);
        }

        @Override
        public void onFrameRemoved(Frame changedFrame) {
            // Despite its name, this handler swaps in the reported copy when its id matches the
            // shown frame. It then rebinds the whole view and rebuilds the menu, because the menu
            // items depend on the frame's gift fields.
            com.rendania.frame.model.Frame currentFrame = frame;

            if (currentFrame != null && changedFrame != null && currentFrame.getId().equals(changedFrame.getId())) {
                frame = changedFrame;
                bindAll(getView(), changedFrame);

                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        }

        // Tells the host when the shown frame is no longer among the known frames.
        public void checkFrameInList(List<Frame> newFrames) {
            if (settingsListener == null) {
                return;
            }

            // A linear scan by id. A match means the frame is still known. No match, or no frame
            // at all, reports it as unavailable.
            com.rendania.frame.model.Frame currentFrame = frame;
            if (currentFrame != null) {
                for (PushdModel newFrame : newFrames) {
                    if (currentFrame.getId().equals(newFrame.getId())) {
                        return;
                    }
                }
                settingsListener.onFrameUnavailable();
            } else {
                settingsListener.onFrameUnavailable();
            }
        }
    }

    /**
     * The frame id is stored under the key "frame", which onCreate reads to look the frame up in
     * the frame manager.
     */
    public static FrameSettingsFragment newInstance(UUID frameId, String source) {
        FrameSettingsFragment fragment = new FrameSettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable("frame", frameId);
        args.putString(EXTRA_STRING_ANALYTIC_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for confirmation before delivering a pending gift. The yes button leads to
     * confirmDeliverGift, and the cancel button only records an analytics event.
     */
    public final void showDeliverGiftDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        ClientAnalytics.getInstance().track(ClientAnalytics.DELIVER_GIFT_NOW);

        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle(R.string.msg_deliver_gift_now)
                .setMessage(R.string.msg_deliver_gift_now_description)
                .setNegativeButton(R.string.action_cancel, (d, w) ->
                        ClientAnalytics.getInstance().track(ClientAnalytics.DELIVER_GIFT_NOW_CANCEL))
                .setPositiveButton(R.string.action_yes, this::confirmDeliverGift)
                .show();
    }

    /**
     * The switch's state has already changed by the time this runs (the platform toggles it on
     * click, and toggleGestures toggles it first). So checked is the new value to send.
     */
    public final void updateGestures(Switch gesturesSwitch) {
        boolean checked = gesturesSwitch.isChecked();

        try {
            // The switch stays unclickable until the request ends, so repeated taps cannot send
            // overlapping updates.
            gesturesSwitch.setClickable(false);

            JSONObject updateBody = new JSONObject();
            updateBody.put("gestures_on", checked);

            ClientAPI.getInstance().updateFrame(frame.getId(),
                    updateBody,
                    new ClientAPI.ApiCallback<Frame>(getContext()) {
                        @Override
                        public void handle(Frame frameResult,
                                           List<Frame> framesResult) {
                            // On success both the manager's copy and the local frame get the new
                            // value, so a later rebind keeps the switch where the user left it.
                            ClientData.getInstance().getFrameManager().setGestureControlEnabled(frame.getId(), checked);
                            frame.setGestureControlEnabled(checked);
                            gesturesSwitch.setClickable(true);
                        }

                        @Override
                        public void onFailure(APIClient.APIException exception) {
                            AppLog.warnThrowable(tag, "Error updating frame gestures: " + exception.getMessage(),
                                    exception);
                            if (getContext() != null) {
                                Toast.makeText(getContext(), R.string.msg_try_again, Toast.LENGTH_SHORT)
                                        .show();
                            }

                            // On failure the switch goes back to its old state, but only while the
                            // view still exists, since the request may finish after the view is
                            // gone.
                            if (getView() != null) {
                                gesturesSwitch.setChecked(!checked);
                                gesturesSwitch.setClickable(true);
                            }
                        }
                    });
        } catch (JSONException ex) {
            // Reached if building the JSON body fails. No request was sent, so the switch is
            // restored straight away.
            AppLog.warnThrowable(tag, "Error updating frame gestures: " + ex.getMessage(), ex);
            Toast.makeText(getContext(), R.string.msg_try_again, Toast.LENGTH_SHORT)
                    .show();
            gesturesSwitch.setChecked(!checked);
            gesturesSwitch.setClickable(true);
        }
    }

    /**
     * Calls the API to mark the delivered gift as not delivered. If that works, it leaves settings
     * for the gift preparation flow.
     */
    public final void undeliverGift(final Frame frame) {

        // The menu only offers this action when a delivered gift exists. A missing gift here is
        // logged as an assertion and nothing is sent.
        if(frame.getDeliveredFrameGift() == null){
            AppLog.assertFail("frame.getDeliveredFrameGift() == null");
            return;
        }

        showLoadingMessage(getString(R.string.msg_loading), false);

        ClientAPI.getInstance().markGiftUndelivered(frame.getDeliveredFrameGift().getId().toString(),
               new ClientAPI.ApiCallback2<Frame>(getActivity()) {
                    @Override
                    public void onFailure(APIClient.APIException e) {
                        dismissDialog();
                        if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
                            AppMessages.showFragmentMessageWithOptions(AppMessages.getErrorMessageOrRes(getResources(), e, R.string.err_undelivering_gift), FrameSettingsFragment.this, AppMessages.longOptions().dismissible()).show();
                        }
                    }

                    @Override
                    public void onSuccess(Frame updatedFrame) {
                        dismissDialog();

                        // The manager is updated even when the screen is no longer resumed, so
                        // other listeners still see the changed frame.
                        ClientData.getInstance().getFrameManager().updateFrame(updatedFrame);

                        // Navigation happens only while resumed and attached. Users with
                        // NEW_GIFTING_CHECKLIST get the checklist and everyone else gets
                        // PrepareGiftActivity. The settings activity then finishes in both cases.
                        if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && getActivity() != null){

                            User user = userRepository.getCurrentUser();
                            if(user != null && user.hasAccess(User.Feature.NEW_GIFTING_CHECKLIST)){
                                GiftChecklistActivity.start(getActivity(), frame.getId());
                            } else {
                                startActivity(PrepareGiftActivity.createIntent(getActivity(), frame.getId()));
                            }

                            getActivity().finish();
                        }
                    }
                }, null);
    }

    /**
     * The phone number row appears only when the user exists, has TEXT_TO_FRAME_DEDICATED_NUMBER
     * and the frame has a dedicated number enabled.
     */
    public final void bindPhoneNumber(View root, Frame frame) {
        ComposeView phoneNumberView = root.findViewById(R.id.empty_phone_number_view);
        User user = userRepository.getCurrentUser();

        if (user == null || !user.hasAccess(User.Feature.TEXT_TO_FRAME_DEDICATED_NUMBER) || !frame.isDedicatedPhoneNumberEnabled()) {
            phoneNumberView.setVisibility(View.GONE);
        } else {

            DedicatedFramePhoneNumber dedicatedFramePhoneNumber = frame.getDedicatedFramePhoneNumber();
            // Stays null when the frame has no dedicated number object or that object has no
            // number. PhoneNumberCell.bind then receives null.
            String phoneNumber = null;

            if(dedicatedFramePhoneNumber != null){
                if(dedicatedFramePhoneNumber.getPhoneNumber() != null){
                    phoneNumber = dedicatedFramePhoneNumber.getPhoneNumber().getFormatted();
                }
            }

            PhoneNumberCell.bind(phoneNumberView, phoneNumber,
                    ()-> openAddPhoneNumber(frame));
        }
    }

    /**
     * Opens the add-number screen for this frame. Its Unit return type lets it be the body of the
     * Kotlin-style click lambda passed in bindPhoneNumber.
     */
    public final Unit openAddPhoneNumber(Frame frame) {
        Intent intent = AddFramePhoneNumberActivity.createIntent(requireContext(), frame.getId());
        startActivity(intent);
        return null;
    }

    /**
     * The complete-setup row is hidden when the frame already has a pending or delivered gift, or
     * when it has no claimable gift. Otherwise only its click is wired.
     */
    public final void bindClaimGift(View root, Frame frame) {
        if(frame.getFrameGift() != null || frame.getDeliveredFrameGift() != null || !frame.hasClaimableGift()) {
            root.findViewById(R.id.cell_complete_setup_wrap).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.cell_complete_setup).setOnClickListener((v) -> openCompleteSetup(frame, v));
        }
    }

    public final void openCompleteSetup(Frame frame, View view) {
        CompleteSetupActivity.start(getActivity(), frame.getId(), true);
    }

    public final void bindSchedule(View root, Frame frame) {
        // A pending gift with no serial has its whole schedule group hidden, and the gesture and
        // live-update rows inside it are skipped.
        if(frame.getFrameGift() != null && frame.getSerial() == null){
            root.findViewById(R.id.group_schedule).setVisibility(View.GONE);
            return;
        }

        root.findViewById(R.id.group_schedule).setVisibility(View.VISIBLE);

        TextView statusLabel = root.findViewById(R.id.status_textview);
        statusLabel.setText(getString(frame.isDisplaySleepScheduled() ? R.string.screen_on_off_on : R.string.screen_on_off_off));

        View scheduleButton = root.findViewById(R.id.schedule_button);
        if (frame.supportsScheduling()) {
            scheduleButton.setVisibility(View.VISIBLE);
            // A fresh sheet is built on each bind, holding the schedule as it is now. That is why
            // onSettingsChanged rebinds this section after a change.
            FrameDisplaySettingsSheet sheet =
                    FrameDisplaySettingsSheet.newInstance(frame.getId(),
                            frame.isDisplaySleepScheduled(),
                            frame.getScheduledDisplayOnAt(),
                            frame.getScheduledDisplayOffAt());
            sheet.setListener(this);
            scheduleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        sheet.show(getActivity().getSupportFragmentManager(),
                                sheet.getTag());
                    }
                }
            });
        } else {
            scheduleButton.setVisibility(View.GONE);
        }

        View gesturesRow = root.findViewById(R.id.gesture_control_row);
        // The gesture row appears only when FrameUtil.isLightMatting accepts the frame.
        if (!FrameUtil.isLightMatting(frame)) {
            gesturesRow.setVisibility(View.GONE);
        } else {
            gesturesRow.setVisibility(View.VISIBLE);
            Switch gesturesSwitch = root.findViewById(R.id.gestures_switch);
            gesturesSwitch.setChecked(frame.isGestureControlEnabled());

            // Tapping the row toggles the switch first and then sends. Tapping the switch itself
            // only sends, because the platform has already toggled it.
            root.findViewById(R.id.gesture_control_button)
                    .setOnClickListener((v) -> toggleGestures(gesturesSwitch, v));
            gesturesSwitch.setOnClickListener((v) -> updateGesturesFromSwitch(gesturesSwitch, v));
        }

        com.rendania.client.views.ImageCell liveUpdates = root.findViewById(R.id.liveupdate_button);
        if (frame.supportsLiveUpdates()) {
            liveUpdates.setVisibility(View.VISIBLE);
            liveUpdates.setOnClickListener((v) -> openAssetDetail(frame, v));
        } else {
            liveUpdates.setVisibility(View.GONE);
        }
    }

    public final void toggleGestures(Switch gesturesSwitch, View v) {
        gesturesSwitch.toggle();
        updateGestures(gesturesSwitch);
    }

    public final void updateGesturesFromSwitch(Switch gesturesSwitch, View v) {
        updateGestures(gesturesSwitch);
    }

    public final void openAssetDetail(Frame frame, View v) {
        ControllerAssetDetailActivity.launch(getActivity(), frame.getId());
    }

    public final void bindDisplayOptions(View root, Frame frame) {
        // A pending gift with no serial returns early. Unlike bindSchedule, this leaves the
        // display-option views as the layout or an earlier bind left them.
        if(frame.getFrameGift() != null && frame.getSerial() == null){
            return;
        }

        com.rendania.client.views.ImageCell videoAutoplay = root.findViewById(R.id.autoplay_videos_button);
        ViewGroup videoAutoplayWrap = root.findViewById(R.id.autoplay_videos_wrap);
        TextView videoAutoplayLabel = root.findViewById(R.id.autoplay_label);

        if (frame.supportsVideoAutoPlay()) {
            videoAutoplayWrap.setVisibility(View.VISIBLE);

            videoAutoplayLabel.setText(frame.isAutoplayVideosEnabled() ?
                    R.string.settings_menu_autoplay_videos_description_play
                    : R.string.settings_menu_autoplay_videos_description_stop);
            videoAutoplay.setOnClickListener((v) -> showAutoplayDialog(frame, v));
        } else {
            videoAutoplayWrap.setVisibility(View.GONE);
        }

        com.rendania.client.views.ImageCell photoBackground = root.findViewById(R.id.photo_background_button);
        ViewGroup photoBackgroundWrap = root.findViewById(R.id.photo_background_wrap);
        TextView photoBackgroundLabel = root.findViewById(R.id.photo_background_label);

        if (frame.supportsPhotoBackground()) {
            photoBackgroundWrap.setVisibility(View.VISIBLE);

            photoBackgroundLabel.setText(frame.getLetterboxStyle() ==
                    com.rendania.frame.model.Frame.LetterboxStyle.BLACK ?
                    R.string.black_photo_background
                    : R.string.checkerboard_photo_background);
            photoBackground.setOnClickListener((v) -> showBackgroundSettings(frame, v));
        } else {
            photoBackgroundWrap.setVisibility(View.GONE);
        }

        if(FrameUtil.isLandscape16x10(frame)){
            root.findViewById(R.id.portrait_pairing_button_wrap).setVisibility(View.VISIBLE);
            com.rendania.client.views.ImageCell pairing = root.findViewById(R.id.portrait_pairing_button);
            TextView pairingLabel = root.findViewById(R.id.portrait_pairing_label);

            // The portrait pairing label reuses the autoplay "stop" and "play" strings: "stop"
            // when pairing is off, "play" otherwise.
            pairingLabel.setText(frame.isPortraitPairingOff() ? R.string.settings_menu_autoplay_videos_description_stop : R.string.settings_menu_autoplay_videos_description_play);
            pairing.setOnClickListener((v) -> showPortraitPairingDialog(frame, v));
        } else {
            root.findViewById(R.id.portrait_pairing_button_wrap).setVisibility(View.GONE);
        }

        ViewGroup volumeWrap = root.findViewById(R.id.volume_button_wrap);

        // The volume row needs both FrameUtil.isSerialEven and supportsVolumeControl. If either
        // fails, the row is hidden.
        if (!FrameUtil.isSerialEven(frame) || !frame.supportsVolumeControl()) {
            volumeWrap.setVisibility(View.GONE);
        } else {
            volumeWrap.setVisibility(View.VISIBLE);
            ImageView volume = root.findViewById(R.id.volume_imageview);
            volume.setImageResource(VolumeView.iconForVolume(frame.getVolume()));

            root.findViewById(R.id.volume_button)
                    .setOnClickListener((v) -> showVolumeDialog(frame,v));
        }
    }

    public final void bindEmail(View root, Frame frame) {
        ViewGroup emailRow = root.findViewById(R.id.cell_email);

        // A null or empty address hides the email row.
        if (frame.getEmailAddress() == null || frame.getEmailAddress().isEmpty()) {
            emailRow.setVisibility(View.GONE);
        } else {
            emailRow.setVisibility(View.VISIBLE);
            root.findViewById(R.id.cell_email_button)
                    .setOnClickListener((v) -> showEmailDialog(frame,v));
        }
    }

    public final void bindTitle(View root, Frame frame) {
        FrameLayout renameCell = root.findViewById(R.id.cell_rename);
        // Frames with a pending gift cannot be renamed from here. The rename icon is hidden and no
        // click listener is set.
        if(frame.getFrameGift() != null){
            root.findViewById(R.id.cell_rename_icon).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.cell_rename_icon).setVisibility(View.VISIBLE);
            renameCell.setOnClickListener(this::onRenameClicked);
        }
        TextView title = root.findViewById(R.id.frame_name);
        title.setText(FrameUtil.getFrameDisplayName(frame, getResources()));
    }

    public final void bindGift(View root, Frame frame) {
        FrameGift frameGift = frame.getFrameGift();
        // A pending gift shows the gift group and hides the general gift info cell. A frame
        // without one does the reverse, and the info cell opens support.
        if (frameGift != null) {
            root.findViewById(R.id.frame_gift_group).setVisibility(View.VISIBLE);
            root.findViewById(R.id.cell_gift_info).setVisibility(View.GONE);
            if (frameGift.getClaimCode() == null) {
                root.findViewById(R.id.claim_code_show_group).setVisibility(View.GONE);
            } else {
                TextView claimCode = root.findViewById(R.id.claim_code);
                claimCode.setText(frameGift.getClaimCode());
                root.findViewById(R.id.cell_claim_code_root)
                        .setOnClickListener((v) -> onClaimCodeClicked(frame, v));
            }

            PushdModel currUser = ClientData.getInstance().getAccountManager().getCurrentUser();
            // Only the gift's own user may undeliver it. Other users have the whole undeliver row
            // hidden.
            if (frameGift.getUser().equals(currUser)) {
                View undeliverCell = root.findViewById(R.id.cell_undeliver);
                undeliverCell.setOnClickListener((v) -> onGiftRecipientClicked(frame, v));
            } else {
                root.findViewById(R.id.cell_undeliver_wrap).setVisibility(View.GONE);
            }

            View sharingCell = root.findViewById(R.id.cell_open_gift_invite);
            // The invite-sharing cell is shown only to the frame's owner, judged by comparing ids.
            if (currUser != null && currUser.getId().equals(frame.getUserId())) {
                sharingCell.setVisibility(View.VISIBLE);
                sharingCell
                        .findViewById(R.id.cell_open_gift_invite_cell)
                        .setOnClickListener((v) -> onGiftInfoClicked(frame,v));
            } else {
                sharingCell.setVisibility(View.GONE);
            }

            TextView descr = root.findViewById(R.id.cell_frame_gift_description);
            String frameRecipientName = frameGift.getRecipientName();
            // A gift with no recipient name falls back to the default sender name string.
            if (frameRecipientName == null) {
                frameRecipientName = getString(R.string.default_sender_name);
            }
            String descrText = getString(R.string.gift_message, frameRecipientName);
            SpannableString but = new SpannableString(descrText);
            // The medium typeface runs from the first occurrence of the name to the end of the
            // message. For example, if the formatted message were "Gift for Sam", only "Sam" would
            // be styled.
            but.setSpan(new TypefaceSpan("sans-serif-medium"), descrText.indexOf(frameRecipientName),
                    descrText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descr.setText(but);

            // The serial shown is the frame's own serial. If the frame has none, the gift's
            // fulfilled hardware serial is used, and if both are null the line is hidden.
            String serialNumber = frame.getSerial() == null ? frameGift.getFulfilledHwSerial() : frame.getSerial();

            if(serialNumber == null) {
                root.findViewById(R.id.frame_gift_serial).setVisibility(View.GONE);
            } else {
                TextView serial = root.findViewById(R.id.frame_gift_serial);
                serial.setText(getString(R.string.gift_serial_text, serialNumber));
            }

            // An order number is used only when the gift has an order. Otherwise the line is
            // hidden.
            String orderNumber = frameGift.getOrder() == null ? null : frameGift.getOrder().getOrderNumber();

            if(orderNumber == null) {
                root.findViewById(R.id.frame_gift_order).setVisibility(View.GONE);
            } else {
                TextView order = root.findViewById(R.id.frame_gift_order);
                order.setText(getString(R.string.gift_order_text, orderNumber));
            }

        } else {
            root.findViewById(R.id.frame_gift_group).setVisibility(View.GONE);
            View infoCell = root.findViewById(R.id.cell_gift_info);
            infoCell.setVisibility(View.VISIBLE);
            infoCell.setOnClickListener(this::onSupportClicked);
        }
    }

    public final void bindLocale(View root, Frame frame) {
        // Uses the same pending-gift test as bindSlideshow and hides the same group_display_top.
        // Since bindSlideshow runs first in bindAll, both leave the group hidden in that case.
        if(frame.getFrameGift() != null && frame.getSerial() == null){
            root.findViewById(R.id.group_display_top).setVisibility(View.GONE);
            return;
        }

        TextView descrLabel = root.findViewById(R.id.timezone_descr_textview);

        // Unsupported frame versions lose only the timezone cell. The group's visibility is then
        // left to bindSlideshow.
        if (!FrameUtil.isVersionSupported(frame)) {
            root.findViewById(R.id.cell_timezone).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.cell_timezone).setVisibility(View.VISIBLE);
            root.findViewById(R.id.group_display_top)
                    .setVisibility(View.VISIBLE);
            descrLabel.setText(FrameUtil.getLocalizedString(getContext(), frame.getLocale()));

            LanguageSettingsDialogFragment dialogFragment =
                    LanguageSettingsDialogFragment.newInstance(frame.getId());

            root.findViewById(R.id.cell_timezone)
                    .setOnClickListener((v) -> showTimezoneDialog(dialogFragment, v));
        }
    }

    public final void bindContributors(View root, Frame frame) {
        ImageCell cell = root.findViewById(R.id.contributors_button);
        TextView count = root.findViewById(R.id.contributors_number_text_view);
        // The count is one more than the contributors list. With two contributors total is 3, so
        // the plural text for 3 is used and "3" is shown. With none, total is 1 and the number is
        // hidden.
        int total = frame.getContributors().size() + 1;
        cell.setText(getResources().getQuantityString(R.plurals.contributors_button, total));
        count.setText(String.valueOf(total));
        count.setVisibility(total == 1 ? View.GONE : View.VISIBLE);
        UUID frameId = frame.getId();
        cell.setOnClickListener((v) -> openMembers(frameId, v));
    }

    public final void bindOwnership(View root, Frame frame) {
        root.findViewById(R.id.cell_notifications).setOnClickListener((v) -> openNotifications(frame, v));
    }

    public final void openNotifications(Frame frame, View v) {
        // Adds the notification screen on top of this one in the fragments container. The back
        // stack entry lets Back return here.
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(com.rendania.client.R.id.fragments, FrameNotificationFragment.newInstance(frame), "notifSettings")
                .addToBackStack(null)
                .commit();
    }

    public final void bindSlideshow(View root, Frame frame) {
        if(frame.getFrameGift() != null && frame.getSerial() == null){
            root.findViewById(R.id.group_display_top).setVisibility(View.GONE);
            return;
        }

        com.rendania.client.views.ImageCell cell = root.findViewById(R.id.slideshow_duration_cell);

        // The cell title depends on whether the frame uses per-day interval timing or a plain
        // transition speed.
        if(frame.usePerDayIntervalTiming()){
            cell.setText(root.getResources().getString(R.string.interval_timing_button_label));
        } else {
            cell.setText(root.getResources().getString(R.string.transition_speed_button_label));
        }

        root.findViewById(R.id.group_display_top).setVisibility(View.VISIBLE);

        TextView durationDescr = root.findViewById(R.id.slideshow_duration_description);

        durationDescr.setText(FrameUtil.formatTimeRemaining(
                getResources(),
                frame.isSlideshowAuto(),
                frame.getSlideshowInterval(),
                frame.usePerDayIntervalTiming()));

        // A dialog is built per bind with this fragment as listener. onSlideshowChanged then
        // stores the chosen values and rebinds this section.
        SlideshowDurationDialogFragment dialogFragment =
                SlideshowDurationDialogFragment.newInstance(frame.getId(), "FrameSettings");
        dialogFragment.setListener(this);

        root.findViewById(R.id.slideshow_duration_cell)
                .setOnClickListener((v) -> showSlideshowDialog(dialogFragment, v));

        TextView sortModeDescr = root.findViewById(R.id.sort_mode_description);
        // Any sort mode other than CHRONOLOGICAL, including null, is described as shuffle.
        if (com.rendania.frame.model.Frame.SortMode.CHRONOLOGICAL.equals(frame.getSortMode())) {
            sortModeDescr.setText(R.string.sort_mode_menu_description_chronological);
        } else {
            sortModeDescr.setText(R.string.sort_mode_menu_description_shuffle);
        }

        root.findViewById(R.id.sort_mode_button)
                .setOnClickListener((v) -> showSortDialog(frame, v));
    }

    public final void bindInfo(View root, Frame frame) {
        // The info cell is hidden when isGift is true. Otherwise the text comes either from the
        // pending gift's serial or from the frame and app details.
        if (frame.isGift()) {
            root.findViewById(R.id.info_cell).setVisibility(View.GONE);
        } else {
            TextView infoTextView =
                    root.findViewById(R.id.infoTextView);

            String info = null;
            if (frame.getFrameGift() != null) {
                // A missing fulfilled serial is formatted as an empty string rather than null.
                info = getString(R.string.gift_info, frame.getFrameGift().getFulfilledHwSerial() == null ? "" : frame.getFrameGift().getFulfilledHwSerial());
            } else {
                String s = frame.getSerial();
                if (s == null) {
                    s = getString(R.string.not_set);
                }

                // If the app's own package info cannot be read, the version falls back to the
                // unknown-version string. Otherwise it reads as "versionName (versionCode)".
                PackageInfo pInfo = null;
                try {
                    pInfo = root.getContext().getPackageManager().getPackageInfo(root.getContext().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                String version = pInfo == null ?
                        getString(R.string.info_version_unknown) : pInfo.versionName + " (" + pInfo.versionCode + ")";

                User user = ClientData.getInstance().getAccountManager().getCurrentUser();
                // With no current user yet, the email slot shows the loading string.
                String email = user != null ? user.getConfirmedEmail() : getString(R.string.loading);
                info = getString(R.string.info_format, s, version, email);
            }
            ViewUtil.setMediumTypefaceAfterColons(info, infoTextView);
            SettingsActivity.setupCopyOnLongPress(infoTextView, true);
        }
    }

    public final void bindWifi(View root, Frame frame) {
        root.findViewById(R.id.wifi_cell).setVisibility(View.VISIBLE);
        UUID frameId = frame.getId();
        // The forced-WiFi flag is captured at bind time, so a click uses the value from the most
        // recent bind.
        boolean forceed = frame.isForcedWifiWaitingOnConnection();
        root.findViewById(R.id.wifi_button)
                .setOnClickListener((v) -> onWifiClicked(frame, frameId, forceed, v));

        TextView wifiName = root.findViewById(R.id.wifi_name);
        wifiName.setText(frame.getWifiNetwork());
    }

    public final void bindAll(View root, Frame frame) {
        // Returns without binding when either argument is null. onCreateView can pass a null frame
        // after onCreate has failed to find it.
        if (root == null || frame == null) {
            return;
        }
        // The order matters only where sections share views. bindSlideshow and bindLocale both set
        // the visibility of group_display_top.
        bindTitle(root, frame);
        bindContributors(root, frame);
        bindPhoneNumber(root, frame);
        bindOwnership(root,frame);
        bindSlideshow(root, frame);
        bindLocale(root, frame);
        bindDisplayOptions(root, frame);
        bindSchedule(root, frame);
        bindWifi(root, frame);
        bindEmail(root, frame);
        bindClaimGift(root, frame);
        bindGift(root, frame);
        bindInfo(root, frame);
    }

    public final void saveName(String name) {
        // The loading dialog appears only after the body is built. If building the body throws,
        // there is no dialog to dismiss.
        try {
            JSONObject updateBody = new JSONObject();
            updateBody.put("name", name);
            showLoadingResource(R.string.msg_loading, false);

            ClientAPI.getInstance().updateFrame(frame.getId(),
                    updateBody,
                    new ClientAPI.ApiCallback<Frame>(getContext()) {
                        @Override
                        public void onFailure(APIClient.APIException exception) {
                            AppLog.warnThrowable(tag, "Error updating frame name: " + exception.getMessage(),
                                    exception);
                            dismissDialog();
                            AppMessages.showFragmentMessage(getString(R.string.err_renaming_frame),
                                    FrameSettingsFragment.this, AppMessages.MessageDuration.SHORT).show();
                        }

                        @Override
                        public void handle(Frame frameResult,
                                           List<Frame> framesResult) {
                            dismissDialog();
                            // The name is written into both the manager and the local frame, and
                            // only the title is rebound.
                            ClientData.getInstance().getFrameManager().setFrameName(frame.getId(), name);
                            frame.setName(name);

                            if (getView() != null) {
                                bindTitle(getView(), frame);
                            }
                        }
                    });
        } catch (JSONException ex) {
            AppLog.errorThrowable(tag, "Error formatting update for frame", ex);
            AppMessages.showFragmentMessage(getString(R.string.err_renaming_frame),
                    this, AppMessages.MessageDuration.SHORT).show();
        }
    }

    @Override
    public void onSlideshowChanged(boolean isAuto, int intervalMillis) {
        // Called by the slideshow duration dialog. It changes only the local frame, then refreshes
        // that section if the view still exists.
        frame.setSlideshowAuto(isAuto);
        frame.setSlideshowInterval(intervalMillis);

        if (getView() != null) {
            bindSlideshow(getView(), frame);
        }
    }

    public final void showAutoplayDialog(Frame frame, View view) {
        if (getActivity() != null) {
            PlaybackOptionDialogFragment.newAutoplayInstance(frame.getId())
                    .show(getActivity().getSupportFragmentManager(),
                            null);
        }
    }

    public final void showBackgroundSettings(Frame frame, View view) {
        if (getActivity() != null) {
            Fragment f = BackgroundSettingsFragment.newInstance(frame);
            // Slides the background screen up on entry and down on back. The two zeros leave the
            // other transitions without animation.
            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(com.rendania.client.R.animator.slide_in_up,
                            0,
                            0,
                            com.rendania.client.R.animator.slide_out_down)
                    .add(com.rendania.client.R.id.fragments,
                            f,
                            "backgroundSettings")
                    .addToBackStack(null)
                    .commit();
        }
    }

    public final void showPortraitPairingDialog(Frame frame, View view) {
        if (getActivity() != null) {
            PlaybackOptionDialogFragment.newPortraitPairingInstance(frame.getId())
                    .show(getActivity().getSupportFragmentManager(),
                            null);
        }
    }

    public final void showVolumeDialog(Frame frame, View view) {
        if (getActivity() != null) {
            VolumeDialogFragment.newInstance(frame.getId())
                    .show(getActivity().getSupportFragmentManager(), null);
        }
    }

    public final void showEmailDialog(Frame frame, View view) {
        FrameEmailDialogFragment
                .newInstance(frame.getEmailAddress())
                .show(getActivity().getSupportFragmentManager(), null);
    }

    public final void showSlideshowDialog(SlideshowDurationDialogFragment dialogFragment, View v) {
        if (getActivity() != null) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), dialogFragment.getTag());
        }
    }

    public final void showSortDialog(Frame frame, View view) {
        if (getActivity() != null) {
            SlideshowSettingsDialogFragment.newInstance(frame.getId())
                    .show(getActivity().getSupportFragmentManager(), null);
        }
    }

    public final void onRenameClicked(View view) {
        showRenameDialog();
    }

    public final void onClaimCodeClicked(Frame frame, View view) {
        settingsListener.showClaimCodeFragment(frame);
    }

    public final void onGiftRecipientClicked(Frame frame, View view) {
        if(settingsListener != null){
            settingsListener.onGiftRequested(frame);
        }
    }

    public final void onGiftInfoClicked(Frame frame, View view) {
        if(settingsListener != null){
            settingsListener.showClaimCodeFragment(frame);
        }
    }

    public final void onSupportClicked(View view) {
        if (getActivity() != null) {
            SupportActivity.startWithAllArticles(getActivity());
        }
    }

    /**
     * Gift frames go to GiftWiFiSetupActivity when the user has NEW_GIFTING_HOME, and to the
     * default ChooseWiFi flow otherwise. Other frames open ChangeWifiActivity2 with the captured
     * forced flag.
     */
    public final void onWifiClicked(Frame frame, UUID frameId, boolean forceed, View v) {
        if(frame.isGift()){
            User user = userRepository.getCurrentUser();
            if(user != null && user.hasAccess(User.Feature.NEW_GIFTING_HOME)){
                startActivity(GiftWiFiSetupActivity.createIntent(requireContext(), frame.getId()));
            } else {
                ChooseWiFiActivity.startDefaultFlow(requireActivity(), frameId);
            }

        } else {
            startActivity(ChangeWifiActivity2.Companion.createIntent(requireContext(), frameId, forceed));
        }
    }

    public final void showTimezoneDialog(LanguageSettingsDialogFragment dialogFragment, View v) {
        if (getActivity() != null) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), dialogFragment.getTag());
        }
    }

    public final void openMembers(UUID frameId, View v) {
        if (getActivity() != null) {
            MembersOverviewActivity.start(getActivity(), frameId, true,
                    true, "FrameSettings");
        }
    }

    /**
     * Does nothing when no frame is loaded. The dialog starts with the current display name, and
     * submitting passes the text to saveName.
     */
    public final void showRenameDialog() {
        if (frame == null) {
            return;
        }

        final String title = FrameUtil.getFrameDisplayName(frame,
                getResources());
        TextInputDialog.show(getFragmentManager(),
                R.string.frame_name_title,
                R.string.action_ok, 64,
                title,
                new TextInputDialog.TextInputCallback() {
                    @Override
                    public String validate(String text) {
                        // Validation is delegated to EmailValidator.validate together with the
                        // current display name. Its result is returned to the dialog as is.
                        return EmailValidator
                                .validate(text,
                                        title,
                                        getResources());
                    }

                    @Override
                    public void onSubmit(String text) {
                        saveName(text);
                    }
                }, 255);
    }

    /**
     * Turns an ordinary frame into a pending gift with the source "conversion". Success and
     * failure are handled as in undeliverGift.
     */
    public final void convertToGift(Frame frame) {

        showLoadingMessage(getString(R.string.msg_loading), false);

        ClientAPI.getInstance().createFrameGiftWithAnalytics(frame.getId(), "conversion",
                new ClientAPI.ApiCallback2<Frame>(getActivity()) {
                    @Override
                    public void onFailure(APIClient.APIException e) {
                        dismissDialog();

                        if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
                            AppMessages.showFragmentMessageWithOptions(AppMessages.getErrorMessageOrRes(getResources(), e, R.string.err_converting_to_gift), FrameSettingsFragment.this, AppMessages.longOptions().dismissible()).show();
                        }
                    }

                    @Override
                    public void onSuccess(Frame convertedFrame) {
                        dismissDialog();

                        ClientData.getInstance().getFrameManager().updateFrame(convertedFrame);

                        if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && getActivity() != null){

                            User user = userRepository.getCurrentUser();

                            if(user != null && user.hasAccess(User.Feature.NEW_GIFTING_CHECKLIST)){
                                GiftChecklistActivity.start(getActivity(), frame.getId());
                            } else {
                                startActivity(PrepareGiftActivity.createIntent(getActivity(), frame.getId()));
                            }
                            getActivity().finish();
                        }
                    }
                }, null);
    }

    /**
     * Fails fast when the host does not implement SettingsCallbacks. The cast error is
     * rethrown with a message naming the host.
     */
    @Override
    public void injectMembers(FragmentComponent component) {
        // userRepository is never assigned in this class, yet bindPhoneNumber, onWifiClicked and
        // the gift flows dereference it. It therefore has to be filled by this injection before
        // the view is bound.
        component.injectFrameSettingsFragment(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails for a host that does not implement SettingsCallbacks, and the
            // rethrown error names that host.
            settingsListener = (SettingsCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SettingsCallbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is requested here, and its items are chosen in onCreateOptionsMenu from
        // the frame loaded just below.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            UUID frameId = (UUID) getArguments().getSerializable("frame");
            frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
            source = getArguments().getString(EXTRA_STRING_ANALYTIC_SOURCE);
        }

        // With no frame found, the screen pops itself and returns before registering the listener
        // or refreshing, so onDestroy removes a listener that was never added.
        if (frame == null) {
            AppLog.warn(tag, "frame is null");

            if(getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            return;
        }

        // Registered before the refresh is requested, so the refreshed frame reaches this screen
        // through onFrameRemoved or onFramesChanged.
        ClientData.getInstance().getFrameManager().addListener(frameListener);

        // A refresh is requested at once. A NullContextException from ClientData is swallowed, and
        // the screen then keeps the cached frame.
        try {
            ClientData
                    .getInstance()
                    .refreshFrame(frame.getId(),
                            new ClientData.RequestOptions(this));
        } catch (ClientData.NullContextException ignored) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without a frame no menu is inflated.
        if (frame == null) {
            super.onCreateOptionsMenu(menu, inflater);
            return;
        }
        inflater.inflate(R.menu.frame_settings_menu, menu);

        // A pending gift can be delivered, but only once it has a WiFi network. A delivered gift
        // can only be reverted, and only by its own user. An ordinary frame keeps only convert.
        if(frame.getFrameGift() != null){
            menu.removeItem(R.id.action_convert_to_frame);
            menu.removeItem(R.id.action_revert_gift);

            if(frame.getWifiNetwork() == null) {
                menu.removeItem(R.id.action_deliver_gift);
            }
        } else if(frame.getDeliveredFrameGift() != null){
            menu.removeItem(R.id.action_convert_to_frame);
            menu.removeItem(R.id.action_deliver_gift);

            PushdModel user = ClientData.getInstance().getAccountManager().getCurrentUser();
            if(user == null || !user.equals(frame.getDeliveredFrameGift().getUser())) {
                menu.removeItem(R.id.action_revert_gift);
            }
        } else {
            menu.removeItem(R.id.action_deliver_gift);
            menu.removeItem(R.id.action_revert_gift);
        }

        // Gift-network setup is offered only when neither gift field is set.
        if(frame.getFrameGift() != null || frame.getDeliveredFrameGift() != null) {
            menu.removeItem(R.id.action_gift_network);
        }

        // The owner removes the frame and resets it; any other member only leaves it.
        PushdModel currentUser = ClientData.getInstance().getAccountManager().getCurrentUser();
        if (currentUser != null && currentUser.getId().equals(frame.getUserId())) {
            menu.removeItem(R.id.action_leave_frame);
        } else {
            menu.removeItem(R.id.action_leave_and_reset_frame);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_frame_settings,
                container,
                false);
        bindAll(v, frame);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the manager stops calling into a destroyed
        // fragment.
        ClientData.getInstance().getFrameManager().removeListener(frameListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        settingsListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(getActivity() == null){
            return super.onOptionsItemSelected(item);
        }
        // A local final copy is used, so the dialog lambdas act on the frame that was current when
        // the item was picked.
        final com.rendania.frame.model.Frame frame = this.frame;

        if (item.getItemId() == R.id.action_revert_gift) {

            // A stale menu item for a gift state that no longer holds rebuilds the menu and logs
            // an assertion instead of acting.
            if(frame.getDeliveredFrameGift() == null){
                getActivity().invalidateOptionsMenu();
                AppLog.assertFail("item.getItemId() == R.id.action_revert_gift, but frame.getDeliveredFrameGift() == null");
                return false;
            }

            new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                    .setTitle(R.string.action_revert_gift)
                    .setMessage(R.string.action_revert_gift_description)
                    .setNegativeButton(R.string.action_revert_gift_cancel, (d, w) ->
                            ClientAnalytics.getInstance().track(ClientAnalytics.UNDELIVER_GIFT_CANCEL))
                    .setPositiveButton(R.string.action_revert_gift_confirm, (d, w) -> confirmUndeliverGift(frame, d, w))
                    .show();
            return  true;
        } else if (item.getItemId() == R.id.action_convert_to_frame) {

            if(frame.getDeliveredFrameGift() != null || frame.getFrameGift() != null){
                getActivity().invalidateOptionsMenu();
                AppLog.assertFail("item.getItemId() == R.id.action_revert_gift, " +
                        "but frame.getDeliveredFrameGift() != null || frame.getFrameGift() != null");
                return false;
            }

            new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                    .setTitle(R.string.action_convert_frame)
                    .setMessage(R.string.action_convert_frame_description)
                    .setNegativeButton(R.string.action_convert_frame_cancel, (d, w) ->
                            ClientAnalytics.getInstance().track(ClientAnalytics.CONVERT_TO_GIFT_CANCEL))
                    .setPositiveButton(R.string.action_convert_frame_confirm, (d, w) -> confirmConvertToGift(frame, d, w))
                    .show();
            return true;

        } else if(item.getItemId() == R.id.action_gift_network){
            // This branch and the deliver branch fall through to super after acting, instead of
            // returning true.
            CompleteSetupActivity.start(getActivity(), frame.getId(), true);
        } else if (item.getItemId() == R.id.action_deliver_gift) {
            ClientAnalytics.getInstance().track(ClientAnalytics.DELIVER_GIFT_VIEW);
            showDeliverGiftDialog();

        } else if (item.getItemId() == R.id.action_leave_frame || item.getItemId() == R.id.action_leave_and_reset_frame) {
            // The boolean is true for a plain leave and false for leave-and-reset, and it picks
            // the dialog texts.
            showRemoveFrameDialog(frame, item.getItemId() == R.id.action_leave_frame);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks before the frame is left (a member) or removed and reset (its owner); a confirmation
     * hands the frame to the host, which removes it.
     */
    public final void showRemoveFrameDialog(Frame frame, boolean leave) {
        // One property map is shared by the view, cancel and confirm events. The removal type is
        // gift whenever isGift is true, whatever the leave flag says.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(ClientAnalytics.KEY_STRING_SOURCE, source);
        properties.put(ClientAnalytics.KEY_STRING_FRAME_ID, frame.getId());
        properties.put(ClientAnalytics.KEY_STRING_REMOVAL_TYPE, frame.isGift() ? ClientAnalytics.REMOVE_FRAME_TYPE_GIFT
                : leave ? ClientAnalytics.REMOVE_FRAME_TYPE_LEAVE : ClientAnalytics.REMOVE_FRAME_TYPE_RESET);
        ClientAnalytics.getInstance().track(ClientAnalytics.REMOVE_FRAME_DIALOG_VIEW, properties);

        String name = FrameUtil.getFrameDisplayName(frame, getResources());
        new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                .setTitle(getString(leave ? R.string.leave_frame_title : R.string.leave_and_reset_frame_title, name))
                .setMessage(leave ? R.string.leave_frame_message : R.string.leave_and_reset_frame_message)
                .setNegativeButton(R.string.action_cancel, (d, w) ->
                        ClientAnalytics.getInstance().track(ClientAnalytics.REMOVE_FRAME_DIALOG_CANCEL, properties))
                .setPositiveButton(leave ? R.string.action_leave_frame : R.string.action_leave_and_reset_frame, (d, w) -> {
                    ClientAnalytics.getInstance().track(ClientAnalytics.REMOVE_FRAME_DIALOG_CONFIRM, properties);
                    if (settingsListener != null) {
                        settingsListener.onFrameRemoved(frame);
                    }
                })
                .show();
    }

    public final void confirmConvertToGift(Frame frame, DialogInterface d, int w) {
        ClientAnalytics.getInstance().track(ClientAnalytics.CONVERT_TO_GIFT_CONFIRM);
        convertToGift(frame);
    }

    public final void confirmUndeliverGift(Frame frame, DialogInterface d, int w) {
        ClientAnalytics.getInstance().track(ClientAnalytics.UNDELIVER_GIFT_CONFIRM);
        undeliverGift(frame);
    }

    public final void confirmDeliverGift(DialogInterface d, int w) {
        ClientAnalytics.getInstance().track(ClientAnalytics.DELIVER_GIFT_NOW_CONFIRM);
        // Uses the field frame, not a captured copy. The outcome is shown by DeliverGiftCallback.
        ClientAPI.getInstance().deliverGift(frame.getId(),
                new DeliverGiftCallback(FrameSettingsFragment.this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shared albums record their own screen event. Both events carry the source and frame id.
        if (this.frame != null && this.frame.isSharedAlbum()) {
            ClientAnalytics.getInstance().track(ClientAnalytics.SHARED_ALBUM_SETTINGS_VIEW,
                    new HashMap<String, Object>() {
                        {
                            put(ClientAnalytics.KEY_STRING_SOURCE, source);
                            put(ClientAnalytics.KEY_STRING_FRAME_ID, frame == null ? null : frame.getId());
                        }
                    });
        } else {
            ClientAnalytics.getInstance().track(ClientAnalytics.ON_CREATE_VIEW_FRAME_SETTINGS,
                    new HashMap<String, Object>() {
                        {
                            put(ClientAnalytics.KEY_STRING_SOURCE, source);
                            put(ClientAnalytics.KEY_STRING_FRAME_ID, frame == null ? null : frame.getId());
                        }
                    });
        }
        // Repeats the membership check on every resume, because onFramesChanged ignores updates
        // while the screen is not resumed. A null frame is reported as unavailable here as well.
        frameListener.checkFrameInList(ClientData.getInstance().getFrameManager().getFrames());
    }

    @Override
    public void onSettingsChanged(boolean scheduled, Calendar onAt, Calendar offAt) {
        // Called by FrameDisplaySettingsSheet. It stores the schedule on the local frame, then
        // rebinds the schedule section so the next sheet starts from these values.
        frame.setIsDisplaySleepScheduled(scheduled);
        frame.setScheduledDisplayOnAt(onAt);
        frame.setScheduledDisplayOffAt(offAt);

        if (getView() != null) {
            bindSchedule(getView(), frame);
        }
    }
}
