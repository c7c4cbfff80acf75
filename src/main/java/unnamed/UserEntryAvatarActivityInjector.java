/*
 * Writes the given account repository into UserEntryAvatarActivity's userSession field; its
 * private constructor prevents instances.
 */
package unnamed;

import com.rendania.client.ui.user_entry.UserEntryAvatarActivity;

/**
 * Sets the injected members of UserEntryAvatarActivity.
 */
public final class UserEntryAvatarActivityInjector {
  private UserEntryAvatarActivityInjector() {
  }

  public static void injectUserRepository(UserEntryAvatarActivity instance, UserAccountRepo value) {
    instance.userSession = value;
  }
}
