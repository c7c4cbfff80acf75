package unnamed;

import com.rendania.client.ui.user_entry.UserEntryActivity;

/**
 * What UserEntryActivity's injecting base finds in its activity component.
 */
public interface UserEntryActivity_GeneratedInjector {
  void injectUserEntryActivity(UserEntryActivity activity);
}
