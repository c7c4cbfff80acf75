/*
 * Abstract receiver for a font request's result: a typeface or a failure reason.
 */
package unnamed;

import android.graphics.Typeface;

public abstract class TypefaceCallback {
    public abstract void onFontRetrieved(Typeface typeface, boolean fromCache);

    public abstract void onFontRequestFailed(int reason);

}
