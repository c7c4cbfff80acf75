package unnamed

import androidx.annotation.StringRes
import com.rendania.client.R

/**
 * The two ways a crop can stand. Each carries its picker title and the size, in dp, of the preview
 * box the picker draws for it.
 */
sealed class Orientation {
    object Portrait : Orientation() {
        override fun titleRes() = R.string.orientation_portrait
        override fun previewWidth() = 30
        override fun previewHeight() = 40
    }

    object Landscape : Orientation() {
        override fun titleRes() = R.string.orientation_landscape
        override fun previewWidth() = 40
        override fun previewHeight() = 30
    }

    @StringRes
    abstract fun titleRes(): Int
    abstract fun previewWidth(): Int
    abstract fun previewHeight(): Int
}
