package unnamed

import com.rendania.client.persistence.model.DetectionRecord

/**
 * Queries on the DetectionRecord table: one row per asset that went through face detection.
 */
interface FaceDao {
    suspend fun insertRecord(record: DetectionRecord)

    suspend fun countRecords(): Int

    suspend fun getAllIdentifiers(): List<String>

    suspend fun deleteRecord(assetIdentifier: String)
}
