package unnamed

import android.content.res.Resources

/** Converts a length in screen pixels to density-independent pixels. */
fun pxToDp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density).toInt()
