package unnamed;

import android.content.Context;
import android.util.SparseArray;

import com.rendania.client.data.ListenerRegistry;
import com.rendania.client.data.NotificationListener;
import com.rendania.client.model.Notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class NotificationStore extends ListenerRegistry<NotificationListener> {
    public List<Notification> notifications = Collections.synchronizedList(new ArrayList<Notification>());
    public Map<UUID, Notification> cachedById = Collections.synchronizedMap(new HashMap<UUID, Notification>());
    /**
     * Long.MAX_VALUE turns off update caching. resume() sets it to now, so later updates are
     * cached by id until the next page load.
     */
    public AtomicLong suspendUntil = new AtomicLong(Long.MAX_VALUE);
    public AtomicInteger unreadCount = new AtomicInteger(0);
    public String cursor;

    /**
     * Clears only the list and the unread count. The cursor, cache and suspend time are kept, no
     * listener is told, and it always returns true.
     */
    public boolean reset(Context appContext) {
        this.notifications.clear();
        unreadCount.set(0);
        return true;
    }

    public String getCursor() {
        return cursor;
    }

    public List<Notification> snapshot() {
        return new ArrayList<>(notifications);
    }

    public int getUnreadCount() {
        return unreadCount.get();
    }

    public void markAllViewed() {
        // Iterates a copy so concurrent changes to the list cannot break the loop.
        for (Notification t : snapshot())
            t.setViewed();
        unreadCount.set(0);
        for (NotificationListener l : getListeners()) {
            l.onUnreadCountChanged(0);
        }
    }

    public void appendPage(List<Notification> page, String newCursor) {
        suspendUntil.set(Long.MAX_VALUE);
        notifications.addAll(page);
        cursor = newCursor;
        List<Notification> snapshot = snapshot();
        for (NotificationListener l : getListeners())
            l.onNotificationsChanged(snapshot);
    }

    public void resume() {
        suspendUntil.set(System.currentTimeMillis());
        cachedById.clear();
    }

    /**
     * Inserts at the head without notifying listeners or changing the unread count.
     */
    public void prepend(Notification noti) {
        notifications.add(0, noti);
    }

    public void replaceAll(List<Notification> page, String newCursor) {
        suspendUntil.set(Long.MAX_VALUE);
        int offset = 0;
        SparseArray<Notification> indexedNotifications = new SparseArray<>();

        // Swaps page entries for updates cached since resume, and each cached entry is used once.
        // For example, cache {B} with page [A,B,C] gives [A, cached B, C]. The loop stops once the
        // cache is empty.
        for (int i = 0; i < page.size() && !cachedById.isEmpty(); i++) {
            Notification t = page.get(i);
            Notification cached = cachedById.remove(t.getId());
            if (cached != null)
                indexedNotifications.append(i, cached);
        }

        for (; offset < indexedNotifications.size(); offset++) {
            // Writes into the caller's list, which the caller will see.
            page.set(indexedNotifications.keyAt(offset), indexedNotifications.valueAt(offset));
        }

        notifications.clear();
        notifications.addAll(page);
        cursor = newCursor;

        List<Notification> snapshot = snapshot();
        for (NotificationListener l : getListeners())
            l.onNotificationsChanged(snapshot);
    }

    public void setUnreadCount(int newCount) {
        // An unchanged count sends no event.
        if (unreadCount.get() == newCount) {
            return;
        }
        unreadCount.set(newCount);
        for (NotificationListener l : getListeners())
            l.onUnreadCountChanged(newCount);
    }

    public boolean update(Notification noti) {
        // Updates are cached only between resume() and the next page load.
        if (suspendUntil.get() < System.currentTimeMillis()) {
            if (noti.getId() != null) {
                cachedById.put(noti.getId(), noti);
            }
        }
        boolean changed = false;

        List<Notification> previousList = snapshot();

        int index = -1;
        for (int i = 0; i < previousList.size(); i++) {
            // Every stored notification needs a non-null id or this throws. A null id on noti just
            // never matches.
            if ( previousList.get(i).getId().equals(noti.getId())) {
                index = i;
                break;
            }
        }

        // Rechecks the live list, which may have shrunk or shifted since the snapshot was taken.
        if (index >= 0 && notifications.size() > index && previousList.get(index).getId().equals(noti.getId())) {
            Notification oldNotification = notifications.get(index);
            // Unread drops only on the first null-to-set change of viewedAt.
            boolean justViewed = oldNotification.getViewedAt() == null && noti.getViewedAt() != null;
            notifications.set(index, noti);
            changed = true;
            int newUnread = unreadCount.get();
            if (justViewed) {
                newUnread = unreadCount.decrementAndGet();
            }
            for (NotificationListener l : getListeners()) {
                l.onNotificationChanged(noti);
                if (justViewed) {
                    l.onUnreadCountChanged(newUnread);
                }
            }
        } else {
            // Unknown notifications are still announced but not stored, and update returns false.
            for (NotificationListener l : getListeners()) {
                l.onNotificationChanged(noti);
            }
        }
        return changed;
    }
}
