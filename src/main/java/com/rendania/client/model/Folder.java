/*
 * Represents a device photo folder as an album playlist that is stored as one row of the folders
 * table. It can be built from device data or from a stored row read through FieldGetter. Both
 * constructors form the local identifier by prefixing the bucket id with the device id, then
 * collect the ids of the frames from ClientData whose playlists have the same playlist key. The
 * device constructor marks the folder prioritized when some frame already holds it, while the
 * cursor constructor takes the stored flag. getContentValues writes back the stored columns, and
 * setAssetCount and setName report whether they changed anything so the caller knows whether to
 * save.
 */
package com.rendania.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;

import com.rendania.client.data.ClientData;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import unnamed.DeviceIdUtil;
import unnamed.PlaylistUtilsKt;

public class Folder extends Playlist implements StoreItem {

    public static final String TABLE_NAME = "folders";
    public static final String _ID ="_id";
    public static final String SOURCE_ID = "current";
    /**
     * A sort over MediaStore columns, newest first by modified, added and taken date, with the
     * media row id breaking ties.
     */
    public static final String DEFAULT_SORT = "date_modified DESC, date_added DESC, " +
            "datetaken DESC, " + MediaStore.MediaColumns._ID + " DESC";
    public static final String ASSET_COUNT = "asset_count";
    public static final String BUCKET_ID = "bucket_id";
    public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";
    public static final String BLOCKED = "blocked";

    //property for detecting which folder should be priority
    public static final String LAST_PHOTO_ADDED_AT = "last_photo_added_at";
    public static final String IS_PRIORITIZED = "is_prioritized";

    /**
     * Unlike the faces table this has no IF NOT EXISTS, so running it on a database that already
     * has the table fails. BLOCKED defaults to 0.
     */
    public final static String SQL_CREATE = "CREATE TABLE " + TABLE_NAME +
            " (" +
            _ID+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
            ASSET_COUNT + " INTEGER, " +
            BUCKET_ID + " TEXT, " +
            BUCKET_DISPLAY_NAME + " TEXT, " +
            BLOCKED + " INTEGER DEFAULT 0, " +
            LAST_PHOTO_ADDED_AT + " INTEGER, " +
            IS_PRIORITIZED + " INTEGER " +
            ")";

    public final static String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    // add last_photo_added_at, is_prioritized to folders table
    static final String SQL_MIGRATION_ADD_LAST_PHOTO_ADDED_AT = "ALTER TABLE " + TABLE_NAME +
            " ADD COLUMN " + LAST_PHOTO_ADDED_AT + " INTEGER";
    /**
     * Each ALTER adds one column, and SQLite rejects adding a column that already exists.
     * SQL_CREATE already has both columns, so these apply only to a table created without them.
     */
    static final String SQL_MIGRATION_ADD_IS_PRIORITIZED = "ALTER TABLE " + TABLE_NAME +
            " ADD COLUMN " + IS_PRIORITIZED + " INTEGER";

    /**
     * -1 until the row id is known from the cursor or from setTableId.
     */
    private long long_id = -1;
    private String deviceLocalId;

    /**
     * Rebuilt from the frame manager by every constructor, so it reflects frames at construction
     * time only.
     */
    private List<UUID> frameIds;

    //folder prioritization
    private Date lastPhotoAddedAt;
    private boolean isPrioritized;

    // *Model* constructor. Data would come from device and subsequently persisted to store
    public Folder(String deviceLocalId, String name, long assetCount) {
        super();

        this.deviceLocalId = deviceLocalId;

        mLocalIdentifier = DeviceIdUtil.prefixWithDeviceId(deviceLocalId);
        mName = name;
        mType = Type.ALBUM;
        mNumAssets = (int)assetCount;
        mSourceId = SOURCE_ID;
        // For choosing prioritized frames
        // if Folder exists in a Frame, mark it as prioritized by default.
        setFrameIds();
        // setFrameIds must run before this line because frameIds is null until it does; one
        // matching frame is enough to set the flag.
        isPrioritized = !frameIds.isEmpty();
    }

    /**
     * For each frame, the id is added at most once because the inner loop stops at the first
     * playlist whose key matches this folder's key. Frame ids keep the frame manager's order.
     */
    private void setFrameIds() {
        frameIds = new ArrayList<>();
        // Get all frame ids that the folder is in.
        List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();
        for(Frame frame : frames) {
            for(Playlist playlist : frame.getPlaylists()) {
                if (PlaylistUtilsKt.getPlaylistKey(this).equals(PlaylistUtilsKt.getPlaylistKey(playlist))) {
                    frameIds.add(frame.getId());
                    break;
                }
            }
        }
    }

    /**
     * A NULL ASSET_COUNT becomes 0. IS_PRIORITIZED is true only when the stored value is exactly
     * 1, and a stored date of 0 or NULL becomes a null lastPhotoAddedAt.
     */
    public Folder(Cursor cursor) {
        FieldGetter fieldGetter = new FieldGetter(cursor);

        long_id = fieldGetter.getLong(_ID);
        deviceLocalId = fieldGetter.getString(BUCKET_ID);

        mLocalIdentifier = DeviceIdUtil.prefixWithDeviceId(deviceLocalId);
        mName = fieldGetter.getString(BUCKET_DISPLAY_NAME);
        mType = Type.ALBUM;
        mNumAssets = fieldGetter.getInteger(ASSET_COUNT, 0);

        lastPhotoAddedAt = fieldGetter.getDate(LAST_PHOTO_ADDED_AT);
        isPrioritized = fieldGetter.getInteger(IS_PRIORITIZED, 0) == 1;

        setFrameIds();
    }

    /**
     * A playlist with a different key is ignored; a matching one only supplies its representative
     * assets.
     */
    public void merge(Playlist playlist) {
        if (!PlaylistUtilsKt.getPlaylistKey(this).equals(PlaylistUtilsKt.getPlaylistKey(playlist))) {
            return;
        }
        mRepresentativeAssets = playlist.getRepresentativeAssets();
    }

    /**
     * A null lastPhotoAddedAt is written as 0, which FieldGetter.getDate turns back into null on
     * the next read. _ID is left out so that the database assigns it.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(ASSET_COUNT, mNumAssets);
        cv.put(BUCKET_ID, deviceLocalId);
        cv.put(BUCKET_DISPLAY_NAME, mName);
        cv.put(BLOCKED, isBlocked() ? 1 : 0);

        cv.put(LAST_PHOTO_ADDED_AT, lastPhotoAddedAt == null ? 0 : lastPhotoAddedAt.getTime());
        cv.put(IS_PRIORITIZED, isPrioritized ? 1 : 0);
        return cv;
    }

    public String getDeviceLocalId() {
        return deviceLocalId;
    }

    public List<UUID> getFrameIds() {
        return frameIds;
    }

    public Date getLastPhotoAddedAt() {
        return lastPhotoAddedAt;
    }

    // ============ StoreItem ==============

    public long getTableId() {
        return long_id;
    }

    public void setTableId( long id) {
        long_id = id;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * A null count is treated as 0. The result is false when the count is unchanged: with a
     * current count of 5, passing 5 returns false and passing 6 stores it and returns true.
     */
    public boolean setAssetCount(Integer assetCount) {
        if (assetCount == null) assetCount = 0;
        if (assetCount.equals(this.mNumAssets)) {
            return false;
        }
        this.mNumAssets = assetCount;
        return true;
    }

    public void setLastPhotoAddedAt(Date lastPhotoAddedAt) {
        this.lastPhotoAddedAt = lastPhotoAddedAt;
    }

    /**
     * A null name is ignored and returns false, just like a name equal to the current one.
     */
    public boolean setName(String name) {
        if (name == null || name.equals(this.mName)) {
            return false;
        }
        this.mName = name;
        return true;
    }

}
