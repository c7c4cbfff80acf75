/*
 * Room data access for the ScannedImage table. It inserts rows, reports whether any row exists,
 * reads every row or one session's rows, and rewrites a row's user-set date and granularity,
 * matched by media_store_uri. Both writes go through adapters built once in the constructor, and
 * each runs in its own transaction. Reads acquire a pooled RoomSQLiteQuery and run it through
 * DBUtil, then close the cursor and release the query in finally. Every method asserts it is not
 * inside a suspending transaction before it runs.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScannedImageDao implements ScannedImageQueries {
    /**
     * Shared by every method here, and both adapters are bound to the same database.
     */
    public final RoomDatabase __db;
    /**
     * Built once in the constructor and reused on every insert call.
     */
    public final EntityInsertionAdapter<ScannedImage> __insertionAdapterOfScannedImage;
    public final EntityDeletionOrUpdateAdapter<ScanDateUpdate> __updateAdapterOfScanDateUpdate;

    public ScannedImageDao(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Binds placeholders in the INSERT column order: media_store_uri, scanned_timestamp,
        // user_set_timestamp, session_id and date_granularity.
        // Change this order and the column list in createQuery together.
        final var insertionAdapter = new EntityInsertionAdapter<ScannedImage>(roomDatabase) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final ScannedImage value) {
                // Nullable columns bind SQL NULL when the getter returns null, while
                // scanned_timestamp at placeholder 2 is bound with no null check.
                if (value.getContentUri() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getContentUri());
                }
                statement.bindLong(2, value.getDateRecorded());
                if (value.getDateTaken() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.getDateTaken().longValue());
                }
                if (value.getSessionId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getSessionId());
                }
                if (value.getDateGranularity() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getDateGranularity());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this statement and the insert throw,
                // so insert never reaches setTransactionSuccessful and the whole batch rolls back.
                return "INSERT OR ABORT INTO `ScannedImage` (`media_store_uri`,`scanned_timestamp`,`user_set_timestamp`,`session_id`,`date_granularity`) VALUES (?,?,?,?,?)";
            }
        };
        this.__insertionAdapterOfScannedImage = insertionAdapter;
        // The id is bound both as the new media_store_uri and as the WHERE key. The row keeps its URI,
        // and only user_set_timestamp and date_granularity change.
        this.__updateAdapterOfScanDateUpdate = new EntityDeletionOrUpdateAdapter<ScanDateUpdate>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR ABORT here too, so a constraint violation throws out of updateDate before its
                // transaction is marked successful.
                return "UPDATE OR ABORT `ScannedImage` SET `media_store_uri` = ?,`user_set_timestamp` = ?,`date_granularity` = ? WHERE `media_store_uri` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ScanDateUpdate value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                // Placeholders 2 and 3 hold the new values, and a null date or granularity writes
                // NULL over what was stored.
                if (value.getDateTaken() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.getDateTaken().longValue());
                }
                if (value.getDateGranularity() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDateGranularity());
                }
                // Placeholder 4 is the WHERE key. When the id is null, `= NULL` is never true in SQL,
                // so no row is updated.
                if (value.getId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getId());
                }
            }
        };
    }

    @Override // unnamed.ScannedImageQueries
    public void insert(final ScannedImage ... scannedImages) {
        this.__db.assertNotSuspendingTransaction();
        // All images of one call share a transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls back every row
        // of the call. An empty argument commits nothing.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfScannedImage.insert(scannedImages);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // unnamed.ScannedImageQueries
    public boolean hasScans() {
        boolean value = true;
        // EXISTS yields one row holding 0 or 1, such as 1 once any scan is stored, so only column
        // 0 of the first row is read. The 0 argument means the query has no placeholders.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM scannedimage)", 0);
        this.__db.assertNotSuspendingTransaction();
        // The false flag asks Room not to copy the cursor first, and null passes no cancellation
        // signal.
        final Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            // A missing row counts as no scans, the same as 0.
            if (cursor.moveToFirst()) {
                final int n = cursor.getInt(0);
                if (n == 0) {
                    value = false;
                }
            } else {
                value = false;
            }
            return value;
        } finally {
            // Runs even when reading throws. release hands the query back to Room's pool, so
            // statement must not be used after it.
            cursor.close();
            statement.release();
        }
    }

    @Override // unnamed.ScannedImageQueries
    public List<ScannedImage> getAll() {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM scannedimage", 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Column indices are resolved by name once before the loop, so table column order does
            // not matter, and a missing column throws instead of reading wrong data.
            final int uriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "media_store_uri");
            final int scannedTimestampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "scanned_timestamp");
            final int userSetTimestampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_set_timestamp");
            final int sessionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
            final int dateGranularityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "date_granularity");
            // getCount presizes the list, and an empty table gives an empty list, never null.
            final List<ScannedImage> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String mediaStoreUri = cursor.isNull(uriColumn) ? null : cursor.getString(uriColumn);
                // scanned_timestamp is read as a primitive long, without the null check the other
                // columns get.
                final long scannedTimestamp = cursor.getLong(scannedTimestampColumn);
                Long value;
                // SQL NULL stays a null Long, distinct from a stored 0.
                if (cursor.isNull(userSetTimestampColumn)) {
                    value = null;
                } else {
                    value = cursor.getLong(userSetTimestampColumn);
                }
                final String sessionId = cursor.isNull(sessionIdColumn) ? null : cursor.getString(sessionIdColumn);
                final String dateGranularity = cursor.isNull(dateGranularityColumn) ? null : cursor.getString(dateGranularityColumn);
                // Constructor arguments follow the entity order: URI, scanned time, user-set time,
                // session, granularity.
                list.add(new ScannedImage(mediaStoreUri, scannedTimestamp, value, sessionId, dateGranularity));
            }
            return list;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    @Override // unnamed.ScannedImageQueries
    public List<ScannedImage> getForSession(final String sessionId) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM scannedimage WHERE session_id=?", 1);
        // A null session binds NULL, and session_id = NULL is never true in SQL, so a null
        // argument returns an empty list, not the rows that have no session.
        if (sessionId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, sessionId);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.__db, acquire, false, null);
        try {
            final int uriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "media_store_uri");
            final int scannedTimestampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "scanned_timestamp");
            final int userSetTimestampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_set_timestamp");
            final int sessionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
            final int dateGranularityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "date_granularity");
            final List<ScannedImage> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String mediaStoreUri = cursor.isNull(uriColumn) ? null : cursor.getString(uriColumn);
                final long scannedTimestamp = cursor.getLong(scannedTimestampColumn);
                Long value;
                if (cursor.isNull(userSetTimestampColumn)) {
                    value = null;
                } else {
                    value = cursor.getLong(userSetTimestampColumn);
                }
                // The row's own session_id, which equals the argument for every row the WHERE
                // clause matched.
                final String rowSessionId = cursor.isNull(sessionIdColumn) ? null : cursor.getString(sessionIdColumn);
                final String dateGranularity = cursor.isNull(dateGranularityColumn) ? null : cursor.getString(dateGranularityColumn);
                list.add(new ScannedImage(mediaStoreUri, scannedTimestamp, value, rowSessionId, dateGranularity));
            }
            return list;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    @Override // unnamed.ScannedImageQueries
    public void updateDate(final ScanDateUpdate scanDateUpdate) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle's changed-row count is dropped, so an id that matches no row returns normally
            // with nothing written.
            this.__updateAdapterOfScanDateUpdate.handle(scanDateUpdate);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Tells Room this DAO needs no type converters, since every column binds as a string or a
     * long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
