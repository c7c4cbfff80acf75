package com.rendania.client.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pushd invite message, handed over as Firebase Messaging would, posts a notification with an accept button. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveNotificationServiceTest {

    @Test
    public void invitePushPostsNotificationWithAcceptAction() {
        ReceiveNotificationService service = Robolectric.buildService(ReceiveNotificationService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("body", "Ann invited you to Kitchen")
                .addData("pushd", "{\"type\":\"addContributor\",\"notification_id\":\"n1\",\"extras\":{\"invite_token\":\"tok1\"}}")
                .build());

        Context context = ApplicationProvider.getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Ann invited you to Kitchen", shadowOf(notification).getContentText().toString());
        assertEquals(1, notification.actions.length);
        Intent accept = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("com.rendania.client.action.ACTION_ACCEPT_INVITE", accept.getAction());
        assertEquals("tok1", accept.getStringExtra("com.rendania.client.extra.EXTRA_STRING_CONTRIBUTOR_TOKEN"));
    }
}
