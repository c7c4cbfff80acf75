package unnamed;

import com.rendania.client.ui.user_entry.AddPhoneNumberActivity;

/**
 * What AddPhoneNumberActivity's injecting base finds in its activity component.
 */
public interface AddPhoneNumberActivity_GeneratedInjector {
  void injectAddPhoneNumberActivity(AddPhoneNumberActivity activity);
}
