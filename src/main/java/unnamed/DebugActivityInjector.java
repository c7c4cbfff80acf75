/*
 * Sets DebugActivity's debugSettings and currentUserData fields from the graph.
 */
package unnamed;

import com.rendania.client.ui.debug.DebugActivity;
import com.rendania.client.ui.debug.DebugSettings;

/**
 * Sets the injected members of DebugActivity.
 */
public final class DebugActivityInjector {
  private DebugActivityInjector() {
  }

  public static void injectDebugSettings(DebugActivity instance, DebugSettings value) {
    instance.debugSettings = value;
  }

  /**
   * The CurrentUserData value goes into the currentUserData field and must be set before the
   * activity reads it.
   */
  public static void injectAccountRepository(DebugActivity instance, CurrentUserData value) {
    instance.currentUserData = value;
  }
}
