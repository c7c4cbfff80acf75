/*
 * Static helper that writes a UserAccountRepo straight into the activity's userAccountRepo field.
 * The class is never instantiated.
 */
package unnamed;

import com.rendania.client.ui.add_frame.StartAddFrameActivity;

/**
 * Sets the injected members of StartAddFrameActivity.
 */
public final class StartAddFrameActivityInjector {
  private StartAddFrameActivityInjector() {
  }

  public static void injectUserRepository(StartAddFrameActivity instance, UserAccountRepo value) {
    instance.userAccountRepo = value;
  }
}
