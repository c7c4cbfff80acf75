/*
 * Stores one link from a suggestion to a local asset, both given by their table ids, as a row of
 * suggestion_assets. An instance comes either from the two ids, with its own table id -1 until
 * setTableId, or from a cursor row. getContentValues writes only the two link columns and leaves
 * _id to the autoincrement key. The UNIQUE constraint on the pair lets an asset be linked to a
 * given suggestion at most once.
 */
package com.rendania.client.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SuggestionAsset implements StoreItem {

    /**
     * -1 until setTableId is called or the row is read back through the cursor constructor.
     */
    private long id = -1;
    public final static String TABLE_NAME = "suggestion_assets";

    private final long suggestionId;
    private final long localAssetId;

    public static final String _ID = "_id";
    public static final String SUGGESTION_ID = "suggestion_id";
    public static final String LOCAL_ASSET_TABLE_ID = "local_asset_table_id";

    public SuggestionAsset(long suggestionId, long localAssetId) {
        this.suggestionId = suggestionId;
        this.localAssetId = localAssetId;
    }

    @Override
    public long getTableId() {
        return this.id;
    }

    @Override
    public void setTableId(long id) {
        this.id = id;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public ContentValues getContentValues() {
        // _id is left out, so the database assigns it on insert.
        final ContentValues values = new ContentValues();
        values.put(SUGGESTION_ID, this.suggestionId);
        values.put(LOCAL_ASSET_TABLE_ID, this.localAssetId);
        return values;
    }

    public long getLocalAssetId() {
        return this.localAssetId;
    }

    //----------------------------------------------------------------------------------------------
    // Database Create statements
    //----------------------------------------------------------------------------------------------
    public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + (_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
            + (SUGGESTION_ID + " TEXT NON NULL, ")
            + (LOCAL_ASSET_TABLE_ID + " TEXT NON NULL, ")
            + "UNIQUE(" + SUGGESTION_ID + ", " + LOCAL_ASSET_TABLE_ID+ ") )";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Reads the row's own id and both link ids by column name, so the column order in the cursor
     * does not matter.
     */
    public SuggestionAsset(Cursor cursor) {
        FieldGetter fieldGetter = new FieldGetter(cursor);
        this.id = fieldGetter.getLong(_ID);
        this.suggestionId = fieldGetter.getLong(SUGGESTION_ID);
        this.localAssetId = fieldGetter.getLong(LOCAL_ASSET_TABLE_ID);
    }
}
