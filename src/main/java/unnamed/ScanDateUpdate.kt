package unnamed

/**
 * The user-set date of one scanned image, keyed by its media store uri.
 */
data class ScanDateUpdate(
    val id: String,
    val dateTaken: Long?,
    val dateGranularity: String,
)
