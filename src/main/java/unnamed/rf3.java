/*
 * Passes through to sf3, republishing its int constant and its Context-to-Resources lookup.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public final class rf3 extends sf3 {
    @Deprecated public static final int f = sf3.a;

    public static Resources f(Context context) {
        return sf3.f(context);
    }
}
