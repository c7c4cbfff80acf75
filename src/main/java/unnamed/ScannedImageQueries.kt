package unnamed

/**
 * Queries on the ScannedImage table.
 */
interface ScannedImageQueries {
    fun insert(scannedImages: Array<out ScanRecord2>)

    fun hasScans(): Boolean

    fun getAll(): List<ScanRecord2>

    fun getForSession(sessionId: String): List<ScanRecord2>

    fun updateDate(scanDateUpdate: ScanDateUpdate)
}
