package unnamed

/**
 * Progress of turning picked photos into assets for the add-photos screen: how many of
 * [totalCount] are done, whether the spinner shows, and whether they go to several frames.
 */
data class AddPhotosUiState(
    val startTimeMs: Long = 0L,
    val showLoading: Boolean = false,
    val multipleFrames: Boolean = false,
    val totalCount: Int = 0,
    val processedCount: Int = 0,
    val complete: Boolean = false,
)
