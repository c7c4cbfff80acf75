/*
 * A static helper that writes the given FrameSelectionManager straight into the activity's
 * frameStateStore field; the private constructor blocks instantiation.
 */
package unnamed;

import com.rendania.client.ui.notification.NotificationActivity;

/**
 * Sets NotificationActivity's own injected field.
 */
public final class NotificationActivityInjector {
  private NotificationActivityInjector() {
  }

  public static void injectFrameStateStore(NotificationActivity instance, FrameSelectionManager frameStateStore) {
    instance.frameStateStore = frameStateStore;
  }
}
