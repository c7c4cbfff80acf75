package unnamed


import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageBitmapConfig
import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.graphics.colorspace.ColorSpaces

/**
 * Defaults give a 32-bit ARGB bitmap with alpha in sRGB. Width and height go to ImageBitmap
 * unchecked.
 */
fun createBitmap(width: Int, height: Int,
    config: ImageBitmapConfig = ImageBitmapConfig.Argb8888, hasAlpha: Boolean = true,
    colorSpace: ColorSpace = ColorSpaces.Srgb
): ImageBitmap = ImageBitmap(width, height, config, hasAlpha, colorSpace)
