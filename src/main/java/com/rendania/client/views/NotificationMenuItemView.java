/*
 * Menu icon with a badge that shows while there are unread notifications. bindLifecycle ties it to
 * a Lifecycle. On resume it drops any old listener, shows or hides the badge for the current
 * unread count and subscribes to the notification store; on pause it unsubscribes. Count changes
 * arrive through NotificationCountObserver into setHasNotifications, which fades the badge in and
 * runs one pulse, or cancels the pulse and fades the badge out.
 */
package com.rendania.client.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.NotificationListener;
import com.rendania.frame.util.AppLog;

import java.util.concurrent.TimeUnit;

import androidx.lifecycle.LifecycleObserver;

/** Shows a pulsing badge on the notification icon while there are unread notifications. */
public class NotificationMenuItemView extends FrameLayout implements LifecycleObserver {

    private View primaryIcon;
    private View secondaryIcon;
    private View badgeView;
    private ValueAnimator pulseAnimator;
    private NotificationListener countListener;

    public NotificationMenuItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.notification_item_layout, this, true);
        primaryIcon = findViewById(R.id.primary_icon);
        secondaryIcon = findViewById(R.id.secondary_icon);
        badgeView = findViewById(R.id.badge);
        // The badge starts hidden until the unread count is known.
        badgeView.setAlpha(0);
    }

    private void updatePulseScale(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        badgeView.setScaleX(scale);
        badgeView.setScaleY(scale);
    }

    private void startPulse() {
        // Keyframes over six seconds: two swells to 1.2, each followed by a rest at 1; it runs
        // once, not on repeat.
        pulseAnimator = ValueAnimator.ofFloat(1, 1.2f, 1, 1, 1.2f, 1, 1);
        pulseAnimator.addUpdateListener(this::updatePulseScale);
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Nulling on end, which also fires on cancel, lets a later true report fade in and
                // pulse again.
                pulseAnimator = null;
            }
        });
        pulseAnimator.setDuration(TimeUnit.SECONDS.toMillis(6));
        pulseAnimator.start();
    }

    public void bindLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resumeListeningForUpdates() {
        AppLog.debug(getClass().getSimpleName(), "resumeListeningForUpdates");
        // Drop any listener that is still registered.
        stopListeningForUpdates();

        countListener = new NotificationCountObserver();
        // The current count is read before subscribing, so the badge reflects it even if no change
        // event follows.
        int unreadCount = ClientData.getInstance().getNotificationStore().getUnreadCount();
        // On resume the badge appears after a one-second delay; later count changes show it at
        // once.
        setHasNotifications(unreadCount > 0, true);
        ClientData.getInstance().getNotificationStore().addListener(countListener);
    }

    void setHasNotifications(boolean hasNotifications, boolean afterDelay) {
        if (hasNotifications) {
            // A running pulse means the badge is already shown, so nothing restarts it.
            if (pulseAnimator == null) {
                // Scale is reset only when the badge is fully hidden, so a partly visible badge is
                // not snapped to a new size.
                if (badgeView.getAlpha() == 0) {
                    badgeView.setScaleX(1);
                    badgeView.setScaleY(1);
                }
                badgeView.animate().setStartDelay(afterDelay ? 1000 : 0)
                        .alpha(1).withEndAction(this::startPulse);
            }
        } else {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
                pulseAnimator = null;
            }
            // The start delay is reset to 0 because a ViewPropertyAnimator keeps settings from
            // earlier calls, and the fade-out would otherwise wait the one-second delay set on
            // resume.
            badgeView.animate().setStartDelay(0).alpha(0);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Both icons send clicks to the same listener.
        primaryIcon.setOnClickListener(onClickListener);
        secondaryIcon.setOnClickListener(onClickListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stopListeningForUpdates() {
        if (countListener != null) {
            ClientData.getInstance().getNotificationStore().removeListener(countListener);
            countListener = null;
        }
    }


    class NotificationCountObserver extends NotificationListener {
        @Override
        public void onUnreadCountChanged(int notificationCount) {
            setHasNotifications(notificationCount > 0, false);
        }
    }

}
