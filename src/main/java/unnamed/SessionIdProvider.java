/*
 * Returns the session id from SessionIdModule after a not-null check by ProvisionPreconditions.
 */
package unnamed;

public final class SessionIdProvider implements IdentifierSource {
    public static String getSessionId() {
        return ProvisionPreconditions.checkNotNull(SessionIdModule.provideSessionId());
    }
}
