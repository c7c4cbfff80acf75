package unnamed

import android.content.res.TypedArray
import androidx.annotation.StyleableRes

/** The resource id at the index, or null when the attribute is not set. */
fun TypedArray.getResourceIdOrNull(@StyleableRes index: Int): Int? =
    getResourceId(index, 0).takeIf { it != 0 }
