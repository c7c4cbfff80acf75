/*
 * Lets dependency injection assign PrepareGiftActivity's frameStore field from outside the
 * activity. The class holds only this static setter.
 */
package unnamed;

import com.rendania.client.ui.add_frame.gift_setup.PrepareGiftActivity;

/**
 * Sets the injected members of PrepareGiftActivity.
 */
public final class PrepareGiftActivityInjector {
  private PrepareGiftActivityInjector() {
  }

  public static void injectFrameStateStore(PrepareGiftActivity instance, FrameSelectionManager value) {
    instance.frameStore = value;
  }
}
