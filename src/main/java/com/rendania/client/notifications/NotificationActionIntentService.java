/*
 * Handles taps on the "accept invite" notification action on the IntentService worker thread.
 * createAcceptInviteIntent stamps each request with its creation time, the invite token, the id of
 * the notification it came from and the pushd notification id. onHandleIntent checks login and
 * auth, then drops requests older than the last one recorded for the same notification id.
 * Accepted requests go to confirmContributor, which confirms through the API, saves the first
 * returned frame on the main thread and replaces the invite notification with a result message.
 * lastRequestTimes is created in onCreate and read and written only in onHandleIntent.
 */
package com.rendania.client.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.LaunchActivity;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.List;

import unnamed.InitTask;
import unnamed.MainActivityHelper;
import androidx.core.app.NotificationCompat;
import unnamed.MainThreadUtils;
import unnamed.UserAccountRepo;

public class NotificationActionIntentService extends IntentService {
    public final String logTag = NotificationActionIntentService.class.getSimpleName();

    // Last handled request time per notification id; older or repeated requests are skipped
    public SparseArray<Long> lastRequestTimes;

    public NotificationActionIntentService() {
        super("NotificationActionIntentService");
    }

    public static Intent createAcceptInviteIntent(Context context, String inviteToken, int notificationId, String pushdNotificationId) {
        Intent intent = new Intent(context, NotificationActionIntentService.class);
        intent.setAction("com.rendania.client.action.ACTION_ACCEPT_INVITE");
        // The creation time is what onHandleIntent compares against lastRequestTimes to order
        // requests for the same notification.
        intent.putExtra("com.rendania.client.extra.EXTRA_LONG_REQUEST_TIME", System.currentTimeMillis());
        intent.putExtra("com.rendania.client.extra.EXTRA_STRING_CONTRIBUTOR_TOKEN", inviteToken);
        intent.putExtra("com.rendania.client.extra.EXTRA_INT_NOTIFICATION_ID", notificationId);
        intent.putExtra("com.rendania.client.extra.EXTRA_STRING_PUSHD_NOTIFICATION_ID", pushdNotificationId);
        return intent;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        // IntentService calls onCreate before any onHandleIntent, so the map exists by then; it
        // lasts only as long as this service instance.
        this.lastRequestTimes = new SparseArray<>();
    }

    

    @Override // android.app.IntentService
    public void onHandleIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            UserAccountRepo.Companion companion = UserAccountRepo.Companion;
            if (!companion.isLoggedIn()) {
                AppLog.debug(this.logTag, "not an authorized user");
                return;
            } else if (companion.hasAuthToken() || InitTask.isAuthenticated(this)) {
                // A missing id defaults to -1, so all such requests share one slot in
                // lastRequestTimes.
                int notificationId = intent.getIntExtra("com.rendania.client.extra.EXTRA_INT_NOTIFICATION_ID", -1);
                Long lastRequestTime = this.lastRequestTimes.get(notificationId);
                long requestTime = intent.getLongExtra("com.rendania.client.extra.EXTRA_LONG_REQUEST_TIME", 0L);
                // Example: with 1500 stored, a request stamped 1000 is skipped and one stamped
                // 1500 or later runs. A request without a time reads as 0 and runs only when
                // nothing is stored.
                if (lastRequestTime == null || requestTime >= lastRequestTime.longValue()) {
                    String action = intent.getAction();
                    if ("com.rendania.client.action.ACTION_ACCEPT_INVITE".equals(action) && confirmContributor(intent.getStringExtra("com.rendania.client.extra.EXTRA_STRING_CONTRIBUTOR_TOKEN"), notificationId, intent.getStringExtra("com.rendania.client.extra.EXTRA_STRING_PUSHD_NOTIFICATION_ID"))) {
                        // A retryable failure stores the current time, so only requests stamped at
                        // or after this moment run again for this id.
                        this.lastRequestTimes.put(notificationId, System.currentTimeMillis());
                    } else {
                        // Success, or any action other than accept, stores Long.MAX_VALUE, which
                        // no request time can reach, so every later request for this id is
                        // skipped.
                        this.lastRequestTimes.put(notificationId, Long.MAX_VALUE);
                    }
                }
            } else {
                AppLog.debug(this.logTag, "cannot make auth request or init user from account");
            }
        }
    }

    
    // Returns true when the request failed and may be retried
    public final boolean confirmContributor(String inviteToken, int notificationId, String pushdNotificationId) {
        // A missing token counts as a retryable failure and no API call is made.
        if (inviteToken == null) {
            return true;
        }
        try {
            String frameId;
            String owner = null;
            // This is a blocking network call on the worker thread, and its APIException is caught
            // below as a retryable failure.
            List<Frame> frames = ClientAPI.getInstance().confirmFrameContributorSync(inviteToken, null);
            if (frames == null || frames.isEmpty()) {
                AppLog.warn(this.logTag, "Confirm contributor success, but no frame found");
                frameId = null;
            } else {
                Frame frame = frames.get(0);
                // The frame save is handed to the main thread instead of running on this worker thread.
                MainThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientData.getInstance().getFrameManager().saveFrame(frame, false);
                    }
                });
                // The owner name and frame id come from the first frame, the same one handed to
                // the main thread for saving.
                owner = frames.get(0).getOwner().getName();
                frameId = frames.get(0).getId().toString();
            }
            // With no frame there is no owner, so the message variant without an owner name is
            // used.
            String message = owner == null ? getString(R.string.invite_accepted_message_no_owner) : getString(R.string.invite_accepted_message, owner);
            // Without a frame id, a tap opens the default frame screen; otherwise it opens the
            // launch activity aimed at that frame.
            Intent gotoFrameIntent = frameId == null ? MainActivityHelper.defaultIntent(FrameActivity.createIntent(this)) : LaunchActivity.createFrameIntent(this, frameId);
            AuraActivity.putNotificationExtras(gotoFrameIntent, pushdNotificationId, "addContributor");
            // Every notification from this method uses request code 0, so with FLAG_UPDATE_CURRENT
            // a matching pending intent has its extras replaced by the newest ones.
            postNotification(notificationId, message, PendingIntent.getActivity(this, 0, gotoFrameIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            return false;
        } catch (APIClient.APIException e) {
            AppLog.warn(this.logTag, "Unable to confirm contributor from push notification: " + e.toString());
            return true;
        }
    }

    /**
     * The caller passes the invite notification's id, so the result message replaces the invite
     * notification instead of adding a second one.
     */
    public final void postNotification(int notificationId, String text, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = ReceiveNotificationService.buildNotificationBuilder(this, null, text, "default_notification_channel");
        builder.setContentIntent(pendingIntent);
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
    }
    
}
