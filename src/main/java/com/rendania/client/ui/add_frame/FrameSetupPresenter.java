/*
 * Drives the server side of adding a frame found over Bluetooth, deciding between reset,
 * reconnect, registration, gift delivery and forced Wi-Fi updates, and reporting each outcome to a
 * FrameSetupListener. resetFrame starts the flow, and RegistrationCallback stores the status
 * result in frameRegistrationResult before routing to connectToFrame, which either registers at
 * once through handleFrameOnline or asks the listener to connect first. The API callbacks defer
 * their UI work through runWhenStarted from LifecycleRunGate. onDestroy clears activity and
 * listener, and most handlers return early once activity is null. A loading dialog is shown before
 * each API call and hidden by the branch that ends the step.
 */
package com.rendania.client.ui.add_frame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.bluetooth.BluetoothService;
import com.rendania.client.bluetooth.FrameState;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.FrameRegistrationResult;
import com.rendania.client.model.results.PostFrameResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.NetworkStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.BleFrameConstants;
import unnamed.LifecycleRunGate;

public class FrameSetupPresenter extends LifecycleRunGate
{
    public final String tag = FrameSetupPresenter.class.getSimpleName();

    /**
     * Cleared in onDestroy, so API responses that arrive afterwards find it null and return
     * without touching the UI.
     */
    public AuraActivity activity;
    @Nullable
    public FrameSetupListener listener;
    /**
     * The frame being set up again, if any. When it carries a FrameGift and giftConnectType is 1
     * or 2, handleFrameOnline compares its id with the Bluetooth frame's id, and onFrameRegistered
     * replaces it in the frame manager when the two ids differ.
     */
    @Nullable
    public final Frame existingFrame;
    /**
     * Written by RegistrationCallback.handleResult and null until a status lookup succeeds.
     * handleFrameOnline treats registered plus a pending gift as an RMA transfer, while
     * handleForcedWifiWaiting needs only registered.
     */
    public FrameRegistrationResult frameRegistrationResult;
    /**
     * Compared only with 1, 2 and 3 in this class, and null matches none of them. A value of 1
     * also stops connectToFrame from going straight to handleFrameOnline.
     */
    public final Integer giftConnectType;
    /**
     * When true, connectToFrame registers through GiftConnectCallback instead of the normal path;
     * the value is also sent with the Registered analytics event.
     */
    public boolean isUnpaired;
    /**
     * Written by connectToFrame on the paired path and read later by handleFrameOnline, where
     * forced Wi-Fi is checked before existing membership.
     */
    public boolean isForceWifiFrame, isExistingFrameMember;

    public FrameSetupPresenter(@NonNull AuraActivity activity, @NonNull FrameSetupListener listener, @Nullable Frame existingFrame, @Nullable Integer giftConnectType, boolean isUnpaired)
    {
        // Binds LifecycleRunGate to this activity's lifecycle, which the runWhenStarted calls in
        // the callbacks rely on.
        super(activity.getLifecycle());

        this.activity = activity;
        this.listener = listener;
        this.existingFrame = existingFrame;
        this.giftConnectType = giftConnectType;
        this.isUnpaired = isUnpaired;
    }

    /**
     * Runs on ON_DESTROY. Dropping both references lets API calls still in flight finish without
     * reaching a destroyed activity or its listener.
     */
    @Override
    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy()
    {
        super.onDestroy();

        listener = null;
        activity = null;
    }

    /**
     * Entry point of the flow: it shows loading and looks up the registration status by the
     * Bluetooth frame's id and serial, and RegistrationCallback takes it from there.
     */
    public void resetFrame(@NonNull FrameState frameState)
    {
        if(activity == null) return;

        activity.showLoading(activity.getString(R.string.general_loading), false);
        ClientAPI.getInstance().getRegistrationStatus(frameState.getFrameInfo().frameId, frameState.getFrameInfo().frameSerial, new RegistrationCallback(activity, frameState));
    }

    /**
     * Called from connectToFrame when the frame already reports Wi-Fi CONNECTED, and public for
     * other callers. It picks exactly one API call, checking in this order: gift re-setup, RMA
     * transfer, forced Wi-Fi, existing member, then plain registration. Each API call reports
     * through PostFrameCallback.
     */
    public void handleFrameOnline(BleFrameConstants.FrameInfo frameInfo, boolean requiresPhoneClock)
    {
        if(activity == null) return;

        AppLog.debug(tag, "handleFrameOnline [existingGiftFrame: " + ((existingFrame != null && existingFrame.getFrameGift() != null) ? "yes" : "no") + "][frameRegistrationResult: " + frameRegistrationResult + "][isForceWifiFrame: " + isForceWifiFrame + "][isExistingFrameMember: " + isExistingFrameMember + "][giftConnectType: " + giftConnectType + "]");
        activity.showLoading(activity.getString(R.string.add_frame_activity_adding_frame), false);

        // Example: giftConnectType 2 with an existing frame that carries a gift. A different
        // Bluetooth frame id registers the new frame under that gift's id, while the same id skips
        // the API entirely.
        if(existingFrame != null && existingFrame.getFrameGift() != null && (Objects.equals(giftConnectType, 1) || Objects.equals(giftConnectType, 2)))
        {
            if(!existingFrame.getId().equals(frameInfo.frameId))
            {
                // frame ids don't match, so this must be a new frame
                ClientAPI.getInstance().registerFrame(frameInfo, null, false, false, true, existingFrame.getFrameGift().getId(), new PostFrameCallback(false, false), null);
            }
            else
            {
                // No API call is made on this branch, so the loading dialog shown above has to be
                // hidden here rather than by a callback.
                activity.hideLoadingDialog();
                listener.onFrameGiftRegistered(existingFrame, existingFrame.getFrameGift(), false, false);
            }
        }
        else
        {
            // Stays false until a status lookup has produced a result.
            boolean isRmaFrameTransfer = frameRegistrationResult != null && frameRegistrationResult.isRegistered() && frameRegistrationResult.hasPendingGift();
            if(isRmaFrameTransfer)
            {
                // Any non-null value other than 3 connects as an existing frame; null or 3
                // delivers the pending gift instead.
                if(giftConnectType != null && giftConnectType != 3)
                {
                    ClientAPI.getInstance().connectExistingFrame(frameInfo.frameId, new PostFrameCallback(false, false));
                }
                else
                {
                    ClientAPI.getInstance().deliverGift(frameInfo.frameId, new PostFrameCallback(false, false));
                }
            }
            else if(isForceWifiFrame)
            {
                // Set when connectToFrame was reached from ForcedWifiCallback.retryConnect with
                // isForcedWifi true.
                ClientAPI.getInstance().updateForcedWifi(frameInfo.frameId, "forced_wifi_connected", null, new PostFrameCallback(false, false));
            }
            else if(isExistingFrameMember)
            {
                ClientAPI.getInstance().connectExistingFrame(frameInfo.frameId, new PostFrameCallback(false, false));
            }
            else
            {
                // requiresPhoneClock also becomes PostFrameCallback's isRestore, so if the result
                // reports no RMA applied, the restore error dialog is shown as well.
                ClientAPI.getInstance().registerFrameWithDefaults(frameInfo, requiresPhoneClock, new PostFrameCallback(false, requiresPhoneClock));
            }
        }
    }

    /**
     * Setup path for a frame waiting to join a chosen Wi-Fi network. A registered frame gets its
     * state set to forced_wifi_waiting with the SSID; otherwise the frame is registered with that
     * SSID, and isForcedWifi true is passed on to onFrameGiftRegistered.
     */
    public void handleForcedWifiWaiting(BleFrameConstants.FrameInfo frameInfo, String selectedWifiSSID)
    {
        if(activity == null) return;

        activity.showLoading(activity.getString(R.string.add_frame_activity_adding_frame), false);

        // Unlike handleFrameOnline, no pending gift is needed here: any registered result counts
        // as a transfer.
        boolean isRmaFrameTransfer = frameRegistrationResult != null && frameRegistrationResult.isRegistered();
        if(isRmaFrameTransfer)
        {
            ClientAPI.getInstance().updateForcedWifi(frameInfo.frameId, "forced_wifi_waiting", selectedWifiSSID, new PostFrameCallback(false, false));
        }
        else
        {
            // Reuses the existing frame's gift id when there is one; otherwise the frame is
            // registered with no gift.
            UUID giftId = (existingFrame != null && existingFrame.getFrameGift() != null) ? existingFrame.getFrameGift().getId() : null;
            ClientAPI.getInstance().registerFrame(frameInfo, selectedWifiSSID, true, false, true, giftId, new PostFrameCallback(true, false), null);
        }
    }

    /**
     * Branch point after a status lookup or a forced Wi-Fi retry. Unpaired setups register
     * immediately; otherwise the flags are stored for handleFrameOnline, and the frame is either
     * registered now or handed to the listener to connect first.
     */
    public final void connectToFrame(@NonNull FrameState frameState, boolean isForcedWifi, boolean isExistingFrameMember, @Nullable Frame rmaFrame)
    {
        if(activity == null || listener == null) return;

        if(isUnpaired)
        {
            activity.showLoading(activity.getString(R.string.add_frame_activity_connecting_to_frame), false);
            ClientAPI.getInstance().registerFrame(frameState.getFrameInfo(), null, false, false, true, null, new GiftConnectCallback(), null);
        }
        else
        {
            // Stored in fields because handleFrameOnline reads them from there, whether it runs
            // just below or later.
            this.isForceWifiFrame = isForcedWifi;
            this.isExistingFrameMember = isExistingFrameMember;

            // frame is already online over wifi, so register it directly instead of requesting a connection
            if(NetworkStatus.ConnectionState.CONNECTED.equals(frameState.getFrameInfo().wifiState) && frameState.isFrameInfoComplete() && !Objects.equals(giftConnectType, 1))
            {
                // Reached only with Wi-Fi CONNECTED, complete frame info and giftConnectType other
                // than 1. requiresPhoneClock is false here, so this direct path never shows the
                // restore dialog.
                handleFrameOnline(frameState.getFrameInfo(), false);
            }
            else
            {
                // rmaFrame is null when this call comes from ForcedWifiCallback.retryConnect.
                listener.onConnectRequested(frameState, rmaFrame);
            }
        }
    }

    /**
     * Receives the status lookup started by resetFrame; both outcomes are deferred through
     * runWhenStarted to handleFailure or handleResult.
     */
    public class RegistrationCallback extends ClientAPI.ApiCallback2<FrameRegistrationResult>
    {
        /**
         * The Bluetooth frame whose status was requested; it is passed on to the reset, forced
         * Wi-Fi and connect steps.
         */
        public final FrameState bluetoothFrame;

        public RegistrationCallback(@NonNull AuraActivity activity, @NonNull FrameState bluetoothFrame)
        {
            super(activity);
            this.bluetoothFrame = bluetoothFrame;
        }

        @Override
        public void onFailure(final APIClient.APIException e)
        {
            runWhenStarted(new Runnable()
            {
                @Override
                public void run()
                {
                    handleFailure(e);
                }
            });
        }

        @Override
        public void onSuccess(@Nullable final FrameRegistrationResult result)
        {
            runWhenStarted(new Runnable()
            {
                @Override
                public void run()
                {
                    handleResult(result);
                }
            });
        }

        public final void handleFailure(@NonNull APIClient.APIException e)
        {
            if(activity == null || listener == null) return;

            Integer errorCode = e.getStatusCode();
            // Status 403 is handled like a deleted frame: a reset is requested after 10 seconds
            // (10000 ms) with isRestore true. A null code or any other code shows the API's error
            // message instead.
            if(errorCode != null && errorCode == 403)
            {
                ClientAnalytics.getInstance().time("FrameSetup: ResetFrameExistingDeleted");
                listener.onResetRequested(bluetoothFrame, TimeUnit.SECONDS.toMillis(10), true);
            }
            else
            {
                activity.hideLoadingDialog();
                AppMessages.showActivityMessage(AppMessages.getErrorMessage(activity.getResources(), e), activity, AppMessages.MessageDuration.LONG).show();
            }
        }

        /**
         * Checks in order and takes the first match. A null result shows a generic error. A
         * deleted frame asks for a reset with isRestore false. A frame registered without
         * membership connects if it has a pending gift; with no forced Wi-Fi state, or one already
         * connected, it asks for a reset with isRestore true; any other state is set to
         * reconfiguring. A frame that is unregistered or already a member connects.
         */
        public final void handleResult(@Nullable FrameRegistrationResult result)
        {
            if(activity == null || listener == null) return;

            if(result == null)
            {
                AppLog.assertFail("null registration result for frameState: " + bluetoothFrame.toString());
                activity.hideLoadingDialog();
                AppMessages.showActivityMessage(AppMessages.getErrorMessage(activity.getResources(), null), activity, AppMessages.MessageDuration.LONG).show();
            }
            else
            {
                // Stored before branching so that handleFrameOnline and handleForcedWifiWaiting
                // can read it later.
                frameRegistrationResult = result;

                if(result.isDeleted())
                {
                    ClientAnalytics.getInstance().time("FrameSetup: ResetFrameExistingDeleted");
                    listener.onResetRequested(bluetoothFrame, TimeUnit.SECONDS.toMillis(10), false);
                }
                else // registered or can be registered
                {
                    if(result.isRegistered() && !result.isFrameMember())
                    {
                        // isRegistered is already true at this point, so only hasPendingGift
                        // decides.
                        if(result.isRegistered() && result.hasPendingGift())
                        {
                            // frame has a pending gift
                            activity.hideLoadingDialog();
                            // isFrameMember is always false in this branch, so connectToFrame does
                            // not mark the frame as an existing member.
                            connectToFrame(bluetoothFrame, false, result.isFrameMember(), result.getApplicableRmaFrame());
                        }
                        else
                        {
                            String forcedWifiState = result.getForcedWifiState();
                            final boolean isForcedWifiConnected = "forced_wifi_connected".equals(forcedWifiState);
                            // Example: a null state or forced_wifi_connected requests a reset,
                            // while any other string, such as forced_wifi_waiting, leads to the
                            // reconfiguring update.
                            if(forcedWifiState == null || isForcedWifiConnected)
                            {
                                ClientAnalytics.getInstance().time("FrameSetup: ResetFrameExistingNotMember");
                                listener.onResetRequested(bluetoothFrame, TimeUnit.SECONDS.toMillis(10), true);
                            }
                            else
                            {
                                ClientAnalytics.getInstance().time("FrameSetup: ConnectFrameExistingForcedWiFi");
                                // ForcedWifiCallback runs connectToFrame again with isForcedWifi
                                // true if this update succeeds or fails with 304.
                                ClientAPI.getInstance().updateForcedWifi(bluetoothFrame.getFrameInfo().frameId, "forced_wifi_reconfiguring", null, new ForcedWifiCallback(activity, bluetoothFrame, result.isFrameMember()));
                            }
                        }
                    }
                    else
                    {
                        // not registered, or already a frame member
                        ClientAnalytics.getInstance().time("FrameSetup: ConnectFrameNew");
                        activity.hideLoadingDialog();
                        // When the caller is already a member, isFrameMember can later make
                        // handleFrameOnline call connectExistingFrame.
                        connectToFrame(bluetoothFrame, false, result.isFrameMember(), result.getApplicableRmaFrame());
                    }
                }
            }
        }
    }

    /**
     * Shared handler for the register and update calls in handleFrameOnline and
     * handleForcedWifiWaiting. It accepts either a single PostFrameResult or a list of frames; a
     * success with a frame ends in onFrameRegistered, and errors or empty results end in
     * logAndShowError.
     */
    public class PostFrameCallback implements APIClient.ObjectCallback<PostFrameResult>, APIClient.ListCallback<Frame>
    {
        /**
         * True only when built by handleForcedWifiWaiting's registerFrame call; passed on as
         * wasForcedWifi.
         */
        public boolean isForcedWifi;
        /**
         * Copied from requiresPhoneClock in handleFrameOnline. When true and no RMA was applied,
         * onFrameRegistered shows the restore error dialog.
         */
        public boolean isRestore;

        public PostFrameCallback(boolean isForcedWifi, boolean isRestore)
        {
            this.isForcedWifi = isForcedWifi;
            this.isRestore = isRestore;
        }

        /**
         * Logs before the activity check, so the error is recorded even after onDestroy.
         * error_unable_to_add_frame is passed as the default message.
         */
        private void logAndShowError(@Nullable final APIClient.APIException e)
        {
            AppLog.warn(tag, "Error registering new frame [error: " + e + "][isForcedWifi: " + isForcedWifi + "]");
            if(activity == null) return;

            activity.hideLoadingDialog();
            AppMessages.showActivityMessage(AppMessages.getErrorMessageOrDefault(activity.getResources(), e, activity.getString(R.string.error_unable_to_add_frame)), activity, AppMessages.MessageDuration.LONG).show();
        }

        @Override
        public void onSuccess(@NonNull final PostFrameResult result)
        {
            final Frame newFrame = result.getFrame();
            final FrameGift newGift = result.getFrameGift();
            final boolean rmaApplied = result.didApplyRma();

            runWhenStarted(new Runnable()
            {
                @Override
                public void run()
                {
                    // A success without a frame is reported like an error, with a null exception.
                    if(newFrame == null)
                    {
                        logAndShowError(null);
                    }
                    else
                    {
                        onFrameRegistered(newFrame, newGift, rmaApplied);
                    }
                }
            });
        }

        /**
         * Shown alongside the normal result, since onFrameRegistered carries on after it. The
         * positive button opens a support email and the negative button only closes the dialog.
         */
        public final void showRestoreErrorDialog()
        {
            ClientAnalytics.getInstance().track("FrameSetup: RestoreFrameErrorDialogView");
            Dialog dialog = new AlertDialog.Builder(activity, R.style.AppThemeDialogUI)
                    .setTitle(R.string.restore_frames_error_dialog_title)
                    .setMessage(R.string.restore_frames_error_dialog_description)
                    .setPositiveButton(R.string.restore_frames_error_dialog_contact_support_button, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ClientAnalytics.getInstance().track("FrameSetup: RestoreFrameErrorDialogSupportTapped");
                            IntentUtil.sendSupportEmail(activity);
                        }
                    })
                    .setNegativeButton(R.string.general_close, null)
                    .create();
            // getWindow can return null, so the animation style is set only when a window exists.
            if (dialog.getWindow() != null) {
                dialog.getWindow().getAttributes().windowAnimations = R.style.AnimationDialog;
            }
            dialog.show();
        }

        @Override
        public void handle(@Nullable final Frame defaultFrame, @NonNull List<Frame> list)
        {
            // Only the first frame in the list is used, with no gift and rmaApplied false; an
            // empty list goes to logAndShowError.
            final Frame firstFrame = (list.isEmpty()) ? null : list.get(0);
            runWhenStarted(new Runnable()
            {
                @Override
                public void run()
                {
                    if(firstFrame == null)
                    {
                        logAndShowError(null);
                    }
                    else
                    {
                        onFrameRegistered(firstFrame, null, false);
                    }
                }
            });
        }

        @Override
        public void handleError(final APIClient.APIException e)
        {
            runWhenStarted(new Runnable()
            {
                @Override
                public void run()
                {
                    logAndShowError(e);
                }
            });
        }

        /**
         * Final step after PostFrameCallback gets a frame: it hides loading, records analytics,
         * stores the frame locally, notifies the listener and then stops the Bluetooth service.
         */
        public final void onFrameRegistered(final Frame newFrame, final FrameGift newGift, final boolean rmaApplied)
        {
            if(activity == null || listener == null) return;
            // Example: handleFrameOnline with requiresPhoneClock true and a result whose
            // didApplyRma is false shows this dialog, and the registration below still completes.
            if(isRestore && !rmaApplied)
            {
                showRestoreErrorDialog();
            }

            activity.hideLoadingDialog();

            Map<String, Object> properties = new HashMap<>();
            properties.put(ClientAnalytics.KEY_STRING_FRAME_ID, newFrame.getId().toString());
            ClientAnalytics.getInstance().track("Add Frame Registered", properties, true);
            ClientAnalytics.getInstance().track(new AEvent.FrameReg.Registered(newFrame.getId(), isUnpaired, giftConnectType, isRestore));

            // replacing existing frame object
            if(existingFrame != null && !existingFrame.getId().equals(newFrame.getId()))
            {
                // A different id means a new frame was returned for the one being set up again, so
                // the old entry is replaced rather than kept beside the new one.
                ClientData.getInstance().getFrameManager().replaceFrame(existingFrame.getId(), newFrame);
            }
            else
            {
                ClientData.getInstance().getFrameManager().saveFrame(newFrame, true);
            }

            listener.onFrameGiftRegistered(newFrame, newGift, isForcedWifi, rmaApplied);

            // Runs after the listener call, so the listener hears of the registration before the
            // Bluetooth service stops.
            BluetoothService.stop(activity);
        }
    }

    /**
     * Used by connectToFrame's unpaired branch. It stores the returned frame, then reports the
     * frame's existing gift, or first creates a gift with the source paired_frame.
     */
    public class GiftConnectCallback implements APIClient.ObjectCallback<PostFrameResult>
    {
        @Override
        public void onSuccess(@NonNull PostFrameResult result)
        {
            // Runs before the null check, so the frame manager is updated even after onDestroy.
            ClientData.getInstance().getFrameManager().updateFrame(result.getFrame());

            if(activity == null || listener == null) return;

            // check to see if frame has gift for this user
            if(result.getFrame().getFrameGift() != null)
            {
                activity.hideLoadingDialog();
                ClientAnalytics.getInstance().track("GiftConnectBT: Connect");
                listener.onExistingGiftFrame(result.getFrame());
            }
            else
            {
                // With no gift yet, one is created; the frame returned by that call replaces the
                // local copy and is passed to onExistingGiftFrame.
                ClientAPI.getInstance().createFrameGiftWithAnalytics(result.getFrame().getId(), "paired_frame", new ClientAPI.ApiCallback2<Frame>(activity)
                {
                    @Override
                    public void onSuccess(Frame frame)
                    {
                        if(activity == null || listener == null) return;

                        activity.hideLoadingDialog();
                        ClientData.getInstance().getFrameManager().updateFrame(frame);
                        ClientAnalytics.getInstance().track("GiftConnectBT: Connect");
                        listener.onExistingGiftFrame(frame);

                        if(frame.shouldPromptForPostCheckoutSurvey())
                        {
                            // The gift id is saved in the activity's private preferences under
                            // prompt_for_post_checkout_survey, and apply writes it without
                            // blocking. With no gift, nothing is saved and an assertion failure is
                            // logged.
                            SharedPreferences.Editor preferences = activity.getPreferences(Context.MODE_PRIVATE).edit();
                            if(frame.getFrameGift() != null)
                            {
                                preferences.putString("prompt_for_post_checkout_survey", frame.getFrameGift().getId().toString());
                                preferences.apply();
                            }
                            else
                            {
                                AppLog.assertFail("Frame Gift was null.");
                            }
                        }
                    }

                    @Override
                    public void onFailure(APIClient.APIException e)
                    {
                        if(activity == null || listener == null) return;

                        activity.hideLoadingDialog();
                        ClientAnalytics.getInstance().track("GiftConnectBT: ConnectFailed");
                        // The message appears only when the activity is at least STARTED, while
                        // hiding loading and tracking the event happen either way.
                        if(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                        {
                            AppMessages.showActivityMessageWithOptions(AppMessages.getErrorMessage(activity.getResources(), e), activity, AppMessages.longOptions()).show();
                        }
                    }
                }, null);
            }
        }

        @Override
        public void handleError(APIClient.APIException e)
        {
            if(activity == null || listener == null) return;

            activity.hideLoadingDialog();
            ClientAnalytics.getInstance().track("GiftConnectBT: ConnectFailed");
            // Same handling as a failed gift creation: the message appears only when the activity
            // is at least STARTED.
            if(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {
                AppMessages.showActivityMessageWithOptions(AppMessages.getErrorMessage(activity.getResources(), e), activity, AppMessages.longOptions()).show();
            }
        }
    }

    /**
     * Handles the forced_wifi_reconfiguring update sent from handleResult. A success or a 304
     * failure leads to retryConnect; any other failure shows a short error.
     */
    public class ForcedWifiCallback extends ClientAPI.ApiCallback2<PostFrameResult>
    {
        public final FrameState frameState;
        /**
         * Always false when built by handleResult, because that branch requires a frame without
         * membership.
         */
        public final boolean isFrameMember;

        public ForcedWifiCallback(@NonNull AuraActivity activity, @NonNull FrameState frameState, boolean isFrameMember)
        {
            super(activity);
            this.frameState = frameState;
            this.isFrameMember = isFrameMember;
        }

        @Override
        public void onFailure(final APIClient.APIException e)
        {
            runWhenStarted(new Runnable()
            {
                @Override
                public void run()
                {
                    handleForcedWifiError(e);
                }
            });
        }

        @Override
        public void onSuccess(@NonNull PostFrameResult result)
        {
            runWhenStarted(new Runnable()
            {
                @Override
                public void run()
                {
                    retryConnect();
                }
            });
        }

        private void handleForcedWifiError(@Nullable final APIClient.APIException e)
        {
            if(activity == null) return;

            // 304: the forced wifi state was not changed, so connect anyway
            if(e != null && e.getStatusCode() != null && e.getStatusCode() == 304)
            {
                runWhenStarted(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        retryConnect();
                    }
                });
            }
            else
            {
                // Other failures, including a null exception or a null status code, hide loading
                // and show a short message.
                activity.hideLoadingDialog();
                AppMessages.showActivityMessage(AppMessages.getErrorMessage(activity.getResources(), e), activity, AppMessages.MessageDuration.SHORT).show();
            }
        }

        /**
         * Passes a null rmaFrame. With isUnpaired false, connectToFrame stores isForceWifiFrame
         * true, so a later handleFrameOnline sends forced_wifi_connected unless an earlier case
         * there applies.
         */
        public final void retryConnect()
        {
            if(activity == null) return;

            activity.hideLoadingDialog();
            connectToFrame(frameState, true, isFrameMember, null);
        }
    }

    public interface FrameSetupListener
    {
        void onConnectRequested(final @NonNull FrameState frameState, final @Nullable Frame rmaFrame);
        /**
         * resetDelay is in milliseconds and is 10000 at every call in this class; isRestore is
         * false only for a result marked deleted.
         */
        void onResetRequested(final @NonNull FrameState frameState, final long resetDelay, final boolean isRestore);
        void onExistingGiftFrame(@NonNull Frame frame);
        /**
         * wasForcedWifi comes from PostFrameCallback.isForcedWifi, and the gift-reuse branch of
         * handleFrameOnline passes false for both flags.
         */
        void onFrameGiftRegistered(@NonNull Frame frame, @Nullable FrameGift frameGift, boolean wasForcedWifi, boolean didApplyRma);
    }


}
