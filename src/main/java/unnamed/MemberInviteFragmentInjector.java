package unnamed;

/**
 * Sets the injected members of MemberInviteFragment.
 */
public final class MemberInviteFragmentInjector {
    private MemberInviteFragmentInjector() {
    }

    public static void injectSessionManager(MemberInviteFragment instance, UserAccountRepo value) {
        instance.sessionManager = value;
    }
}
