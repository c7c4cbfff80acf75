/*
 * Sends an SMS invite for a frame. sendInvite first checks that some app handles smsto: URIs, then
 * asks the API to add the phone number as a contributor and passes the reply to a new SmsRequest.
 * That request watches the host's lifecycle: a success that arrives while the host is not resumed
 * is held for handleResume, and stopping the host cancels the call and detaches the request. On
 * success the frame is stored and the SMS app opens with the returned message or link; failures
 * reach the host as numbered error types along with analytics events.
 */
package com.rendania.client.ui.invites;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.AddContributorResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.AppMessages;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SmsRequest implements LifecycleObserver, APIClient.ObjectCallback<AddContributorResult> {

    public final String phone, source;
    /**
     * Set to null in handleStop, which makes later callbacks return early.
     */
    public InviteHost host;
    /**
     * A successful result that arrived before the host was resumed; handleResume shows it and then
     * clears it.
     */
    public AddContributorResult pendingResult;
    public Call request;

    public SmsRequest(String phone, InviteHost host, String source) {
        this.phone = phone;
        this.host = host;
        this.source = source;
        // Registering here lets handleResume and handleStop run on the host's lifecycle events, so
        // the host must return a non-null lifecycle at this point.
        host.getLifecycle().addObserver(this);
    }

    public static void sendInvite(final Frame playlist, final String phone, String message, final InviteHost host, PackageManager packageManager, String analyticsSource) {

        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:" + phone)); // This ensures only SMS apps respond

        // Checking for a handler first avoids ActivityNotFoundException later; when none exists,
        // only error type 21 is shown and no API call is made.
        if (smsIntent.resolveActivity(packageManager) == null) {
            // no SMS handler
            ClientAnalytics.getInstance().track("Members: SmsNotFound", analyticsParams(phone, host.isInstant(), analyticsSource));
            host.showError(21, null);
        } else {
            ClientAnalytics.getInstance().track("Members: Invite", analyticsParams(phone, host.isInstant(), analyticsSource));

            final SmsRequest smsrequest
                    = new SmsRequest(phone, host, analyticsSource);

            // Loading is shown before the call; onSuccess, handleError or handleStop turns it off.
            host.setLoading(true);

            // send request
            APIClient.ObjectCallback<AddContributorResult> callback = smsrequest;
            // The returned Call is stored so that handleStop can cancel it.
            smsrequest.setCall(com.rendania.client.util.ClientAPI.getInstance().addFrameContributor(playlist.getId(), null, phone, message, callback, null));
        }
    }

    @Override
    public void onSuccess(AddContributorResult addContributorResult) {

        // A stopped request has a null host, and a collected activity gives a null lifecycle; in
        // either case the result is dropped.
        if (host == null || host.getLifecycle() == null)
            return;

        host.setLoading(false);

        // A result with no frame, or with neither a message nor a link, is treated as a failure
        // (type 23) because there would be nothing to send.
        if (addContributorResult.getFrame() == null ||
                (addContributorResult.getMessage() == null && addContributorResult.getBranchUrl() == null)) {
            host.showError(23, null);
            ClientAnalytics.getInstance().track("Members: InviteFailed", analyticsParams(phone, host.isInstant(), source));
            return;
        }

        // The SMS app is launched only from a resumed host; otherwise the result waits in
        // pendingResult.
        if (host.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            showInviteSuccess(addContributorResult);
        } else {
            pendingResult = addContributorResult;
        }

    }

    public final void showInviteSuccess(AddContributorResult addContributorResult) {
        // send the SMS using the native SMS app
        ClientAnalytics.getInstance().track("Members: InviteSuccess", analyticsParams(phone, host.isInstant(), source));

        // The message is used first and the link is the fallback; onSuccess has already made sure
        // at least one of them is non-null.
        String message = addContributorResult.getMessage();
        if (message == null) {
            message = addContributorResult.getBranchUrl();
        }

        // store the changes
        ClientData.getInstance().getFrameManager().updateFrame(addContributorResult.getFrame());

        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:" + phone)); // This ensures only SMS apps respond
        smsIntent.putExtra("sms_body", message);
        host.startSmsIntent(smsIntent);
    }

    public final void setCall(Call call) {
        request = call;
    }

    @Override
    public void handleError(APIClient.APIException error) {
        if (host == null) return;
        host.setLoading(false);

        ClientAnalytics.getInstance().track("Members: InviteFailed", analyticsParams(phone, host.isInstant(), source));

        // The null check is needed before comparing, or unboxing a missing status would throw. A
        // 422 becomes type 24 with the server's text; any other failure becomes type 22 with no
        // message.
        if (error.getStatusCode() != null && error.getStatusCode() == 422) {
            String serverSideMessage = error.getErrorMessage();
            host.showError(24, serverSideMessage);
        } else {
            host.showError(22, null);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void handleResume() {
        // The deferred success is shown once and then cleared, so a later resume doesn't open the
        // SMS app again.
        if (pendingResult != null && host != null) {
            showInviteSuccess(pendingResult);
            pendingResult = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void handleStop() {
        // Once host is null a late response does nothing, and removing the observer stops further
        // lifecycle events reaching this request.
        if (request != null) {
            request.cancel();
        }

        if (host != null) {
            Lifecycle lifecycle = host.getLifecycle();
            if (lifecycle != null) {
                lifecycle.removeObserver(this);
            }
            host.setLoading(false);
            host = null;
        }
    }

    /**
     * Lets the request work without knowing the screen. The error types passed are 21 (no SMS
     * app), 22 (other failure), 23 (incomplete result) and 24 (server message on a 422).
     */
    public interface InviteHost {
        void startSmsIntent(Intent intent);

        void setLoading(boolean show);

        boolean isInstant();

        void showError(int errorType, String message);

        Lifecycle getLifecycle();
    }

    /**
     * Built with double-brace initialisation; the count is always 1 and the phone list holds only
     * this number.
     */
    public static Map<String, Object> analyticsParams(final String phone, boolean isInstant, String source) {
        return new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, source);
            put(ClientAnalytics.KEY_INT_COUNT, 1);
            put(ClientAnalytics.KEY_STRING_INVITE_PHONES, new ArrayList<String>() {{
                add(phone);
            }
            });
            put(ClientAnalytics.KEY_IS_INSTANT, isInstant);
        }};
    }

    public static class ActivityInviteHost implements InviteHost {

        /**
         * A weak reference, so a pending request doesn't keep a finished activity alive; each
         * method does nothing, or returns null, once the activity is collected.
         */
        public final WeakReference<AuraActivity> activityRef;
        public final Completion callback;

        public ActivityInviteHost(AuraActivity activity, Completion callback) {
            activityRef = new WeakReference<>(activity);
            this.callback = callback;
        }

        @Override
        public void startSmsIntent(Intent intent) {
            AuraActivity activity = activityRef.get();
            if (activity == null) return;
            activity.startActivity(intent);
            if (callback != null) {
                // The completion runs only after the SMS app has been launched.
                callback.onComplete();
            }
        }

        @Override
        public void setLoading(boolean show) {
            AuraActivity activity = activityRef.get();
            if (activity == null) return;
            if (show) {
                activity.showLoading(activity.getString(R.string.invites_in_progress_text), false);
            } else {
                activity.hideLoadingDialog();
            }
        }

        @Override
        public boolean isInstant() {
            // Always false for an activity host, so analytics record these invites as not instant.
            return false;
        }

        @Override
        public void showError(int errorType, String serverMessage) {
            AuraActivity activity = activityRef.get();
            if (activity == null) return;
            if (errorType == 21) {
                AppMessages.showActivityMessageWithOptions(activity.getString(R.string.no_sms_app_available_error), activity, AppMessages.longOptions().withError()).show();
            } else if (errorType == 24 || errorType == 23 || errorType == 22) {
                String message = serverMessage != null ? serverMessage : activity.getString(R.string.general_error);
                AppMessages.showActivityMessageWithOptions(message, activity, AppMessages.longOptions().withError()).show();
            }
        }

        @Override
        public Lifecycle getLifecycle() {
            AuraActivity activity = activityRef.get();
            return activity != null ? activity.getLifecycle() : null;
        }
    }

    public interface Completion {
        void onComplete();
    }

}
