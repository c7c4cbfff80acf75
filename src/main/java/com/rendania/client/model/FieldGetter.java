/*
 * Reads typed values by column name from the row a Cursor is currently on. Each value falls back
 * to a default when the column is missing from the result or holds SQL NULL, and each one-argument
 * getter passes a null default to its two-argument form. The caller positions and closes the
 * cursor; this class only reads from it.
 */
package com.rendania.client.model;

import android.database.Cursor;
import android.graphics.Rect;

import java.util.Date;
import java.util.UUID;

class FieldGetter {

    private Cursor mCursor;

    public FieldGetter(Cursor cursor) {
        mCursor = cursor;
    }

    /**
     * An empty string returns null just as a NULL column does, while text that is not a UUID makes
     * UUID.fromString throw IllegalArgumentException.
     */
    public UUID getUUID(String fieldName) {
        int index = mCursor.getColumnIndex(fieldName);
        if (index >= 0 && !mCursor.isNull(index)) {
            String s = mCursor.getString(index);
            if (s != null && !s.isEmpty()) {
                return UUID.fromString(s);
            }
        }
        return null;
    }

    public Date getDate(String fieldName) {
        return getDate(fieldName, null);
    }

    /**
     * A stored 0 is treated like a missing value and yields defaultValue, so a writer can store 0
     * to mean no date; Folder.getContentValues does this for a null lastPhotoAddedAt.
     */
    public Date getDate(String fieldName, Date defaultValue) {
        int index = mCursor.getColumnIndex(fieldName);
        if (index >= 0 && !mCursor.isNull(index)) {
            long millis = mCursor.getLong(index);
            return millis == 0 ? defaultValue : new Date(millis);
        }
        return defaultValue;
    }

    public Double getDouble(String fieldName) {
        return getDouble(fieldName, null);
    }

    public Double getDouble(String fieldName, Double defaultVal) {
        int index = mCursor.getColumnIndex(fieldName);
        if (index >= 0 && !mCursor.isNull(index)) {
            return mCursor.getDouble(index);
        }
        return defaultVal;
    }

    public Float getFloat(String fieldName) {
        return getFloat(fieldName, null);
    }

    public Float getFloat(String fieldName, Float defaultVal) {
        int index = mCursor.getColumnIndex(fieldName);
        if (index >= 0 && !mCursor.isNull(index)) {
            return mCursor.getFloat(index);
        }
        return defaultVal;
    }

    public Integer getInteger(String fieldName) {
        return getInteger(fieldName, null);
    }

    public Integer getInteger(String fieldName, Integer defaultVal) {
        int index = mCursor.getColumnIndex(fieldName);
        if (index >= 0 && !mCursor.isNull(index)) {
            return mCursor.getInt(index);
        }
        return defaultVal;
    }

    public Long getLong(String fieldName) {
        return getLong(fieldName, null);
    }

    public Long getLong(String fieldName, Long defaultVal) {
        int index = mCursor.getColumnIndex(fieldName);
        if (index >= 0 && !mCursor.isNull(index)) {
            return mCursor.getLong(index);
        }
        return defaultVal;
    }

    /**
     * Needs exactly four comma-separated integers: "0,0,10,20" gives Rect(0,0,10,20). A wrong
     * count or a non-integer part such as "1.5" returns null instead of throwing.
     */
    public Rect parseRect(String fieldName) {
        String s = getString(fieldName);
        if (s == null || s.isEmpty()) {
            return null;
        }

        String[] coordinates = s.split(",");
        if (coordinates.length != 4) {
            return null;
        }

        try {
            return new Rect(Integer.valueOf(coordinates[0]),
                            Integer.valueOf(coordinates[1]),
                            Integer.valueOf(coordinates[2]),
                            Integer.valueOf(coordinates[3]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getString(String fieldName) {
        return getString(fieldName, null);
    }

    public String getString(String fieldName, String defaultVal) {
        int index = mCursor.getColumnIndex(fieldName);
        if (index >= 0 && !mCursor.isNull(index)) {
            return mCursor.getString(index);
        }
        return defaultVal;
    }
}
