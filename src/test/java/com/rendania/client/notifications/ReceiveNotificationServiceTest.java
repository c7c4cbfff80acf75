/*
 * Feeds ReceiveNotificationService RemoteMessage objects built the way Firebase Messaging delivers
 * them: a data map whose "pushd" entry holds the push as JSON with its type, extras and optional
 * url or channel. With the app in the background, each push is posted as a notification, and its
 * tap intent is read back through Robolectric's shadows. The notification id comes from stableHash
 * of the body, from notificationIdFor of an invite token, or from the url's String.hashCode. The
 * last test first brings a screen to the front. It then checks that the same service refreshes
 * local data, broadcasts invite tokens and shows a toast instead of posting.
 */
package com.rendania.client.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import unnamed.FrameSelectionManager;

/** Push messages, handed over as Firebase Messaging would: notifications in the background, data refreshes in front. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveNotificationServiceTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    /** Each kind opens the app on its frame when it names one; a "url" opens the link; nextPrints goes on to the frame. */
    @Test
    public void eachPushKindPostsNotificationOpeningItsTarget() {
        ReceiveNotificationService service = Robolectric.buildService(ReceiveNotificationService.class).create().get();
        String frame = "5d6f3b0e-1f2a-4c3b-9d4e-5f6a7b8c9d0e";
        // Each row holds the push type, the extras JSON placed under "extras", and the frame_id
        // the tap should carry, or null where it carries none. declineInvite names a frame yet its
        // tap carries none, acceptFrameGift takes the single id of its frame_ids array, and the
        // unknown newKind still posts a notification.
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
        // Each push gets its own body, "<type> text"; that body is both the expected content text
        // and the key passed to stableHash to find its notification.
        for (String[] kind : kinds) {
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("body", kind[0] + " text")
                    .addData("pushd", "{\"type\":\"" + kind[0] + "\",\"notification_id\":\"n1\",\"extras\":" + kind[1] + "}").build());
            Notification posted = shadowOf(manager).getNotification(ReceiveNotificationService.stableHash(kind[0] + " text"));
            // Each assertion's message is the push type, so a failure names the kind that broke.
            assertEquals(kind[0], kind[0] + " text", shadowOf(posted).getContentText().toString());
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(kind[0], "com.rendania.client.ui.LaunchActivity", tap.getComponent().getClassName());
            assertEquals(kind[0], kind[2], tap.getStringExtra("frame_id"));
            // Only nextPrints adds EXTRA_PARCELABLE_SUCCESS_PENDING_INTENT to its tap; every other
            // kind in the table must lack it.
            assertEquals(kind[0], kind[0].equals("nextPrints"), tap.hasExtra("EXTRA_PARCELABLE_SUCCESS_PENDING_INTENT"));
        }
        // A push with a url and no extras takes another path: its id is the url's String.hashCode,
        // its "marketing" channel maps to marketing_notification_channel, and its tap carries the
        // url as data.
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
        // Exactly one notification with exactly one action is expected; that action's intent
        // carries ACTION_ACCEPT_INVITE and the token from the push's extras.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Ann invited you to Kitchen", shadowOf(notification).getContentText().toString());
        assertEquals(1, notification.actions.length);
        Intent accept = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("com.rendania.client.action.ACTION_ACCEPT_INVITE", accept.getAction());
        assertEquals("tok1", accept.getStringExtra("com.rendania.client.extra.EXTRA_STRING_CONTRIBUTOR_TOKEN"));
    }

    /** A nag to invite a member carries the frame and the email it names on its tap. */
    @Test
    public void inviteNagTapCarriesFrameAndEmail() {
        ReceiveNotificationService service = Robolectric.buildService(ReceiveNotificationService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("body", "Invite Bea")
                .addData("pushd", "{\"type\":\"inviteContributorNag\",\"extras\":{\"frame_id\":\"f1\",\"email\":\"b@mail.example\"}}").build());
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The nag's notification is found by stableHash of its body, and its tap carries the frame
        // and email under BUNDLE_EXTRA keys rather than the frame_id key the first test reads.
        Intent tap = shadowOf(shadowOf(manager).getNotification(ReceiveNotificationService.stableHash("Invite Bea")).contentIntent).getSavedIntent();
        assertEquals("f1", tap.getStringExtra("BUNDLE_EXTRA_STRING_FRAME_ID"));
        assertEquals("b@mail.example", tap.getStringExtra("BUNDLE_EXTRA_STRING_EMAIL"));
    }

    /** Two invites shown at once: tapping the older one opens the app with its own invite. */
    @Test
    public void eachInviteNotificationOpensItsOwnInvite() {
        ReceiveNotificationService service = Robolectric.buildService(ReceiveNotificationService.class).create().get();
        // Two invites with different tokens; the first is looked up by notificationIdFor its
        // token, so it must still be showing after the second is posted and still carry its own
        // token.
        for (String token : new String[] {"tok1", "tok2"}) {
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("body", "Invite " + token)
                    .addData("pushd", "{\"type\":\"addContributor\",\"extras\":{\"invite_token\":\"" + token + "\"}}").build());
        }
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification first = shadowOf(manager).getNotification(ReceiveNotificationService.notificationIdFor("tok1"));
        assertEquals("tok1", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("EXTRA_STRING_CONTRIBUTOR_TOKEN"));
    }

    /** With a screen in front, pushes refresh what they name or show in the app; none is posted as a notification. */
    @Test
    public void foregroundPushesRefreshDataInsteadOfNotifying() throws Exception {
        SignedInUser ann = new SignedInUser(backend);
        Frame hall = ann.addFrame("Hall");
        Frame gift = ann.addGift();
        // The frame is renamed on the backend before any push, so the local copy can show the new
        // name only by refreshing after the acceptInvite push.
        ann.send("PUT", "/v5/frames/" + hall.getId() + ".json", "{\"frame\":{\"name\":\"Hall 2\"}}");
        // Android creates the manifest's providers at process start; Robolectric does not. This one starts
        // ProcessLifecycleOwner, which tells the service the app is in front.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.rendania.client.androidx-startup");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Context context = ApplicationProvider.getApplicationContext();
        // A one-element array lets the anonymous receiver write the token where the test can read
        // it, since Java inner classes capture only effectively final locals.
        String[] token = new String[1];
        // Invite tokens reach the app through a local broadcast whose action and extra key are
        // string resources; this receiver records the token it carries.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                token[0] = intent.getStringExtra(c.getString(R.string.intent_param_invite_token));
            }
        }, new IntentFilter(context.getString(R.string.intent_invite_token)));
        ReceiveNotificationService service = Robolectric.buildService(ReceiveNotificationService.class).create().get();
        // Three kinds in turn: addContributor should broadcast tok1 and acceptInvite should reload
        // the renamed frame. declineFrameGift names its gift at the top level rather than under
        // extras and should drop that frame from the local data.
        for (String pushd : new String[] {"{\"type\":\"addContributor\",\"extras\":{\"invite_token\":\"tok1\"}}",
                "{\"type\":\"acceptInvite\",\"extras\":{\"frame_id\":\"" + hall.getId() + "\"}}",
                "{\"type\":\"declineFrameGift\",\"gift_frame_id\":\"" + gift.getId() + "\"}"}) {
            // Every push carries the same "message", which the foreground path shows as a toast.
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                    .addData("message", "Ann joined Hall").addData("pushd", pushd).build());
        }
        FrameSelectionManager frames = ClientData.getInstance().getFrameManager();
        // The refreshes finish asynchronously, so the test polls until both the token and the new
        // name have arrived before asserting.
        SignedInUser.waitFor(() -> token[0] != null && "Hall 2".equals(frames.getFrame(hall.getId()).getName()));
        assertEquals("Hall 2", frames.getFrame(hall.getId()).getName());
        assertNull(frames.getFrame(gift.getId()));
        assertEquals("tok1", token[0]);
        assertEquals("Ann joined Hall", ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The count is zero, so none of the three pushes took the background path.
        assertEquals(0, shadowOf(manager).size());
        // The process lifecycle outlives this test's app: send it to the background (after its 700 ms
        // pause delay) so later tests start with the app in the background.
        screen.pause().stop();
        // One second of main-looper time covers that pause delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
