package unnamed

import android.content.res.Resources
import androidx.annotation.ColorRes

/**
 * A text to show, kept as a resource id until a Resources is at hand. With a quantity the id names
 * plurals; the args fill the format, and a plural with no args gets the quantity as its one arg.
 */
data class TextResource(
    val resId: Int,
    @ColorRes val color: Int? = null,
    val args: List<Any> = emptyList(),
    val quantity: Int? = null,
) {
    fun resolve(resources: Resources): String {
        val formatArgs = args.toTypedArray()
        return if (quantity != null) {
            if (formatArgs.isEmpty()) {
                resources.getQuantityString(resId, quantity, quantity)
            } else {
                resources.getQuantityString(resId, quantity, *formatArgs)
            }
        } else {
            resources.getString(resId, *formatArgs)
        }
    }
}
