package unnamed;

import com.rendania.client.ui.user_entry.WelcomeActivity;

/**
 * What WelcomeActivity's injecting base finds in its activity component.
 */
public interface WelcomeActivity_GeneratedInjector {
  void injectWelcomeActivity(WelcomeActivity activity);
}
