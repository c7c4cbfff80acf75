/*
 * Video flags: isVideo and duration default to null, canClipVideo to false.
 */
package unnamed

data class VideoInfo(
    val isVideo: Boolean? = null,
    val videoDurationMillis: Long? = null,
    val canClipVideo: Boolean = false,
)
