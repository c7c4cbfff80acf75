package unnamed;

import com.google.android.gms.common.logging.Logger;

/**
 * Every logger created here shares the "Auth" tag.
 */
public final class AuthLog {

    /**
     * Returns a logger tagged "Auth".
     */
   public static Logger create(String... args) {
        return new Logger("Auth", args);
    }
}
