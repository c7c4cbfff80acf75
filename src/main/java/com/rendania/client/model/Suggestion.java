/*
 * Stores one date-range suggestion as a database row: a type, a key, an asset count, start and end
 * dates, a publish time and an optional hide reason. An instance is built in one of two ways. The
 * field constructor makes an unpublished, unhidden suggestion whose table id stays -1 until
 * setTableId. The cursor constructor rebuilds a stored row. getContentValues turns the fields into
 * column values, with dates as epoch milliseconds, and SQL_CREATE and SQL_DELETE create and drop
 * the table. getSuggestionTitle picks a localized title from the weekdays of the start and end
 * dates.
 */
package com.rendania.client.model;

import com.rendania.client.R;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;

import com.rendania.frame.model.DisplayableAsset;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Suggestion implements StoreItem {
    /**
     * Stays -1 until setTableId is called; the cursor constructor reads it from the _id column
     * instead.
     */
    private long id = -1;
    public final static String TABLE_NAME = "suggestion";
    private final String type;  // Currently always SUGGESTION_TYPE_BASIC_DATE.
    private final String key;
    private final int numAssets;
    private final Date startDate;
    private final Date endDate;
    private Date publishedAt;
    /**
     * Final, and set to null by the field constructor, so only suggestions read back from a cursor
     * can carry a hide reason, one of the HIDE_REASON_* values.
     */
    private final Integer reasonForHidden;

    /**
     * Neither written by getContentValues nor read from the cursor, so it lives only in memory and
     * is null until setRepresentativeAssets is called.
     */
    private List<DisplayableAsset> representativeAssets;

    public static final String _ID = "_id";
    public static final String TYPE = "type";
    public static final String SUGGESTION_KEY = "key";
    public static final String NUM_ASSETS = "num_assets";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String PUBLISHED_AT = "published_at";
    public static final String REASON_FOR_HIDDEN = "reason_for_hidden";

    // Reasons a suggestion is hidden
    public static final int HIDE_REASON_POOR_PHOTOS = 1;
    public static final int HIDE_REASON_WRONG_PEOPLE = 2;
    public static final int HIDE_REASON_SIMILAR_PHOTOS = 3;
    public static final int HIDE_REASON_WRONG_FRAME = 4;
    public static final int HIDE_REASON_UNPLEASANT_MEMORY = 5;
    public static final int HIDE_REASON_OTHER = 6;

    public static final String SUGGESTION_TYPE_BASIC_DATE = "basic_date";

    /**
     * startDate and endDate must be non-null, because getContentValues and getSuggestionTitle call
     * getTime on both.
     */
    public Suggestion(String type, String key, int numAssets, Date startDate, Date endDate) {
        this.type = type;
        this.key = key;
        this.numAssets = numAssets;
        this.startDate = startDate;
        this.endDate = endDate;
        this.publishedAt = null;
        this.reasonForHidden = null;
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
        values.put(TYPE, this.type);
        values.put(SUGGESTION_KEY, this.key);
        values.put(NUM_ASSETS, this.numAssets);
        // Dates are stored as epoch milliseconds in INTEGER columns; the cursor constructor turns
        // them back into Date objects.
        values.put(START_DATE, this.startDate.getTime());
        values.put(END_DATE, this.endDate.getTime());
        // An unpublished suggestion puts a null Long, so the column is stored as SQL NULL rather
        // than 0.
        values.put(PUBLISHED_AT, this.publishedAt == null ? null : this.publishedAt.getTime());
        // A null hide reason is stored as SQL NULL, and any other value as its integer code.
        values.put(REASON_FOR_HIDDEN, this.reasonForHidden);
        return values;
    }

    public String getKey() {
        return this.key;
    }

    public int getNumAssets() {
        return this.numAssets;
    }

    public Date getPublishedAt() {
        return this.publishedAt;
    }

    public List<DisplayableAsset> getRepresentativeAssets() {
        return representativeAssets;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setRepresentativeAssets(List<DisplayableAsset> representativeAssets) {
        this.representativeAssets = representativeAssets;
    }

    public void setPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
    }

    /**
     * Compares only the day of week, in the default time zone, so the dates' distance apart plays
     * no part. Examples: Saturday to Sunday gives the weekend title, Friday to Sunday gives the
     * multiday title, and a range that starts and ends on a Monday, even a week apart, gives the
     * weekday title.
     */
    public String getSuggestionTitle(Resources resources) {
        Calendar c = Calendar.getInstance();
        // A single Calendar serves both dates; each setTimeInMillis replaces the time before
        // DAY_OF_WEEK is read.
        c.setTimeInMillis(this.startDate.getTime());
        int startDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        c.setTimeInMillis(this.endDate.getTime());
        int endDayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        String suggestionString = null;

        // If the beginning and end of the suggestion have the same day of week, we do not want to have like 'Sunday - Sunday'
        if (startDayOfWeek == endDayOfWeek) {
            suggestionString = resources.getString(R.string.client_suggestion_screen_weekday_suggestion_title);
        } else if (startDayOfWeek == Calendar.SATURDAY && endDayOfWeek == Calendar.SUNDAY) {
            suggestionString = resources.getString(R.string.client_suggestion_screen_weekend_suggestion_title);
        } else {
            suggestionString = resources.getString(R.string.client_suggestion_screen_multiday_suggestion_title);
        }
        return suggestionString;
    }

    //----------------------------------------------------------------------------------------------
    // Database Create statements
    //----------------------------------------------------------------------------------------------
    public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + (_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
            + (TYPE + " TEXT NON NULL, ")
            + (SUGGESTION_KEY + " TEXT NON NULL, ")
            + (NUM_ASSETS + " INTEGER NON NULL, ")
            + (START_DATE + " INTEGER, ")
            + (END_DATE + " INTEGER, ")
            + (PUBLISHED_AT + " INTEGER, ")
            + (REASON_FOR_HIDDEN + " INTEGER"
            + " )");

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    //----------------------------------------------------------------------------------------------
    // Time to wait before the next suggestion: 36 hours
    //----------------------------------------------------------------------------------------------
    public static final long TIME_FOR_NEXT_SUGGESTION_MILLIS =  TimeUnit.HOURS.toMillis(36);

    /**
     * Reads columns by name through FieldGetter. new Date(0) is passed as the second argument for
     * the two range dates but not for publishedAt, so publishedAt can come back null as an
     * unpublished suggestion expects.
     */
    public Suggestion(Cursor cursor) {
        FieldGetter fieldGetter = new FieldGetter(cursor);
        this.id = fieldGetter.getLong(_ID);
        this.type = fieldGetter.getString(TYPE);
        this.key = fieldGetter.getString(SUGGESTION_KEY);
        this.numAssets = fieldGetter.getInteger(NUM_ASSETS);
        this.startDate = fieldGetter.getDate(START_DATE, new Date(0));
        this.endDate = fieldGetter.getDate(END_DATE, new Date(0));
        this.publishedAt = fieldGetter.getDate(PUBLISHED_AT);
        this.reasonForHidden = fieldGetter.getInteger(REASON_FOR_HIDDEN);
    }
}
