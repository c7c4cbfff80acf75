package unnamed;

/**
 * Every logger created here shares the "Auth" tag.
 */
public final class AuthLog {

    /**
     * Returns a logger tagged "Auth".
     */
   public static TaggedLogger create(String... args) {
        return new TaggedLogger("Auth", args);
    }
}
