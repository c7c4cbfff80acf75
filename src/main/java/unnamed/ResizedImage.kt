package unnamed

import java.io.File

/**
 * A photo written to the app's storage after scaling: the file and its size in pixels.
 */
data class ResizedImage(val file: File, val width: Int, val height: Int)
