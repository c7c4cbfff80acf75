/*
 * Declares the single method through which a SignUpFragment receives its injected members.
 */
package unnamed;

import com.rendania.client.ui.user_entry.SignUpFragment;

public interface SignUpFragment_GeneratedInjector {
  void injectSignUpFragment(SignUpFragment fragment);
}
