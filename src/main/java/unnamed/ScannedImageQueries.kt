/*
 * Reads and writes of scanned images: batch insert, an existence check, whole-table and
 * per-session reads, and a date update.
 */
package unnamed

/**
 * Queries on the ScannedImage table.
 */
interface ScannedImageQueries {
    fun insert(scannedImages: Array<out ScannedImage>)

    fun hasScans(): Boolean

    fun getAll(): List<ScannedImage>

    fun getForSession(sessionId: String): List<ScannedImage>

    fun updateDate(scanDateUpdate: ScanDateUpdate)
}
