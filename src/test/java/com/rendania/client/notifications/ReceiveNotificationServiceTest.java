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

    /** Each kind opens the app on its frame when it names one; a "url" opens the link; nextPrints goes on to the frame. */
    @Test
    public void eachPushKindPostsNotificationOpeningItsTarget() {
        ReceiveNotificationService service = Robolectric.buildService(ReceiveNotificationService.class).create().get();
        String frame = "5d6f3b0e-1f2a-4c3b-9d4e-5f6a7b8c9d0e";
        String[][] kinds = { // type, extras, frame the tap opens
                {"acceptInvite", "{\"frame_id\":\"" + frame + "\"}", frame},
                {"forcedWifiConnected", "{\"frame_id\":\"" + frame + "\"}", frame},
                {"declineInvite", "{\"frame_id\":\"" + frame + "\"}", null},
                {"declineFrameGift", "{}", null},
                {"acceptFrameGift", "{\"frame_ids\":[\"" + frame + "\"]}", frame},
                {"thanks", "{\"frame_id\":\"" + frame + "\"}", frame},
                {"comment", "{\"frame_id\":\"" + frame + "\"}", frame},
                {"inviteContributorNag", "{\"frame_id\":\"" + frame + "\",\"email\":\"b@mail.example\"}", null},
                {"nextPrints", "{\"frame_id\":\"" + frame + "\"}", frame},
                {"newKind", "{}", null}};
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        for (String[] kind : kinds) {
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("body", kind[0] + " text")
                    .addData("pushd", "{\"type\":\"" + kind[0] + "\",\"notification_id\":\"n1\",\"extras\":" + kind[1] + "}").build());
            Notification posted = shadowOf(manager).getNotification(ReceiveNotificationService.stableHash(kind[0] + " text"));
            assertEquals(kind[0], kind[0] + " text", shadowOf(posted).getContentText().toString());
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(kind[0], "com.rendania.client.ui.LaunchActivity", tap.getComponent().getClassName());
            assertEquals(kind[0], kind[2], tap.getStringExtra("frame_id"));
            assertEquals(kind[0], kind[0].equals("nextPrints"), tap.hasExtra("EXTRA_PARCELABLE_SUCCESS_PENDING_INTENT"));
        }
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("body", "Spring sale")
                .addData("pushd", "{\"type\":\"promo\",\"url\":\"https://shop.example/sale\",\"channel\":\"marketing\"}").build());
        Notification link = shadowOf(manager).getNotification("https://shop.example/sale".hashCode());
        assertEquals("marketing_notification_channel", link.getChannelId());
        assertEquals("https://shop.example/sale", shadowOf(link.contentIntent).getSavedIntent().getDataString());
    }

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
