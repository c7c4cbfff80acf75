package unnamed

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat

/** Tints the image the same way on every API level the app supports. */
fun ImageView.tintCompat(tint: ColorStateList) {
    ImageViewCompat.setImageTintList(this, tint)
}
