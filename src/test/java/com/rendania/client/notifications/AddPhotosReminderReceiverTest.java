/*
 * Checks that AddPhotosReminderReceiver ignores a broadcast with another action. For the intent
 * from its own createAddPhotosReminderIntent, it posts the reminder under notification id 624 with
 * the add-photos message and a tap that opens LaunchActivity, then clears the eligibility flag in
 * AppPrefs.
 */
package com.rendania.client.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.AppPrefs;

/** The reminder alarm's broadcast posts the add-photos reminder once and clears the eligibility flag. */
@RunWith(RobolectricTestRunner.class)
public class AddPhotosReminderReceiverTest {

    @Test
    public void reminderAlarmPostsReminder() {
        Context context = ApplicationProvider.getApplicationContext();
        // The flag is set true first, and the last check reads it with a default of true, so that
        // check can only pass if the receiver wrote false.
        AppPrefs.getPrefs(context).edit().putBoolean("ELIGIBLE_FOR_ADD_PHOTOS_REMINDER", true).apply();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        new AddPhotosReminderReceiver().onReceive(context, new Intent("other"));
        // Nothing is posted for the other action even though the flag is set, so the flag alone
        // does not post.
        assertEquals(0, shadowOf(manager).size());

        new AddPhotosReminderReceiver().onReceive(context, AddPhotosReminderReceiver.createAddPhotosReminderIntent(context));
        Notification reminder = shadowOf(manager).getNotification(624);
        assertEquals(context.getString(R.string.add_photos_reminder_message), shadowOf(reminder).getContentText().toString());
        assertEquals("com.rendania.client.ui.LaunchActivity",
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(AppPrefs.getPrefs(context).getBoolean("ELIGIBLE_FOR_ADD_PHOTOS_REMINDER", true));
    }
}
