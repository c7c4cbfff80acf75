/*
 * Two static setters write into UserEntryFragment's fields: the analytics instance into analytics
 * and the account repository into userStore. The private constructor prevents instances.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.user_entry.UserEntryFragment;

/**
 * Sets the members that every sign-in and sign-up fragment shares.
 */
public final class UserEntryFragmentInjector {
  private UserEntryFragmentInjector() {
  }

  public static void injectAnalytics(UserEntryFragment instance, ClientAnalytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectUserRepository(UserEntryFragment instance, UserAccountRepo userAccountRepo) {
    instance.userStore = userAccountRepo;
  }
}
