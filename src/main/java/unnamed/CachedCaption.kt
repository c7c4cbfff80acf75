package unnamed

import java.util.UUID

/**
 * A caption as the app last knew it for one asset on one frame; [attachmentId] is set once the
 * server has stored it as an attachment.
 */
data class CachedCaption(
    val text: String,
    val frameId: UUID,
    var attachmentId: UUID? = null,
)
