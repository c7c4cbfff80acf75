package unnamed

import com.rendania.client.persistence.model.PendingCaption
import java.util.UUID

/**
 * Captions written while offline or before their asset uploaded, kept until they can be sent.
 */
interface PendingAttachmentDao {
    suspend fun insert(photoKey: PendingCaption)

    suspend fun getByAsset(assetIdentifier: String): List<PendingCaption>

    suspend fun deleteByAsset(assetIdentifier: String)

    suspend fun deleteByAssetAndFrame(assetIdentifier: String, frameID: UUID)

    suspend fun getByAssetAndFrame(assetIdentifier: String, frameID: UUID): List<PendingCaption>

    suspend fun getAll(): List<PendingCaption>
}
