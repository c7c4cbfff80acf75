/*
 * Stores one link from a suggestion to a frame given by UUID, with a hide reason that can change
 * after creation. A new link starts hidden with HIDE_REASON_WAITING_TO_CHECK_FRAME.
 * setReasonForHidden can change that reason or clear it to null, and getContentValues writes
 * whatever value is current. The frame UUID is kept as a string column and turned back into a UUID
 * through FieldGetter.getUUID when rebuilt from a cursor. The UNIQUE constraint allows one row for
 * each suggestion and frame pair.
 */
package com.rendania.client.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.UUID;

public class SuggestionFrame implements StoreItem {

    private long id = -1;
    public final static String TABLE_NAME = "suggestion_frames";

    private final long suggestionId;
    private final UUID frameId;
    /**
     * Not final, unlike the other fields, so the hidden state can be updated and then saved again
     * through getContentValues.
     */
    private Integer reasonForHidden;

    public static final String _ID = "_id";
    public static final String SUGGESTION_ID = "suggestion_id";
    public static final String FRAME_ID = "frame_id";
    public static final String REASON_FOR_HIDDEN = "reason_for_hidden";

    // Reasons a suggestion frame is hidden
    public static final int HIDE_REASON_WAITING_TO_CHECK_FRAME = 100;
    /**
     * These codes start at 100, so they never collide with the 1 to 6 codes in Suggestion.
     */
    public static final int HIDE_REASON_PHOTOS_MOSTLY_ADDED = 101;

    public SuggestionFrame(long suggestionId, UUID frameId) {
        this.suggestionId = suggestionId;
        this.frameId = frameId;
        // Each new link starts hidden, waiting for the frame check, until setReasonForHidden
        // changes it.
        this.reasonForHidden = HIDE_REASON_WAITING_TO_CHECK_FRAME;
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
        final ContentValues values = new ContentValues();
        values.put(SUGGESTION_ID, this.suggestionId);
        // The UUID is stored in its string form; the cursor constructor parses it back with
        // getUUID.
        values.put(FRAME_ID, String.valueOf(this.frameId));
        values.put(REASON_FOR_HIDDEN, this.reasonForHidden);
        return values;
    }

    public UUID getFrameId() {
        return this.frameId;
    }

    public Integer getReasonForHidden() {
        return this.reasonForHidden;
    }

    public long getSuggestionId() {
        return this.suggestionId;
    }

    /**
     * Passing null makes the frame visible; it is stored as SQL NULL in the INTEGER column.
     */
    public void setReasonForHidden(Integer reasonForHidden) {
        this.reasonForHidden = reasonForHidden;
    }

    //----------------------------------------------------------------------------------------------
    // Database Create statements
    //----------------------------------------------------------------------------------------------
    public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + (_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
            + (SUGGESTION_ID + " TEXT NON NULL, ")
            + (FRAME_ID + " TEXT NON NULL, ")
            + (REASON_FOR_HIDDEN + " INTEGER, ")
            + "UNIQUE(" + SUGGESTION_ID + ", " + FRAME_ID + ") )";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public SuggestionFrame(Cursor cursor) {
        FieldGetter fieldGetter = new FieldGetter(cursor);
        this.id = fieldGetter.getLong(_ID);
        this.suggestionId = fieldGetter.getLong(SUGGESTION_ID);
        this.frameId = fieldGetter.getUUID(FRAME_ID);
        this.reasonForHidden = fieldGetter.getInteger(REASON_FOR_HIDDEN);
    }
}
