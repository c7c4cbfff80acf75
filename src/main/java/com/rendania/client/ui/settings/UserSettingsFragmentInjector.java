/*
 * Static setters that write straight into UserSettingsFragment's fields, one per dependency; they
 * keep no state.
 */
package com.rendania.client.ui.settings;

import com.rendania.client.analytics.ClientAnalytics;
import unnamed.UserAccountRepo;

/**
 * Sets UserSettingsFragment's injected fields.
 */
public final class UserSettingsFragmentInjector {
  /**
   * Private, so the class is used only through its static methods.
   */
  private UserSettingsFragmentInjector() {
  }

  public static void injectSession(UserSettingsFragment instance, UserAccountRepo session) {
    instance.session = session;
  }

  public static void injectAnalytics(UserSettingsFragment instance, ClientAnalytics analytics) {
    instance.analytics = analytics;
  }
}
