package unnamed;

import com.rendania.client.ui.user_entry.UserEntryAvatarActivity;

/**
 * What UserEntryAvatarActivity's injecting base finds in its activity component.
 */
public interface UserEntryAvatarActivity_GeneratedInjector {
  void injectUserEntryAvatarActivity(UserEntryAvatarActivity activity);
}
