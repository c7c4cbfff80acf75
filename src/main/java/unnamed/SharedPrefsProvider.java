/*
 * Returns the SharedPreferences a ContextProvider supplies for a context, passed through
 * StringUtils4.checkNotNull.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsProvider implements IdentifierSource {
    public static SharedPreferences getSharedPreferences(ContextProvider provider, Context context) {
        return StringUtils4.checkNotNull(provider.provide(context));
    }
}
