/*
 * A single-method callback that receives a SignInFragment.
 */
package unnamed;

import com.rendania.client.ui.user_entry.SignInFragment;

public interface UserEntryListener {
    void onUserEntry(SignInFragment signInFragment);
}
