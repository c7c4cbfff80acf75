package unnamed

import java.util.UUID

/** What the person asked to do with the caption they are editing. */
enum class CaptionAction { SAVE, DELETE }

/** Which frames a caption action applies to, when the photo is on several frames. */
enum class CaptionTarget { ALL_FRAMES, ONE_FRAME }

/**
 * State of the caption editor. [captionAction] is set while the person is asked which frames an
 * action applies to; [selectedIds] are the frames the photo is on.
 */
data class EditCaptionUiState(
    val caption: String? = null,
    val isSaving: Boolean = false,
    val isSaved: Boolean = false,
    val showDelete: Boolean = false,
    val captionAction: CaptionAction? = null,
    val selectedIds: List<UUID> = emptyList(),
)
