package unnamed

/**
 * What the media store says about a picked photo: its rotation in degrees and its three dates in
 * epoch milliseconds.
 */
data class ExifMetadata(
    val orientation: Int,
    val dateTaken: Long,
    val dateAdded: Long,
    val dateModified: Long,
)
