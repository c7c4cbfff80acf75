package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One scanned image as stored in the ScannedImage table. dateTaken stays null until the user
 * sets a date; dateGranularity holds a TakenAtGranularity name.
 */
@Parcelize
data class ScannedImage(
    val contentUri: String,
    val dateRecorded: Long,
    val dateTaken: Long?,
    val sessionId: String,
    val dateGranularity: String,
) : Parcelable {
    /**
     * The media store uri is the row's primary key, so it also names the record in updates.
     */
    val id: String
        get() = contentUri
}
