/*
 * Drives NotificationActionIntentService against a backend that both tests share, started once per
 * class and stopped afterwards. Each test has one user invite another to a new frame and takes the
 * invite token from the returned link. It then builds accept intents with
 * createAcceptInviteIntent, which also takes a notification id and a string notification key. The
 * first test runs the service through its start command and checks the replacement notification
 * and the invited user's frames on the backend. The second calls onHandleIntent directly, so each
 * outcome can be asserted right after its call.
 */
package com.rendania.client.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonElement;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The invite notification's "accept" button joins the frame and replaces the notification with a "go to frame" one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionIntentServiceTest {
    /**
     * Static because JUnit's class-level hooks are static; every test signs up fresh users on it.
     */
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Test
    public void acceptInviteJoinsFrame() throws Exception {
        SignedInUser ben = new SignedInUser(backend);
        Frame hall = ben.addFrame("Hall");
        SignedInUser ann = new SignedInUser(backend);
        String link = ben.send("POST", "/v5/frame_contributors/add.json",
                "{\"frame_id\":\"" + hall.getId() + "\",\"email\":\"" + ann.user.getEmail() + "\"}").get("branch_url").getAsString();
        // The token is the link's last path segment; with no '/' in the link, lastIndexOf gives -1
        // and the whole link is kept.
        String token = link.substring(link.lastIndexOf('/') + 1);

        Context context = ApplicationProvider.getApplicationContext();
        Intent accept = NotificationActionIntentService.createAcceptInviteIntent(context, token, 7, "n1");
        Robolectric.buildService(NotificationActionIntentService.class, accept).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears only after the service has handled the intent, so the test
        // polls for id 7 instead of asserting at once.
        SignedInUser.waitFor(() -> shadowOf(manager).getNotification(7) != null);
        Notification joined = shadowOf(manager).getNotification(7);
        assertNotNull(joined);
        assertEquals("com.rendania.client.ui.LaunchActivity",
                shadowOf(joined.contentIntent).getSavedIntent().getComponent().getClassName());
        boolean member = false;
        for (JsonElement f : ann.get("/v5/frames.json").getAsJsonArray("frames")) {
            // Membership holds if any returned frame's id matches, compared as strings through the
            // frame id's toString.
            member |= f.getAsJsonObject().get("id").getAsString().equals(hall.getId().toString());
        }
        assertEquals(true, member);
    }

    /** After a failed accept, one stamped before that attempt is dropped and a new tap joins. */
    @Test
    public void failedAcceptRetriesAndStaleOneIsDropped() throws Exception {
        SignedInUser ben = new SignedInUser(backend);
        Frame hall = ben.addFrame("Hall");
        SignedInUser ann = new SignedInUser(backend);
        String link = ben.send("POST", "/v5/frame_contributors/add.json",
                "{\"frame_id\":\"" + hall.getId() + "\",\"email\":\"" + ann.user.getEmail() + "\"}").get("branch_url").getAsString();
        String token = link.substring(link.lastIndexOf('/') + 1);
        Context context = ApplicationProvider.getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent stale = NotificationActionIntentService.createAcceptInviteIntent(context, token, 9, "n2");
        // The pause lets the stale intent be created strictly before the failing attempt below, so
        // it counts as stamped before that attempt.
        Thread.sleep(5);
        NotificationActionIntentService service = Robolectric.buildService(NotificationActionIntentService.class).create().get();

        // An unknown token makes the join fail, so nothing is posted under id 9.
        service.onHandleIntent(NotificationActionIntentService.createAcceptInviteIntent(context, "unknown", 9, "n2"));
        assertNull(shadowOf(manager).getNotification(9));
        service.onHandleIntent(stale);
        assertNull(shadowOf(manager).getNotification(9));
        service.onHandleIntent(NotificationActionIntentService.createAcceptInviteIntent(context, token, 9, "n2"));
        assertNotNull(shadowOf(manager).getNotification(9));
    }
}
