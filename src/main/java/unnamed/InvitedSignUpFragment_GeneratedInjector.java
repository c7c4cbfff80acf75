/*
 * Declares the single call that fills an InvitedSignUpFragment's injected members.
 */
package unnamed;

public interface InvitedSignUpFragment_GeneratedInjector {
  void injectInvitedSignUpFragment(InvitedSignUpFragment fragment);
}
