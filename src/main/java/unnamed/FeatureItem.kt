package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One listed feature: its icon, title and description. */
data class FeatureItem(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    @StringRes val description: Int,
)
