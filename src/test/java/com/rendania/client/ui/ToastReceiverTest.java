package com.rendania.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A message pushed while the app is in front is broadcast locally and shown as a toast. */
@RunWith(RobolectricTestRunner.class)
public class ToastReceiverTest {
  @Test public void pushedMessageShowsAsToastAndOtherBroadcastsShowNothing() {
    Context ctx = ApplicationProvider.getApplicationContext();
    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ctx);
    // registered as LifecycleCallbacks does when the app comes to the foreground
    manager.registerReceiver(new ToastReceiver(), new IntentFilter(ctx.getString(R.string.push_random_cat_facts)));

    // sent as ReceiveNotificationService.broadcastMessage does, by the pinned resource numbers
    manager.sendBroadcast(new Intent(ctx.getString(2131952822)));
    ShadowLooper.idleMainLooper();
    assertNull(ShadowToast.getLatestToast());

    manager.sendBroadcast(new Intent(ctx.getString(2131952822)).putExtra(ctx.getString(2131952838), "Your frame is online"));
    ShadowLooper.idleMainLooper();
    assertEquals("Your frame is online", ShadowToast.getTextOfLatestToast());
  }

  @Test public void pushedMessageShowsNoMoreOftenAfterTheScreenTurns() {
    Context ctx = ApplicationProvider.getApplicationContext();
    Intent pushed = new Intent(ctx.getString(2131952822)).putExtra(ctx.getString(2131952838), "Your frame is online");
    // the app comes to the front
    ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
    LocalBroadcastManager.getInstance(ctx).sendBroadcast(pushed);
    ShadowLooper.idleMainLooper();
    int once = ShadowToast.shownToastCount();

    // its screen is recreated for the new orientation
    Configuration turned = new Configuration(ctx.getResources().getConfiguration());
    turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
    screen.configurationChange(turned);
    LocalBroadcastManager.getInstance(ctx).sendBroadcast(pushed);
    ShadowLooper.idleMainLooper();
    assertEquals(2 * once, ShadowToast.shownToastCount());
  }
}
