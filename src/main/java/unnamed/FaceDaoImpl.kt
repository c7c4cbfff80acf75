/*
 * Every query runs on the IO dispatcher, so the blocking SQLite work leaves the caller's thread.
 * The two writes go through the writable database inside a Room transaction. The reads use
 * db.query and close their cursor with use.
 */
package unnamed

import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.rendania.client.persistence.model.DetectionRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the DetectionRecord queries on the people-search database; writes run in a transaction.
 */
class FaceDaoImpl(private val db: RoomDatabase) : FaceDao {

    /**
     * The Date is stored as its epoch milliseconds. INSERT OR REPLACE replaces an existing row
     * whose unique key matches instead of failing.
     */
    override suspend fun insertRecord(record: DetectionRecord) = withContext(Dispatchers.IO) {
        db.runInTransaction {
            db.openHelper.writableDatabase.execSQL(
                "INSERT OR REPLACE INTO `DetectionRecord` (`assetIdentifier`,`processedAt`) VALUES (?,?)",
                arrayOf<Any>(record.assetIdentifier, record.processedAt.time)
            )
        }
    }

    /**
     * COUNT(*) gives one row even for an empty table.
     */
    override suspend fun countRecords(): Int = withContext(Dispatchers.IO) {
        db.query(SimpleSQLiteQuery("SELECT COUNT(*) FROM DetectionRecord")).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }

    override suspend fun getAllIdentifiers(): List<String> = withContext(Dispatchers.IO) {
        db.query(SimpleSQLiteQuery("SELECT assetIdentifier FROM DetectionRecord")).use { cursor ->
            buildList {
                // The cursor starts before the first row, so moveToNext visits every row, and an
                // empty table gives an empty list.
                while (cursor.moveToNext()) {
                    add(cursor.getString(0))
                }
            }
        }
    }

    override suspend fun deleteRecord(assetIdentifier: String) = withContext(Dispatchers.IO) {
        db.runInTransaction {
            db.openHelper.writableDatabase.execSQL(
                "DELETE FROM DetectionRecord WHERE assetIdentifier = ?",
                arrayOf<Any>(assetIdentifier)
            )
        }
    }

    companion object {
        /**
         * No type converter classes are listed, since only strings and longs are bound.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
