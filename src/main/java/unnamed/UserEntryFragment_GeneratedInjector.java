/*
 * Declares one callback, onUserEntry, taking a SignInFragment.
 */
package unnamed;

import com.rendania.client.ui.user_entry.SignInFragment;

public interface UserEntryFragment_GeneratedInjector {
  void onUserEntry(SignInFragment fragment);
}
