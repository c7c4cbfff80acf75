/*
 * Registers a frame found over Bluetooth with the server during add-frame setup, and tells a
 * listener what the screen should do next. fetchFrameState asks the server for the frame's
 * registration status, and FrameStateCallback chooses between a delayed reset, a connect step and
 * a forced-WiFi reconfiguration. connectFrame then either registers at once (gift flow), goes
 * straight to handleFrameOnline when the frame is already connected, or asks the listener to
 * connect it. handleFrameOnline and handleFrameWaiting each pick one server call and send the
 * reply through RegistrationCallback, which updates the local frame store and notifies the
 * listener. The status result and the forceWifi and existingFrameMember flags are written by the
 * earlier steps and read by the later ones, so fetchFrameState is expected to run first.
 */
package com.rendania.client.ui.add_frame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.ClientLifecycleObserver;
import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.bluetooth.FrameState;
import com.rendania.client.bluetooth.BluetoothService;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.FrameRegistrationResult;
import com.rendania.client.model.results.PostFrameResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.MessageDialogs;
import com.rendania.client.util.SupportHelper;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.FrameConnection;
import com.rendania.frame.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.FrameStatus.FrameInfo;

/**
 * Bound to the activity's lifecycle through the constructor; activity and listener are held only
 * until ON_DESTROY, and each callback checks them before it touches the UI.
 */
class AddFrameWorker extends ClientLifecycleObserver
{
    private final String tag = AddFrameWorker.class.getSimpleName();

    /**
     * Holds the frame passed in as unregisteredFrame. When it carries a gift, handleFrameOnline
     * may skip registration, and onRegistered swaps it in the store for a newly registered frame
     * whose ID differs.
     */
    private final Frame existingGiftFrame;
    /**
     * Nullable. Values 1 and 2 select the gift-frame path in handleFrameOnline, null or 3 selects
     * deliverGift for a pending gift, and 1 also forces the connect step in connectFrame.
     */
    private final Integer giftConnectType;
    /**
     * Set to null in onDestroy, so server replies that arrive after destruction are dropped by the
     * null guards.
     */
    private AuraActivity activity;
    private FrameConnectListener listener;
    /**
     * Both flags are written only by connectFrame on its non-gift path and read by
     * handleFrameOnline to choose the server call.
     */
    private boolean forceWifi;
    private boolean existingFrameMember;
    /**
     * When true, connectFrame registers right away with PostFrameCallback and skips the connect
     * step; the value is also reported in the Registered analytics event.
     */
    private boolean giftFlow = false;
    /**
     * Last status returned by getRegistrationStatus. handleFrameOnline reads it for the
     * pending-gift case and handleFrameWaiting for the registered check; it stays null until a
     * non-null status arrives.
     */
    private FrameRegistrationResult frameRegistrationResult;

    //**********************************************************************************************
    // Inner Classes
    //**********************************************************************************************

    public interface FrameConnectListener
    {
        /**
         * Called with a 10 000 ms delay. existingFrame is true for a 403 reply and for a
         * registered non-member frame, and false when the frame is reported deleted.
         */
        void onResetDelayed(FrameState bluetoothFrame, long delayMs, boolean existingFrame);

        /**
         * The second argument is the result's applicable RMA frame, or null when the call follows
         * a forced-WiFi update.
         */
        void onConnectRequired(FrameState bluetoothFrame, Frame unconfiguredFrame);

        /**
         * Called only from PostFrameCallback, i.e. on the gift-flow path.
         */
        void onFrameReady(Frame frame);

        /**
         * Called from onRegistered, or straight from handleFrameOnline when the gift frame already
         * matches the Bluetooth frame, in which case both flags are false.
         */
        void onFrameRegistered(Frame frame, FrameGift giftOrNull, boolean forcedWifi, boolean didApplyRma);
    }

    /**
     * Receives the getRegistrationStatus reply for one Bluetooth frame; both outcomes are handed
     * to post() before any UI work.
     */
    private class FrameStateCallback extends ClientAPI.ClientCallback<FrameRegistrationResult>
    {
        private final FrameState bluetoothFrame;

        protected FrameStateCallback(AuraActivity activity, FrameState bluetoothFrame)
        {
            super(activity);

            this.bluetoothFrame = bluetoothFrame;
        }

        @Override
        public void onError(APIClient.APIException error)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    handleResetError(error);
                }
            });
        }

        @Override
        public void onSuccess(FrameRegistrationResult result)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    handleResult(result);
                }
            });
        }

        // Privates --------------------------------------------------------------------------------

        private void handleResetError(APIClient.APIException error)
        {
            // The worker may have been destroyed while the request was in flight.
            if (activity == null || listener == null)
            {
                return;
            }

            Integer errorCode = error.getStatusCode();

            // A 403 is not shown as an error; it leads to a delayed reset with existingFrame true.
            // Any other status, or a missing status code, hides the loader and shows the error
            // message.
            if (errorCode != null && errorCode == 403)
            {
                ClientAnalytics.getInstance().time("FrameSetup: ResetFrameExistingDeleted");
                listener.onResetDelayed(bluetoothFrame, TimeUnit.SECONDS.toMillis(10), true);
            }
            else
            {
                activity.hideLoadingDialog();

                MessageDialogs.make(MessageDialogs.getErrorMessage(activity.getResources(), error), activity, MessageDialogs.Length.LONG).show();
            }
        }

        /**
         * Decision order: deleted wins first; then unregistered or member frames connect; then
         * registered frames with a pending gift connect; the rest either reset or move to
         * forced-WiFi reconfiguration.
         */
        private void handleResult(FrameRegistrationResult result)
        {
            if (activity == null || listener == null)
            {
                return;
            }

            // Reported and shown with a null error, so the message comes from MessageDialogs'
            // handling of null.
            if (result == null)
            {
                Logger.reportError("null registration result for frameState: " + bluetoothFrame.toString());

                activity.hideLoadingDialog();

                MessageDialogs.make(MessageDialogs.getErrorMessage(activity.getResources(), null), activity, MessageDialogs.Length.LONG).show();
            }
            else
            {
                // Stored before branching so that the later handleFrameOnline and
                // handleFrameWaiting calls see this status.
                frameRegistrationResult = result;

                if (result.isDeleted())
                {
                    ClientAnalytics.getInstance().time("FrameSetup: ResetFrameExistingDeleted");
                    // The loading dialog is left up on this path, as on the other reset paths.
                    listener.onResetDelayed(bluetoothFrame, TimeUnit.SECONDS.toMillis(10), false);
                }
                else if (!result.isRegistered() || result.isFrameMember())
                {
                    ClientAnalytics.getInstance().time("FrameSetup: ConnectFrameNew");
                    activity.hideLoadingDialog();

                    // For example, isRegistered false and isFrameMember false gives
                    // connectFrame(frame, false, false, rmaFrame), which records
                    // existingFrameMember = false for handleFrameOnline.
                    connectFrame(bluetoothFrame, false, result.isFrameMember(), result.getApplicableRmaFrame());
                }
                else if (result.isRegistered() && result.hasPendingGift())
                {
                    activity.hideLoadingDialog();

                    connectFrame(bluetoothFrame, false, result.isFrameMember(), result.getApplicableRmaFrame());
                }
                else
                {
                    // Reached by a registered non-member frame with no pending gift. A null state
                    // or "forced_wifi_connected" resets the frame; any other state starts
                    // reconfiguration.
                    String forcedWifiState = result.getForcedWifiState();
                    if (forcedWifiState == null || "forced_wifi_connected".equals(forcedWifiState))
                    {
                        ClientAnalytics.getInstance().time("FrameSetup: ResetFrameExistingNotMember");
                        listener.onResetDelayed(bluetoothFrame, TimeUnit.SECONDS.toMillis(10), true);
                    }
                    else
                    {
                        ClientAnalytics.getInstance().time("FrameSetup: ConnectFrameExistingForcedWiFi");
                        // ForcedWifiCallback continues the flow once the server accepts the
                        // "forced_wifi_reconfiguring" state.
                        ClientAPI.getInstance().updateForcedWifi(
                                bluetoothFrame.getFrameInfo().frameId,
                                "forced_wifi_reconfiguring",
                                null,
                                new ForcedWifiCallback(activity, bluetoothFrame, result.isFrameMember())
                        );
                    }
                }
            }
        }
    }

    /**
     * Handles the registerFrame reply on the gift-flow path of connectFrame and ends in
     * onFrameReady or an alert.
     */
    private class PostFrameCallback implements APIClient.ResultCallback<PostFrameResult>
    {
        @Override
        public void onSuccess(PostFrameResult result)
        {
            // If we don't have a frame gift but received one, associate them!
            if (result.getFrame().getFrameGift() == null && result.getFrameGift() != null)
            {
                result.getFrame().setFrameGift(result.getFrameGift());
            }

            // The store is updated even when the activity is already gone.
            ClientData.getInstance().getFrameStore().updateFrame(result.getFrame());

            if (activity != null && listener != null)
            {
                // With a gift the listener is notified at once; without one, a fresh copy of the
                // frame is fetched first and that copy is stored and passed on.
                if (result.getFrame().getFrameGift() != null)
                {
                    activity.hideLoadingDialog();
                    ClientAnalytics.getInstance().track("GiftConnectBT: Connect");
                    listener.onFrameReady(result.getFrame());
                }
                else
                {
                // Refresh the paired frame from the server
                ClientAPI.getInstance().fetchFrame(result.getFrame().getId(), "paired_frame", new ClientAPI.ClientCallback<Frame>(activity)
                {
                    @Override
                    public void onSuccess(Frame frame)
                    {
                        if (activity != null && listener != null)
                        {
                            activity.hideLoadingDialog();
                            ClientData.getInstance().getFrameStore().updateFrame(frame);
                            ClientAnalytics.getInstance().track("GiftConnectBT: Connect");
                            listener.onFrameReady(frame);

                            // The gift ID is kept in the activity's private preferences under
                            // "prompt_for_post_checkout_survey"; apply() writes it in the
                            // background.
                            if (frame.shouldPromptForPostCheckoutSurvey())
                            {
                                SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();

                                // Remember which gift the post-checkout survey should be prompted for
                                if (frame.getFrameGift() != null)
                                {
                                    editor.putString(
                                            "prompt_for_post_checkout_survey",
                                            frame.getFrameGift().getId().toString()
                                    );
                                    editor.apply();
                                }
                                else
                                {
                                    Logger.reportError("Frame Gift was null.");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(APIClient.APIException error)
                    {
                        if (activity != null && listener != null)
                        {
                            activity.hideLoadingDialog();
                            ClientAnalytics.getInstance().track("GiftConnectBT: ConnectFailed");

                            // The alert is shown only while the activity is at least STARTED, so a
                            // stopped activity gets no dialog.
                            if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                            {
                                MessageDialogs.makeAlert(MessageDialogs.getErrorMessage(activity.getResources(), error), activity, MessageDialogs.defaultAlertLength()).show();
                            }
                        }
                    }
                }, null);
            }
            }
        }

        /**
         * Same failure handling as the fetch error above, for a failed registration call.
         */
        @Override
        public void handleError(APIClient.APIException error)
        {
            if (activity != null && listener != null)
            {
                activity.hideLoadingDialog();
                ClientAnalytics.getInstance().track("GiftConnectBT: ConnectFailed");

                if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                {
                    MessageDialogs.makeAlert(MessageDialogs.getErrorMessage(activity.getResources(), error), activity, MessageDialogs.defaultAlertLength()).show();
                }
            }
        }
    }

    /**
     * Used as the reply handler for every registration call from handleFrameOnline and
     * handleFrameWaiting. Each path posts its work and ends in onRegistered or showRegisterError.
     */
    private class RegistrationCallback implements APIClient.ResultCallback<PostFrameResult>, APIClient.ListCallback<Frame>
    {
        /**
         * True only for the registerFrame call in handleFrameWaiting; it is logged and passed on
         * to onFrameRegistered.
         */
        private boolean forcedWifi;

        /**
         * True only when registerFrameWithDefaults is called for an unconfigured-WiFi frame.
         */
        private boolean restoreDialog;

        public RegistrationCallback(boolean forcedWifi, boolean restoreDialog)
        {
            this.forcedWifi = forcedWifi;

            this.restoreDialog = restoreDialog;
        }

        /**
         * frameNullable is ignored; only the first list element is used. An empty list shows the
         * default setup error.
         */
        @Override
        public void handle(Frame frameNullable, List<Frame> frames)
        {
            // Picked before posting so the runnable can capture a final value.
            final Frame firstFrameOrNull;

            if (frames.isEmpty())
            {
                firstFrameOrNull = null;
            }
            else
            {
                firstFrameOrNull = frames.get(0);
            }

            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (firstFrameOrNull == null)
                    {
                        showRegisterError(null);
                    }
                    else
                    {
                        onRegistered(firstFrameOrNull, null, false);
                    }
                }
            });
        }

        @Override
        public void onSuccess(PostFrameResult result)
        {
            // Read before posting so the runnable works on fixed values.
            final Frame registeredFrame = result.getFrame();
            final FrameGift registeredGift = result.getFrameGift();
            final boolean rmaApplied = result.didApplyRma();

            post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A success reply without a frame is treated as a failure with no error.
                    if (registeredFrame == null)
                    {
                        showRegisterError(null);
                    }
                    else
                    {
                        onRegistered(registeredFrame, registeredGift, rmaApplied);
                    }
                }
            });
        }

        @Override
        public void handleError(APIClient.APIException error)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    showRegisterError(error);
                }
            });
        }

        // Privates --------------------------------------------------------------------------------

        private void showRestoreDialog()
        {
            // Show the restore frame error dialog
            ClientAnalytics.getInstance().track("FrameSetup: RestoreFrameErrorDialogView");

            // The support button opens support; cancel only closes the dialog.
            Dialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle(R.string.restore_frame_dialog_title)
                .setMessage(R.string.restore_frame_dialog_message)
                .setPositiveButton(R.string.contact_support, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        ClientAnalytics.getInstance().track("FrameSetup: RestoreFrameErrorDialogSupportTapped");
                        SupportHelper.openSupport(activity);
                    }
                }).setNegativeButton(R.string.cancel, null)
                .create();

            // The window can be null, so the animation is set only when it exists.
            if (dialog.getWindow() != null)
            {
                dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogAnimationResetFrame;
            }

            dialog.show();
        }

        /**
         * Logs even when the activity is gone. A null error falls back to the
         * default_frame_setup_title string.
         */
        private void showRegisterError(APIClient.APIException error)
        {
            Logger.error(tag, "Error registering new frame [error: " + error + "][isForcedWifi: " + forcedWifi + "]");

            if (activity == null)
            {
                return;
            }

            activity.hideLoadingDialog();

            MessageDialogs.make(
                    MessageDialogs.getErrorMessageOrDefault(
                            activity.getResources(),
                            error,
                            activity.getString(R.string.default_frame_setup_title)
                    ),
                    activity,
                    MessageDialogs.Length.LONG
            ).show();
        }

        /**
         * Runs after every successful registration reply, stores the frame, notifies the listener
         * and stops Bluetooth.
         */
        private void onRegistered(Frame frame, FrameGift giftNullable, boolean appliedRma)
        {
            if (activity == null || listener == null)
            {
                return;
            }

            // Show the restore dialog unless an RMA was applied
            boolean shouldShowFrameReadyDialog = (!restoreDialog || appliedRma);
            if (!shouldShowFrameReadyDialog)
            {
                showRestoreDialog();
            }

            activity.hideLoadingDialog();

            Map<String, String> properties = new HashMap<>();

            // Frame ID is sent as the event property for the "Add Frame Registered" event.
            properties.put(ClientAnalytics.KEY_STRING_FRAME_ID, frame.getId().toString());

            ClientAnalytics.getInstance().track("Add Frame Registered", properties, true);

            ClientAnalytics.getInstance().track(new AEvent.FrameReg.Registered(
                frame.getId(),
                giftFlow,
                giftConnectType,
                restoreDialog
            ));

            // If this is a new frame from a gift, update the gift frame to the new account frame
            if (existingGiftFrame != null && !existingGiftFrame.getId().equals(frame.getId()))
            {
                // The old gift frame's store entry is replaced so the rest of the app sees the
                // account frame under its new ID.
                ClientData.getInstance().getFrameStore().replaceFrame(existingGiftFrame.getId(), frame);
            }
            else
            {
                // Reached when there is no gift frame or its ID matches the registered frame.
                ClientData.getInstance().getFrameStore().addFrame(frame, true);
            }

            listener.onFrameRegistered(frame, giftNullable, forcedWifi, appliedRma);

            // Bluetooth is stopped only after the listener has been notified.
            BluetoothService.stop(activity);
        }
    }

    /**
     * Handles the reply to the "forced_wifi_reconfiguring" update. Success or a 304 leads back to
     * connectFrame with forceWifi true and no RMA frame.
     */
    private class ForcedWifiCallback extends ClientAPI.ClientCallback<PostFrameResult>
    {
        private final FrameState bluetoothFrame;
        private final boolean isFrameMember;

        protected ForcedWifiCallback(AuraActivity activity, FrameState bluetoothFrame, boolean isFrameMember)
        {
            super(activity);

            this.bluetoothFrame = bluetoothFrame;
            this.isFrameMember = isFrameMember;
        }

        @Override
        public void onError(APIClient.APIException error)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    handleWifiError(error);
                }
            });
        }

        @Override
        public void onSuccess(PostFrameResult result)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    retryForcedWifi();
                }
            });
        }

        // Privates --------------------------------------------------------------------------------

        private void handleWifiError(APIClient.APIException error)
        {
            if (activity == null)
            {
                return;
            }

            // A 304 status is handled the same way as a success
            if (error != null && error.getStatusCode() != null && 304 == error.getStatusCode())
            {
                // Posted again so the retry runs the same way as the success path.
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        retryForcedWifi();
                    }
                });
            }
            else
            {
                activity.hideLoadingDialog();

                MessageDialogs.make(MessageDialogs.getErrorMessage(activity.getResources(), error), activity, MessageDialogs.Length.SHORT).show();
            }
        }

        private void retryForcedWifi()
        {
            if (activity == null)
            {
                return;
            }

            activity.hideLoadingDialog();
            // forceWifi = true is stored by connectFrame, so a later handleFrameOnline sends
            // "forced_wifi_connected".
            connectFrame(bluetoothFrame, true, isFrameMember, null);
        }
    }

    //**********************************************************************************************
    // Public Methods
    //**********************************************************************************************

    public void fetchFrameState(FrameState bluetoothFrame)
    {
        if (activity == null)
        {
            return;
        }

        activity.showLoading(activity.getString(R.string.add_frame_registration_loading), false);

        // The frame ID and registration token come from the Bluetooth frame info; the reply goes
        // to FrameStateCallback.
        ClientAPI.getInstance().getRegistrationStatus(
                bluetoothFrame.getFrameInfo().frameId,
                bluetoothFrame.getFrameInfo().registrationToken,
                new FrameStateCallback(activity, bluetoothFrame)
        );
    }

    /**
     * Checked in order: a matching gift frame, a pending gift from the stored status, forced WiFi,
     * an existing member, then default registration. Only the first match runs.
     */
    public void handleFrameOnline(FrameInfo frameInfo, boolean isUnconfiguredWifi)
    {
        if (activity == null)
        {
            return;
        }

        Logger.debug(
            tag,
            "handleFrameOnline [existingGiftFrame: " + (existingGiftFrame == null || existingGiftFrame.getFrameGift() == null ? "no" : "yes") +
                "][frameRegistrationResult: " + frameRegistrationResult +
                "][isForceWifiFrame: " + forceWifi +
                "][isExistingFrameMember: " + existingFrameMember +
                "][giftConnectType: " + giftConnectType + "]"
        );
        activity.showLoading(activity.getString(R.string.add_frame_would_you_like_registering), false);

        // Applies only to a gift frame whose giftConnectType is 1 or 2.
        if (existingGiftFrame != null && existingGiftFrame.getFrameGift() != null &&
                (Objects.equals(giftConnectType, 1) || Objects.equals(giftConnectType, 2))
        )
        {
            // If we have a previously registered frame that matches the bt frame, do not register
            if (existingGiftFrame.getId().equals(frameInfo.frameId))
            {
                activity.hideLoadingDialog();
                // No server call is made; the existing gift frame is reported with forcedWifi and
                // RMA both false.
                listener.onFrameRegistered(existingGiftFrame, existingGiftFrame.getFrameGift(), false, false);
            }
            else
            {
                // Registers the Bluetooth frame with the gift's ID so the server can tie the two
                // together.
                ClientAPI.getInstance().registerFrame(
                    frameInfo,
                    null,
                    false,
                    false,
                    true,
                    existingGiftFrame.getFrameGift().getId(),
                    new RegistrationCallback(false, false),
                        null
                );
            }
        }
        else if (frameRegistrationResult != null && frameRegistrationResult.isRegistered() && frameRegistrationResult.hasPendingGift())
        {
            // null is checked first, so comparing with 3 never unboxes a null Integer.
            if (giftConnectType == null || giftConnectType == 3)
            {
                ClientAPI.getInstance().deliverGift(
                        frameInfo.frameId,
                        new RegistrationCallback(false, false)
                );
            }
            else
            {
                ClientAPI.getInstance().connectExistingFrame(
                        frameInfo.frameId,
                        new RegistrationCallback(false, false)
                );
            }
        }
        else if (forceWifi)
        {
            ClientAPI.getInstance().updateForcedWifi(
                    frameInfo.frameId,
                    "forced_wifi_connected",
                    null,
                    new RegistrationCallback(false, false)
            );
        }
        else if (existingFrameMember)
        {
            ClientAPI.getInstance().connectExistingFrame(
                    frameInfo.frameId,
                    new RegistrationCallback(false, false)
            );
        }
        else
        {
            // restoreDialog mirrors isUnconfiguredWifi, so only unconfigured-WiFi frames can reach
            // the restore dialog in onRegistered.
            ClientAPI.getInstance().registerFrameWithDefaults(frameInfo, isUnconfiguredWifi, new RegistrationCallback(false, isUnconfiguredWifi));
        }
    }

    /**
     * ssidOrNullIfStillConfigure is passed unchanged to the server in both branches.
     */
    public void handleFrameWaiting(FrameInfo frameInfo, String ssidOrNullIfStillConfigure)
    {
        if (activity == null)
        {
            return;
        }

        activity.showLoading(activity.getString(R.string.add_frame_would_you_like_registering), false);

        // A registered frame only reports "forced_wifi_waiting"; otherwise the frame is registered
        // with forcedWifi true in its callback.
        if (frameRegistrationResult != null && frameRegistrationResult.isRegistered())
        {
            ClientAPI.getInstance().updateForcedWifi(
                frameInfo.frameId,
                "forced_wifi_waiting",
                ssidOrNullIfStillConfigure,
                new RegistrationCallback(false, false)
            );
        }
        else
        {
            // Attaches the gift ID only when the gift frame actually carries a gift.
            final UUID giftIdOrNull = (existingGiftFrame != null && existingGiftFrame.getFrameGift() != null) ?
                    existingGiftFrame.getFrameGift().getId() :
                    null;

            ClientAPI.getInstance().registerFrame(
                frameInfo,
                ssidOrNullIfStillConfigure,
                true,
                false,
                true,
                giftIdOrNull,
                new RegistrationCallback(true, false),
                null
            );
        }
    }

    //**********************************************************************************************
    // Privates
    //**********************************************************************************************

    private void connectFrame(FrameState bluetoothFrame, boolean forceWifi, boolean existingFrameMember, Frame
        rmaFrameOrNull)
    {
        if (activity == null || listener == null)
        {
            return;
        }

        // The gift flow registers at once and reports through onFrameReady instead of
        // onFrameRegistered.
        if (giftFlow)
        {
            activity.showLoading(activity.getString(R.string.registering_new_frame), false);

            ClientAPI.getInstance().registerFrame(
                bluetoothFrame.getFrameInfo(),
                null,
                false,
                false,
                    true,
                    null,
                new PostFrameCallback(),
                null);
        }
        else
        {
            // These flags are written only on this branch, so the gift flow leaves the previous
            // values in place.
            this.forceWifi = forceWifi;
            this.existingFrameMember = existingFrameMember;

            // For example, a CONNECTED frame that needs no connection and has giftConnectType null
            // goes straight online; with giftConnectType 1 it always goes through
            // onConnectRequired.
            if (FrameConnection.State.CONNECTED.equals(bluetoothFrame.getFrameInfo().connectionState) &&
                    !bluetoothFrame.requiresConnection() &&
                    !Objects.equals(giftConnectType, 1))
            {
                handleFrameOnline(bluetoothFrame.getFrameInfo(), false);
            }
            else
            {
                listener.onConnectRequired(bluetoothFrame, rmaFrameOrNull);
            }
        }
    }

    //**********************************************************************************************
    // Lifecycle
    //**********************************************************************************************

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy()
    {
        // Clearing the references makes all later callbacks return early instead of using a
        // destroyed activity.
        super.onDestroy();

        activity = null;
        listener = null;
    }

    //**********************************************************************************************
    // Constructor
    //**********************************************************************************************

    public AddFrameWorker(AuraActivity activity, FrameConnectListener listener, Frame unregisteredFrame, Integer giftConnectType,
        boolean giftFlow)
    {
        // Registers this observer with the activity's lifecycle so onDestroy runs when the
        // activity is destroyed.
        super(activity.getLifecycle());
        this.activity = activity;
        this.listener = listener;
        this.existingGiftFrame = unregisteredFrame;
        this.giftConnectType = giftConnectType;
        this.giftFlow = giftFlow;
    }
}
