/*
 * Shows the notifications inbox from the notification store held by clientData. Setup runs in a
 * fixed order: it builds the list from the store's current snapshot and subscribes to store
 * changes. Then it requests a fetch, marks every notification viewed and records the view-all
 * time. A notification is opened by a tap or by an id in the launching intent. Opening it reports
 * the notification as opened and pushes its detail fragment onto the back stack. A back-stack
 * listener hides the list and toolbar while a detail is showing. Tapping a frame opens the home
 * screen on that frame.
 */
package com.rendania.client.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.NotificationListener;
import com.rendania.client.model.Notification;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;

import java.util.List;
import java.util.UUID;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ActivityComponent;
import unnamed.AppPrefs;
import unnamed.FrameSelectionManager;
import unnamed.NotificationAdapter;

/**
 * The notifications inbox. Opening it marks every notification as viewed; one that the launching
 * intent names is opened on top of the list.
 */
public class NotificationActivity extends AuraActivity implements NotificationAdapter.NotificationListener {

    /**
     * The intent extra holds the notification's UUID as a Serializable; openNotificationFromIntent
     * reads it back.
     */
    private static final String EXTRA_SERIALIZABLE_NOTIFICATION_ID = "EXTRA_SERIALIZABLE_NOTIFICATION_ID";
    /**
     * This source label is passed to every detail fragment opened from this screen.
     */
    private static final String ANALYTIC_SOURCE = "Notifications";

    public FrameSelectionManager frameStateStore;
    /**
     * The adapter stays null until initContent builds it, and it is never built when initContent
     * finishes early because there is no user. onNewIntent checks for null for that reason.
     */
    public NotificationAdapter adapter;

    /**
     * The listener is registered in initContent only after the adapter exists, and it is removed
     * in onDestroy. Each new list is handed to the adapter's notificationList together with the
     * adapter.
     */
    private final NotificationListener storeListener = new NotificationListener() {
        @Override
        public void onNotificationsChanged(List<Notification> notifications) {
            if (adapter != null) {
                adapter.notificationList.updateItems(notifications, adapter);
            }
        }
    };

    /**
     * An intent without the extra opens only the inbox.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, NotificationActivity.class);
    }

    /**
     * With an id, the inbox opens and that notification's detail is pushed on top, provided the
     * store's snapshot holds a notification with that id.
     */
    public static Intent createIntent(Context context, UUID notificationId) {
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_SERIALIZABLE_NOTIFICATION_ID, notificationId);
        return intent;
    }

    public static Intent newIntent(Context context, UUID notificationId) {
        return createIntent(context, notificationId);
    }

    @Override
    public void inject() {
        // The injected flag makes injection run at most once per instance, even if inject is
        // called again.
        if (!this.injected) {
            this.injected = true;
            ((ActivityComponent) generatedComponent()).injectNotificationActivity(UnsafeCasts.<NotificationActivity>unsafeCast(this));
        }
    }

    @Override
    public void initContent(Bundle bundle) {
        // Without a signed-in user the activity finishes before any layout is set. The adapter
        // then stays null, so later intents are ignored.
        User user = this.session.getCurrentUser();
        if (user == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.notification_toolbar);
        setSupportActionBar(toolbar);
        setHomeEnabled(true);
        setTitle(getString(R.string.notifications_title));

        // The list is vertical and its items come from the adapter set below.
        RecyclerView list = findViewById(R.id.notifications_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        // An opened notification's detail takes the screen with its own bar; the inbox and its bar
        // show again once it is closed.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // A back-stack count of zero means no detail is open. For example, opening one
            // notification makes the count 1, which hides the list and toolbar; pressing back
            // returns it to 0. On the way back the toolbar is set as the action bar again and home
            // is re-enabled, so the bar belongs to this screen after the detail is gone.
            boolean inbox = getSupportFragmentManager().getBackStackEntryCount() == 0;
            list.setVisibility(inbox ? View.VISIBLE : View.GONE);
            toolbar.setVisibility(inbox ? View.VISIBLE : View.GONE);
            if (inbox) {
                setSupportActionBar(toolbar);
                setHomeEnabled(true);
            }
        });

        // The adapter reads the last view-all time when it is built, so it is built before that
        // time moves to now.
        adapter = new NotificationAdapter(this.clientData.getNotificationStore().snapshot(), this, user, this);
        // The adapter is attached before the store listener is added, so the first change event
        // always finds an adapter.
        list.setAdapter(adapter);

        // From now on every change to the store's list reaches the adapter through storeListener.
        this.clientData.getNotificationStore().addListener(storeListener);
        // Requests a fresh notification list, passing this activity in the request options.
        // Changes that land in the store reach the list through the listener registered above.
        this.clientData.fetchNotifications(false, true, new ClientData.RequestOptions(this));
        // Marks every notification as viewed as soon as the inbox opens, regardless of what the
        // fetch returns.
        this.clientData.markAllNotificationsViewed();
        // Records the current wall-clock time in epoch milliseconds under the view-all key, and
        // apply writes it without blocking.
        AppPrefs.getPrefs(this).edit().putLong("PREFERENCE_LONG_LAST_NOTIFICATION_VIEW_ALL_MILLIS", System.currentTimeMillis()).apply();

        // After recreation the fragment manager restores any open detail along with its back
        // stack. Opening the intent's notification again would push a second copy, so this only
        // happens on first creation.
        if (bundle == null) {
            openNotificationFromIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If initContent finished without a user, the adapter is null and the new intent is
        // ignored. Otherwise every intent that carries an id pushes another detail onto the back
        // stack.
        if (adapter != null) {
            openNotificationFromIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        this.clientData.getNotificationStore().removeListener(storeListener);
        super.onDestroy();
    }

    private void openNotificationFromIntent(Intent intent) {
        // A null intent, or one without the extra, leaves the inbox as it is.
        UUID notificationId = intent == null ? null : (UUID) intent.getSerializableExtra(EXTRA_SERIALIZABLE_NOTIFICATION_ID);
        if (notificationId == null) {
            return;
        }
        // The id is looked up only in the store's current snapshot. If no notification matches,
        // nothing opens, and a later fetch that adds it does not open it either.
        for (Notification notification : this.clientData.getNotificationStore().snapshot()) {
            if (notificationId.equals(notification.getId())) {
                onNotificationOpened(notification);
                return;
            }
        }
    }

    @Override
    public void onNotificationClicked(Notification notification) {
        // A tap in the list takes the same path as an id in the intent.
        onNotificationOpened(notification);
    }

    @Override
    public void onNotificationOpened(Notification notification) {
        // The notification is reported as opened by its id string. Its detail then replaces the
        // content container and is added to the back stack, so back returns to the inbox and runs
        // the visibility listener above.
        this.clientData.markNotificationOpened(notification.getId().toString(), new ClientData.RequestOptions(this));
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), NotificationDetailFragment.newInstance(notification, ANALYTIC_SOURCE))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onFrameClicked(@NonNull Frame frame) {
        // Opens the home screen on the tapped frame.
        startActivity(FrameActivity.createIntent(this, frame.getId()));
    }
}
