/*
 * Provides entry points for getting typefaces from font requests. requestFontFamily asks
 * FontProviderHelper for a FontFamilyResult, and requestFont hands an array of FontInfo entries to
 * TypefaceCompat to build a Typeface. fetchFont wraps the caller's callback together with a
 * handler and sends the request to FontRequestWorker on its sync or async path. FontInfo and
 * FontFamilyResult are holders with final fields for what a provider returned. The loader itself
 * keeps no state between calls.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

/**
 * Loads fonts from font requests, either blocking or asynchronously.
 */
public class FontLoader {

    /**
     * The information on the font file.
     */
    public static class FontInfo {
        public final Uri mUri;
        public final int mTtcIndex;
        public final int mWeight;
        public final boolean mItalic;
        public final int mResultCode;

        @Deprecated
        public FontInfo(Uri uri, int ttcIndex,
                int weight, boolean italic, int resultCode) {
            // The uri goes through Preconditions.checkNotNull before it is stored. The other
            // values are stored as given, with no range check.
            mUri = Preconditions.checkNotNull(uri);
            mTtcIndex = ttcIndex;
            mWeight = weight;
            mItalic = italic;
            mResultCode = resultCode;
        }

        /**
         * Creates a new FontInfo.
         */
        public static FontInfo of(Uri uri, int ttcIndex,
                int weight, boolean italic, int resultCode) {

            // The non-deprecated factory delegates to the same constructor, so the uri check
            // applies here too.
            return new FontInfo(uri, ttcIndex, weight, italic, resultCode);
        }

        public int getResultCode() {
            return mResultCode;
        }
        /**
         * Returns the font file URI.
         */
        public Uri getUri() {
            return mUri;
        }

        /**
         * Returns the TTC (TrueType Collection) index of the font.
         */
        public int getTtcIndex() {
            return mTtcIndex;
        }

        /**
         * Returns the weight value for this font.
         */
        public int getWeight() {
            return mWeight;
        }

        /**
         * Returns true if this object represents italic font.
         */
        public boolean isItalic() {
            return mItalic;
        }
    }

    /**
     * Result code and fonts of a font family request.
     */
    public static class FontFamilyResult {
        public final int mResultCode;
        public final FontInfo[] mFonts;

        @Deprecated
        public FontFamilyResult(int resultCode, FontInfo[] fonts) {
            mResultCode = resultCode;
            // The array is stored as given, and getFonts returns that same reference, so a change
            // made through either side is visible to the other.
            mFonts = fonts;
        }

        /**
         * Creates a new FontFamilyResult object.
         */
        public static FontFamilyResult of(int status, FontInfo[] fonts) {
            return new FontFamilyResult(status, fonts);
        }

        /**
         * Returns the font information.
         */
        public FontInfo[] getFonts() {
            return mFonts;
        }

        public int getResultCode() {
            return mResultCode;
        }
    }

    /**
     * Callback used to receive fetched typefaces.
     */
    public static class FontRequestCallback {
        public void onFontRetrieved(Typeface typeface) {
            throw null;
        }

        public void onFailed(int reason) {
            throw null;
        }
    }

    public static Typeface requestFont(Context context, CancellationSignal cancellationSignal,
            FontInfo[] fonts) {
        // The style argument is always 0 here, so callers cannot choose a style through this
        // method.
        return TypefaceCompat.createFromFontInfo(context, cancellationSignal, fonts,
                0);
    }

    public static FontFamilyResult requestFontFamily(final Context context,
            final CancellationSignal cancellationSignal, final FontRequest request)
            throws PackageManager.NameNotFoundException {
        return FontProviderHelper.getFontFamilyResult(
                context, request, cancellationSignal);
    }

    public static Typeface fetchFont(final Context context, FontRequest request,
            int style, final boolean isBlockingFetch, final int timeout,
            final Handler handler, final FontRequestCallback fontRequestCallback) {

        // Both branches receive this same wrapper, so results reach fontRequestCallback through
        // CallbackWithHandler using the given handler.
        CallbackWithHandler cb = new CallbackWithHandler(fontRequestCallback, handler);

        if (isBlockingFetch) {
            // timeout is used only on this blocking path.
            return FontRequestWorker.requestFontSync(context, request, cb, style, timeout);
        } else {
            // The async path ignores timeout and passes null as its fourth argument. Its return
            // value is passed straight back to the caller.
            return FontRequestWorker.requestFontAsync(context, request, style,
                    null, cb);
        }
    }
}
