package com.rendania.client.data;

import com.rendania.client.model.Notification;

import java.util.List;

/**
 * All callbacks default to no-ops, so subclasses override only the notification events they
 * handle.
 */
public abstract class NotificationListener extends ListenerRegistry.Listener
{
    /**
     * A new list of most recent notifications.
     */
    public void onNotificationsChanged(List<Notification> notifications)
    {
        // for subclasses
    }

    /**
     * Notification has been updated or seen.
     */
    public void onNotificationChanged(Notification notification)
    {
        // for subclasses
    }

    /**
     * The unseen count has been refreshed.
     */
    public void onUnreadCountChanged(int unseenCount)
    {
        // for subclasses
    }
}
