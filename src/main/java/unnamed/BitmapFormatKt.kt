/*
 * Inline extension that hands a() a BitmapCompressor for the chosen compress format.
 */
package unnamed

import android.graphics.Bitmap

inline fun k91.format(format: Bitmap.CompressFormat) {
    this.a(BitmapCompressor(format))
}
