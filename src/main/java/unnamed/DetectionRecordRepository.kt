package unnamed

import com.rendania.client.persistence.model.DetectionRecord
import java.util.Date

/**
 * Remembers which assets have been through face detection, so a scan only looks at new assets and
 * can tell which scanned assets are gone.
 */
class DetectionRecordRepository(private val faceDao: FaceDao) {

    suspend fun recordIdentifier(assetIdentifier: String) {
        faceDao.insertRecord(DetectionRecord(assetIdentifier, Date()))
    }

    suspend fun hasDetectionRecords(): Boolean = faceDao.countRecords() > 0

    suspend fun getScannedIdentifiers(): List<String> = faceDao.getAllIdentifiers()

    /**
     * Scanned identifiers that are not among [currentIdentifiers]; their records are dropped so
     * that the removal is reported once.
     */
    suspend fun getRemovedIdentifiers(currentIdentifiers: Set<String>): List<String> =
        faceDao.getAllIdentifiers().filter { it !in currentIdentifiers }.onEach { faceDao.deleteRecord(it) }
}
