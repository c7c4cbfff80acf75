/*
 * Stores in a local SQLite table when each detected face was last reviewed for a frame, with at
 * most one row per frame and face pair. Static helpers write the current time for a pair, read all
 * of a frame's pairs into a map, and delete rows for a frame or a single pair. The StoreItem
 * methods give Store the column values, table name and row id used when saving.
 */
package com.rendania.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SmartAddInfo implements StoreItem {

    public static final String TABLE_NAME = "smart_add_info";

    public static final String _ID = "_id";
    public static final String FRAME_ID = "frame_id";
    public static final String FACE_ID = "face_id";
    public static final String LAST_REVIEWED_AT = "last_reviewed_at";

    private final UUID frameId;
    private final UUID faceId;
    private final Date lastReviewedAt;

    /**
     * -1 means no row id has been assigned yet; rows read back from a cursor carry their _id.
     */
    private long id = -1;

    /**
     * The UNIQUE pair is what lets a save with CONFLICT_REPLACE overwrite the earlier review time
     * instead of adding a second row for the same frame and face.
     */
    public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
        + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        + FRAME_ID + " TEXT NON NULL, "
        + FACE_ID + " TEXT NON NULL, "
        + LAST_REVIEWED_AT + " INTEGER, "
        + "UNIQUE(" + FRAME_ID + ", " + FACE_ID + ") "
        + ")";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Stamps the review time as now; only updateLastReviewedAt uses this constructor.
     */
    private SmartAddInfo(UUID frameId, UUID faceId) {
        this.frameId = frameId;
        this.faceId = faceId;
        lastReviewedAt = new Date();
    }


    /**
     * Deletes the rows instead of nulling the column, so the frame's faces drop out of
     * getFaceIdsAndLastReviewedAtForFrame entirely.
     */
    public static void clearLastReviewedAt(Store store, UUID frameId) {
        store.getReadableDatabase().delete(TABLE_NAME, FRAME_ID + " = ?", new String[]{frameId.toString()});
    }

    public static void clearLastReviewedAt(Store store, UUID frameId, UUID faceId) {
        store.getReadableDatabase().delete(TABLE_NAME, FRAME_ID + " = ? AND " + FACE_ID + " = ?",
            new String[]{frameId.toString(), faceId.toString()});
    }

    /**
     * Returns an empty map when the frame has no rows. The cursor is closed by try-with-resources
     * even if reading a row throws.
     */
    public static Map<UUID, Date> getFaceIdsAndLastReviewedAtForFrame(Store store, UUID frameId) {
        Map<UUID, Date> facesToLastReviewed = new HashMap<>();
        String[] args = new String[]{frameId.toString()};
        String whereClause = FRAME_ID + " = ?";
        try (Cursor cursor = store.getReadableDatabase().query(TABLE_NAME, null, whereClause, args, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    SmartAddInfo smartAddInfo = new SmartAddInfo(cursor);
                    facesToLastReviewed.put(smartAddInfo.faceId, smartAddInfo.lastReviewedAt);
                } while (cursor.moveToNext());
            }
        }
        return facesToLastReviewed;
    }

    public static void updateLastReviewedAt(Store store, UUID frameId, UUID faceId) {
        SmartAddInfo smartAddInfo = new SmartAddInfo(frameId, faceId);
        // With CONFLICT_REPLACE, SQLite deletes an existing row for the same frame and face before
        // inserting, so the pair keeps only the newest time.
        store.save(smartAddInfo, smartAddInfo.getContentValues(), null, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(FRAME_ID, this.frameId.toString());
        values.put(FACE_ID, this.faceId.toString());
        // Stored as epoch milliseconds in the INTEGER column.
        values.put(LAST_REVIEWED_AT, this.lastReviewedAt.getTime());
        return values;
    }

    @Override
    public long getTableId() {
        return this.id;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void setTableId(long id) {
        this.id = id;
    }

    public SmartAddInfo(Cursor cursor) {
        FieldGetter fg = new FieldGetter(cursor);
        id = fg.getLong(_ID);
        frameId = fg.getUUID(FRAME_ID);
        faceId = fg.getUUID(FACE_ID);
        // Passes the epoch (new Date(0)) as the fallback value for the review date.
        lastReviewedAt = fg.getDate(LAST_REVIEWED_AT, new Date(0));
    }

}
