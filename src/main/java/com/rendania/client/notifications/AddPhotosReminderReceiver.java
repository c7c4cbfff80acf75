/*
 * Posts a single reminder notification when it receives a broadcast carrying its own action
 * string, which the static factory sets on the intent it builds. On receipt it builds the base
 * notification with ReceiveNotificationService.buildNotificationBuilder and points a tap at the
 * launch screen with an analytics tag attached. It clears the reminder eligibility preference and
 * posts under a fixed id.
 */
package com.rendania.client.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendania.client.R;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.LaunchActivity;

import unnamed.AppPrefs;

public class AddPhotosReminderReceiver extends BroadcastReceiver {
    
    public static Intent createAddPhotosReminderIntent(Context context) {
        Intent intent = new Intent(context, AddPhotosReminderReceiver.class);
        intent.setAction("com.rendania.client.notification.AddPhotosReminderReceiver#DEFAULT");
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and intents with any other action are ignored, so only intents built by
        // createAddPhotosReminderIntent show the reminder.
        if (intent != null && "com.rendania.client.notification.AddPhotosReminderReceiver#DEFAULT".equals(intent.getAction())) {
            Notification notification = ReceiveNotificationService.buildNotificationBuilder(context, null, context.getString(R.string.add_photos_reminder_message), "default_notification_channel").build();
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                Intent launchIntent = LaunchActivity.createLaunchIntent(context);
                AuraActivity.putInitialAnalytic(launchIntent, "Prompt: AddPhotosReminderTapped");
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                // The preference is cleared only when a notification manager exists, just before
                // the notification is posted.
                AppPrefs.getPrefs(context).edit().putBoolean("ELIGIBLE_FOR_ADD_PHOTOS_REMINDER", false).apply();
                notification.contentIntent = contentIntent;
                // The fixed id 624 means a new reminder replaces one that is still showing.
                notificationManager.notify(624, notification);
            }
        }
    }
}
