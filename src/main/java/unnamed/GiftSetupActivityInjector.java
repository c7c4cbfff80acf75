/*
 * One static setter: injectUserRepository writes the UserAccountRepo into GiftSetupActivity's
 * userSession field, with no null check.
 */
package unnamed;

import com.rendania.client.ui.add_frame.gift_setup.GiftSetupActivity;

/**
 * Sets the injected members of GiftSetupActivity.
 */
public final class GiftSetupActivityInjector {
  private GiftSetupActivityInjector() {
  }

  public static void injectUserRepository(GiftSetupActivity instance, UserAccountRepo value) {
    instance.userSession = value;
  }
}
