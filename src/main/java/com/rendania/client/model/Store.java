/*
 * Keeps the app's local SQLite database of media assets, URI-based assets, folders, detected faces
 * and suggestions, and saves or deletes rows for StoreItem objects. One shared instance owns the
 * database; Android's open helper calls onCreate for a new file and onUpgrade or onDowngrade when
 * the stored version differs from DATABASE_VERSION. onUpgrade walks the version steps one at a
 * time and falls back to dropping and recreating every table when a step fails. Single and bulk
 * saves choose insert or update by whether the item already has a row id; a bulk save wraps all
 * items in one transaction and reports which ones failed. DB4Migration fills bucket_id in
 * local_assets by matching rows against the MediaStore during the step from version 3.
 */
package com.rendania.client.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.frame.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.AssetQuery;
import unnamed.AppPrefs;

/**
 * As a SQLiteOpenHelper subclass, the database is opened lazily on the first getReadableDatabase
 * or getWritableDatabase call, and that first open is when onCreate, onUpgrade or onDowngrade
 * runs.
 */
public class Store extends SQLiteOpenHelper {

    /**
     * Shared pool with three core threads and a maximum of six. Because the LinkedBlockingQueue
     * has no capacity limit, ThreadPoolExecutor queues new tasks once the three core threads are
     * busy instead of starting more threads.
     */
    public static final ThreadPoolExecutor STORE_EXECUTOR = new ThreadPoolExecutor(3, 6, 3, TimeUnit.SECONDS,new LinkedBlockingQueue<>());
    /**
     * Evaluated per instance from the runtime class; with the private constructor that is always
     * "Store". DB4Migration logs under this tag too.
     */
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Held weakly and read only in onUpgrade, where it is passed to DB4Migration and AppPrefs; if
     * the referent is gone by then, get() yields null and that null is passed on.
     */
    private WeakReference<Context> migrationContext;

    /* Increment the database version upon any schema addition */
    private static final int DATABASE_VERSION = 23;

    /**
     * File name handed to SQLiteOpenHelper; changing it would open a different, empty database
     * rather than migrating the existing one.
     */
    private static final String DATABASE_NAME = "ApplicationStore.db";

    /**
     * The single shared helper; only getInstance(Context) assigns it, and nothing in this class
     * clears it.
     */
    private static Store sInstance = null;

    /**
     * Private, so instances come only from getInstance(Context).
     */
    private Store(Context context) {
        // A null CursorFactory gives the default cursors; the version passed here is compared with
        // the one stored in the file to pick onCreate, onUpgrade or onDowngrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        migrationContext = new WeakReference<>(context);
    }

    /**
     * Reports whether a table has a column. A LIMIT 0 query returns no rows but still exposes the
     * table's column names, so getColumnIndex returns -1 only when the column is absent. A missing
     * table raises SQLiteException, which is reported as false. The table name is concatenated
     * into the SQL, and every caller here passes a fixed literal.
     */
    private static boolean columnExistsInTable(final SQLiteDatabase db,  String table, String column) {
        try ( Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            return cursor.getColumnIndex(column) != -1;
        } catch (SQLiteException e) {
          return false;
        }
    }

    /**
     * Singleton implementation
     */
    public static synchronized Store getInstance(Context context) {
        // Creates the instance once from the application context, so the singleton holds that
        // rather than whatever context the caller passed; with no instance yet and a null context,
        // it returns null.
        if (sInstance == null && context != null) {
            sInstance = new Store(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Singleton implementation
     *
     * Returns the existing instance without creating one
     */
    public static synchronized Store getInstance() {
        // Returns null until getInstance(Context) has created the instance.
        return sInstance;
    }

    /**
     * Creates all eight tables at the current version in one pass. A fresh install gets them
     * directly, and a failed upgrade gets them again after onUpgrade drops every table. A column
     * added in a new onUpgrade step has to be added here as well, or new installs will lack it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE ON CONFLICT IGNORE on file_name makes SQLite skip a row whose file_name already
        // exists instead of raising an error, so each file path is stored at most once.
        db.execSQL("CREATE TABLE local_assets (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uuid TEXT,"
                + "file_name TEXT UNIQUE ON CONFLICT IGNORE,"
                + "upload_state INTEGER,"
                + "upload_state_at INTEGER,"
                + "upload_state_failure_count INTEGER,"
                + "upload_priority INTEGER,"
                + "remote_file_name TEXT,"
                + "image_id INTEGER,"
                + "date_added INTEGER,"
                + "datetaken INTEGER,"
                + "date_modified INTEGER,"
                + "latitude DOUBLE,"
                + "longitude DOUBLE,"
                + "orientation INTEGER,"
                + "width INTEGER,"
                + "height INTEGER,"
                + "bucket_id TEXT, "
                + "bucket_display_name TEXT, "
                + "user_landscape_rect TEXT, "
                + "user_portrait_rect TEXT, "
                + "auto_landscape_16_10_rect TEXT, "
                + "user_landscape_16_10_rect TEXT, "
                + "auto_portrait_4_5_rect TEXT, "
                + "user_portrait_4_5_rect TEXT, "
                + "asset_id TEXT, "
                + "landscape_rect TEXT, "
                + "portrait_rect TEXT, "
                + "duplicate_id TEXT, "
                + "rotation_cw INTEGER, "
                + "image_md5_hash TEXT, "
                + "upload_modification_when_selected INTEGER, "
                + "has_modifications_pending INTEGER, "
                + "check_for_reupload INTEGER, "
                + "date_glaciered_at INTEGER, "
                + "face_detection_queued_at INTEGER, "
                + "face_detection_version TEXT, "
                + "face_detection_error_code INTEGER, "
                + "is_video INTEGER, "
                + "remote_video_file_name TEXT, "
                + "duration TEXT, "
                + "selected_duration TEXT, "
                + "selected_start_time TEXT, "
                + "keyframe_time TEXT, "
                + "date_eligible_for_upload INTEGER, "
                + "date_first_enqueued INTEGER " + ")");
        // blocked defaults to 0 when an insert leaves it out.
        db.execSQL("CREATE TABLE folders ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "asset_count INTEGER, "
                + "bucket_id TEXT, "
                + "bucket_display_name TEXT, "
                + "blocked INTEGER DEFAULT 0, "
                + "last_photo_added_at INTEGER, "
                + "is_prioritized INTEGER "
                + ")"
        );

        // uri_assets is keyed by uri and uses the same skip-on-duplicate rule as
        // local_assets.file_name.
        db.execSQL("CREATE TABLE uri_assets (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uri TEXT UNIQUE ON CONFLICT IGNORE,"
                + "image_md5_hash TEXT,"
                + "raw_input_stream_md5_hash TEXT,"
                + "upload_state INTEGER,"
                + "upload_state_at INTEGER,"
                + "upload_state_failure_count INTEGER,"
                + "upload_priority INTEGER,"
                + "remote_file_name TEXT,"
                + "cached_file_name TEXT,"
                + "date_added INTEGER,"
                + "datetaken INTEGER,"
                + "date_modified INTEGER,"
                + "width INTEGER,"
                + "height INTEGER,"
                + "user_landscape_rect TEXT, "
                + "user_portrait_rect TEXT, "
                + "auto_landscape_16_10_rect TEXT, "
                + "user_landscape_16_10_rect TEXT, "
                + "auto_portrait_4_5_rect TEXT, "
                + "user_portrait_4_5_rect TEXT, "
                + "asset_id TEXT, "
                + "check_for_reupload INTEGER, "
                + "rotation_cw INTEGER, "
                + "date_glaciered_at INTEGER, "
                + "is_video INTEGER, "
                + "remote_video_file_name TEXT, "
                + "duration TEXT, "
                + "selected_duration TEXT, "
                + "selected_start_time TEXT, "
                + "keyframe_time TEXT, "
                + "date_eligible_for_upload INTEGER, "
                + "date_first_enqueued INTEGER " + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS faces ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "asset_identifier TEXT, "
                + "face_id TEXT, "
                + "bounding_box TEXT, "
                + "land_tab TEXT, "
                + "scores TEXT, "
                + "model_id TEXT, "
                + "model_version TEXT, "
                + "face_handler_version TEXT, "
                + "scores_published_state INTEGER, "
                + "marked_for_deletion INTEGER, "
                + "scores_published_state_at INTEGER " + ")");

        // UNIQUE(frame_id, face_id) allows only one row per pair of ids.
        db.execSQL("CREATE TABLE IF NOT EXISTS smart_add_info ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "frame_id TEXT NON NULL, "
                + "face_id TEXT NON NULL, "
                + "last_reviewed_at INTEGER, UNIQUE(frame_id, face_id) " + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS suggestion ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type TEXT NON NULL, "
                + "key TEXT NON NULL, "
                + "num_assets INTEGER NON NULL, "
                + "start_date INTEGER, "
                + "end_date INTEGER, "
                + "published_at INTEGER, "
                + "reason_for_hidden INTEGER " + ")");

        // Like smart_add_info, both link tables allow only one row per pair of ids.
        db.execSQL("CREATE TABLE IF NOT EXISTS suggestion_frames ("
                  + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                  + "suggestion_id TEXT NON NULL, "
                  + "frame_id TEXT NON NULL, "
                  + "reason_for_hidden INTEGER, UNIQUE(suggestion_id, frame_id) " + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS suggestion_assets ("
                  + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                  + "suggestion_id TEXT NON NULL, "
                  + "local_asset_table_id TEXT NON NULL, UNIQUE(suggestion_id, local_asset_table_id) " + ")");
    }

    /**
     * With oldVersion greater than newVersion, the loop in onUpgrade does not run even once,
     * rebuild stays false and the tables are left as they are; for example, going from 25 down to
     * 23 changes nothing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /* Downgrades go through the upgrade path */
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Runs the migration steps from oldVersion up to newVersion - 1 in order; case i turns a
     * version-i schema into version i+1. Going from 20 to 23 runs cases 20, 21 and 22. A version
     * with no case, such as 10, passes through unchanged. SQLiteOpenHelper runs this inside its
     * own transaction together with the version update.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // May be null if the weakly held context is gone; it is used only by the step from version
        // 3.
        Context context = migrationContext.get();
        // Once true, no later step runs, and every table is dropped and recreated after the loop.
        boolean rebuild = false;
        // The !rebuild condition stops at the first failed step, since later steps would only
        // alter a schema that is about to be dropped.
        for (int i = oldVersion; !rebuild && i < newVersion; i++) {
            // Cases are matched on the version being left, not the version being reached.
            switch (i) {
                // A version 1 database is never migrated: the loop ends here and all tables are
                // recreated empty.
                case 1:
                    /* Version 1 databases are rebuilt from scratch */
                    rebuild = true;
                    break;
                case 2:
                    try {
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN asset_id TEXT");
                    } catch (Exception e) {
                        rebuild = true;
                        // Each failing step reports its starting version i, the target version and
                        // the exception before the rebuild happens.
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 3:
                    try {
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN bucket_id TEXT");
                        // bucket_id must exist before DB4Migration writes to it; the number of
                        // rows it updated is kept in AppPrefs under a fixed key.
                        int numUpdated = new DB4Migration(db, context).migrate();
                        AppPrefs.getPrefs(context).edit()
                                .putInt("DATABASE_MIGRATION_4_ITEMS_UPDATED", numUpdated).apply();
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 4:
                    try {
                        // This creates folders with last_photo_added_at and is_prioritized already
                        // present, which is why the steps from 12 and 13 check for those columns
                        // before adding them.
                        db.execSQL("CREATE TABLE folders ("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "asset_count INTEGER, "
                                + "bucket_id TEXT, "
                                + "bucket_display_name TEXT, "
                                + "blocked INTEGER DEFAULT 0, "
                                + "last_photo_added_at INTEGER, "
                                + "is_prioritized INTEGER "
                                + ")"
                        );
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 5:
                    try {
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN user_landscape_rect TEXT");
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN user_portrait_rect TEXT");
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN landscape_rect TEXT");
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN portrait_rect TEXT");
                        // After adding the rect columns, asset_id is set to NULL on every
                        // local_assets row, because the update has no where clause.
                        ContentValues values = new ContentValues();
                        values.put("asset_id", (String) null);
                        db.update("local_assets", values, null, null);
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 6:
                    try {
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN duplicate_id TEXT");
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 7:
                    try {
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN rotation_cw INTEGER");
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 8:
                    try {
                        // uri_assets is created here with every column it has at the current
                        // version. A database that goes through this step therefore already has
                        // the uri_assets columns that later steps add, and those steps guard
                        // against the duplicates.
                        db.execSQL("CREATE TABLE uri_assets (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "uri TEXT UNIQUE ON CONFLICT IGNORE,"
                                + "image_md5_hash TEXT,"
                                + "raw_input_stream_md5_hash TEXT,"
                                + "upload_state INTEGER,"
                                + "upload_state_at INTEGER,"
                                + "upload_state_failure_count INTEGER,"
                                + "upload_priority INTEGER,"
                                + "remote_file_name TEXT,"
                                + "cached_file_name TEXT,"
                                + "date_added INTEGER,"
                                + "datetaken INTEGER,"
                                + "date_modified INTEGER,"
                                + "width INTEGER,"
                                + "height INTEGER,"
                                + "user_landscape_rect TEXT, "
                                + "user_portrait_rect TEXT, "
                                + "auto_landscape_16_10_rect TEXT, "
                                + "user_landscape_16_10_rect TEXT, "
                                + "auto_portrait_4_5_rect TEXT, "
                                + "user_portrait_4_5_rect TEXT, "
                                + "asset_id TEXT, "
                                + "check_for_reupload INTEGER, "
                                + "rotation_cw INTEGER, "
                                + "date_glaciered_at INTEGER, "
                                + "is_video INTEGER, "
                                + "remote_video_file_name TEXT, "
                                + "duration TEXT, "
                                + "selected_duration TEXT, "
                                + "selected_start_time TEXT, "
                                + "keyframe_time TEXT, "
                                + "date_eligible_for_upload INTEGER, "
                                + "date_first_enqueued INTEGER " + ")");
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 9:
                    try {
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN image_md5_hash TEXT");
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN upload_modification_when_selected INTEGER");
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN has_modifications_pending INTEGER");
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 11:
                    try {
                        // Any SQLiteException from this ALTER goes to AppLog.assertFail and the
                        // upgrade continues, while other exceptions set rebuild. On a database
                        // that ran the step from 8, uri_assets already has image_md5_hash, so this
                        // ALTER fails in exactly that way.
                        db.execSQL("ALTER TABLE uri_assets ADD COLUMN image_md5_hash TEXT");
                    } catch (SQLiteException e) {
                        AppLog.assertFail(e.toString());
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 12:
                    try {
                        // The column already exists when folders was created by the step from 4,
                        // and adding it again would fail as a duplicate.
                        if (!columnExistsInTable(db, "folders", "last_photo_added_at")) {
                            db.execSQL("ALTER TABLE folders ADD COLUMN last_photo_added_at INTEGER");
                        }
                        // Backfills the column from the newest local asset in each folder; this
                        // must run after the column is guaranteed to exist.
                        setLastPhotoAddedAtForFolders(db);
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 13:
                    try {
                        // The local_assets ALTERs in this step run unguarded, because no earlier
                        // step creates these columns on that table.
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN check_for_reupload INTEGER");
                        // uri_assets may already have check_for_reupload from the step from 8;
                        // updateAndCheckForDuplicate tolerates only that duplicate-column error.
                        updateAndCheckForDuplicate(db, "ALTER TABLE uri_assets ADD COLUMN check_for_reupload INTEGER", oldVersion, newVersion);
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN date_glaciered_at INTEGER");
                        if (!columnExistsInTable(db, "folders", "is_prioritized")) {
                            db.execSQL("ALTER TABLE folders ADD COLUMN is_prioritized INTEGER");
                        }
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 14:
                    try {
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN auto_landscape_16_10_rect TEXT");
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN user_landscape_16_10_rect TEXT");
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN auto_portrait_4_5_rect TEXT");
                        db.execSQL("ALTER TABLE local_assets ADD COLUMN user_portrait_4_5_rect TEXT");
                        // Each uri_assets column is added only when it is missing, since the step
                        // from 8 may already have created it.
                        if (!columnExistsInTable(db, "uri_assets", "auto_landscape_16_10_rect")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN auto_landscape_16_10_rect TEXT");
                        }
                        if (!columnExistsInTable(db, "uri_assets", "user_landscape_16_10_rect")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN user_landscape_16_10_rect TEXT");
                        }
                        if (!columnExistsInTable(db, "uri_assets", "auto_portrait_4_5_rect")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN auto_portrait_4_5_rect TEXT");
                        }
                        if (!columnExistsInTable(db, "uri_assets", "user_portrait_4_5_rect")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN user_portrait_4_5_rect TEXT");
                        }
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 15:
                    try {
                        // date_glaciered_at is one of the columns the step from 8 already puts
                        // into uri_assets.
                        if (!columnExistsInTable(db, "uri_assets", "date_glaciered_at")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN date_glaciered_at INTEGER");
                        }
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 16:
                    try {
                        // Checking before each ALTER lets this step pass on a table that already
                        // has some of the columns.
                        if (!columnExistsInTable(db, "local_assets", "face_detection_version")) {
                            db.execSQL("ALTER TABLE local_assets ADD COLUMN face_detection_version TEXT");
                        }
                        if (!columnExistsInTable(db, "local_assets", "face_detection_error_code")) {
                            db.execSQL("ALTER TABLE local_assets ADD COLUMN face_detection_error_code INTEGER");
                        }
                        // IF NOT EXISTS keeps this from failing if the faces table is already
                        // present.
                        db.execSQL("CREATE TABLE IF NOT EXISTS faces ("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "asset_identifier TEXT, "
                                + "face_id TEXT, "
                                + "bounding_box TEXT, "
                                + "land_tab TEXT, "
                                + "scores TEXT, "
                                + "model_id TEXT, "
                                + "model_version TEXT, "
                                + "face_handler_version TEXT, "
                                + "scores_published_state INTEGER, "
                                + "marked_for_deletion INTEGER, "
                                + "scores_published_state_at INTEGER " + ")");
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 17:
                    try {
                        db.execSQL("CREATE TABLE IF NOT EXISTS smart_add_info ("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "frame_id TEXT NON NULL, "
                                + "face_id TEXT NON NULL, "
                                + "last_reviewed_at INTEGER, UNIQUE(frame_id, face_id) " + ")");
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 18:
                    try {
                        if (!columnExistsInTable(db, "local_assets", "face_detection_queued_at")) {
                            db.execSQL("ALTER TABLE local_assets ADD COLUMN face_detection_queued_at INTEGER");
                        }
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 19:
                    try {
                        // Every video column on both tables is guarded, because uri_assets from
                        // the step from 8 already has them.
                        if (!columnExistsInTable(db, "local_assets", "is_video")) {
                            db.execSQL("ALTER TABLE local_assets ADD COLUMN is_video INTEGER");
                        }
                        if (!columnExistsInTable(db, "local_assets", "remote_video_file_name")) {
                            db.execSQL("ALTER TABLE local_assets ADD COLUMN remote_video_file_name INTEGER");
                        }
                        if (!columnExistsInTable(db, "local_assets", "duration")) {
                            db.execSQL("ALTER TABLE local_assets ADD COLUMN duration INTEGER");
                        }
                        if (!columnExistsInTable(db, "local_assets", "selected_duration")) {
                            db.execSQL("ALTER TABLE local_assets ADD COLUMN selected_duration INTEGER");
                        }
                        if (!columnExistsInTable(db, "local_assets", "selected_start_time")) {
                            db.execSQL("ALTER TABLE local_assets ADD COLUMN selected_start_time INTEGER");
                        }
                        if (!columnExistsInTable(db, "local_assets", "keyframe_time")) {
                            db.execSQL("ALTER TABLE local_assets ADD COLUMN keyframe_time INTEGER");
                        }
                        if (!columnExistsInTable(db, "uri_assets", "is_video")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN is_video INTEGER");
                        }
                        if (!columnExistsInTable(db, "uri_assets", "remote_video_file_name")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN remote_video_file_name INTEGER");
                        }
                        if (!columnExistsInTable(db, "uri_assets", "duration")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN duration INTEGER");
                        }
                        if (!columnExistsInTable(db, "uri_assets", "selected_duration")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN selected_duration INTEGER");
                        }
                        if (!columnExistsInTable(db, "uri_assets", "selected_start_time")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN selected_start_time INTEGER");
                        }
                        if (!columnExistsInTable(db, "uri_assets", "keyframe_time")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN keyframe_time INTEGER");
                        }
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 20:
                    try {
                        if (!columnExistsInTable(db, "local_assets", "date_eligible_for_upload")) {
                            db.execSQL("ALTER TABLE local_assets ADD COLUMN date_eligible_for_upload INTEGER");
                        }
                        if (!columnExistsInTable(db, "local_assets", "date_first_enqueued")) {
                            db.execSQL("ALTER TABLE local_assets ADD COLUMN date_first_enqueued INTEGER");
                        }
                        if (!columnExistsInTable(db, "uri_assets", "date_eligible_for_upload")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN date_eligible_for_upload INTEGER");
                        }
                        if (!columnExistsInTable(db, "uri_assets", "date_first_enqueued")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN date_first_enqueued INTEGER");
                        }
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                case 21:
                    try {
                        // All three suggestion tables use IF NOT EXISTS, so the step succeeds
                        // whichever of them already exist.
                        db.execSQL("CREATE TABLE IF NOT EXISTS suggestion ("
                                  + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                  + "type TEXT NON NULL, "
                                  + "key TEXT NON NULL, "
                                  + "num_assets INTEGER NON NULL, "
                                  + "start_date INTEGER, "
                                  + "end_date INTEGER, "
                                  + "published_at INTEGER, "
                                  + "reason_for_hidden INTEGER " + ")");
                        db.execSQL("CREATE TABLE IF NOT EXISTS suggestion_assets ("
                                  + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                  + "suggestion_id TEXT NON NULL, "
                                  + "local_asset_table_id TEXT NON NULL, UNIQUE(suggestion_id, local_asset_table_id) " + ")");
                        db.execSQL("CREATE TABLE IF NOT EXISTS suggestion_frames ("
                                  + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                  + "suggestion_id TEXT NON NULL, "
                                  + "frame_id TEXT NON NULL, "
                                  + "reason_for_hidden INTEGER, UNIQUE(suggestion_id, frame_id) " + ")");
                        } catch (Exception e) {
                            rebuild = true;
                            ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                        }
                    break;
                case 22:
                    try {
                        // Also among the columns created by the step from 8, hence the check.
                        if (!columnExistsInTable(db, "uri_assets", "raw_input_stream_md5_hash")) {
                            db.execSQL("ALTER TABLE uri_assets ADD COLUMN raw_input_stream_md5_hash TEXT");
                        }
                    } catch (Exception e) {
                        rebuild = true;
                        ClientAnalytics.getInstance().track(new AEvent.Database.UpgradeFailure(i, newVersion, e));
                    }
                    break;
                }
        }

        // DROP TABLE IF EXISTS works whichever tables the failed step managed to create, and
        // onCreate then builds the current schema; every stored row is lost.
        if (rebuild) {
            /* Drop all tables and build a fresh database */
            db.execSQL("DROP TABLE IF EXISTS local_assets");
            db.execSQL("DROP TABLE IF EXISTS folders");
            db.execSQL("DROP TABLE IF EXISTS uri_assets");
            db.execSQL("DROP TABLE IF EXISTS faces");
            db.execSQL("DROP TABLE IF EXISTS smart_add_info");
            db.execSQL("DROP TABLE IF EXISTS suggestion");
            db.execSQL("DROP TABLE IF EXISTS suggestion_assets");
            db.execSQL("DROP TABLE IF EXISTS suggestion_frames");
            onCreate(db);
        }
    }

    /**
     * Update folders that already exist in the DB with last_photo_added_at field.
     */
    private static void setLastPhotoAddedAtForFolders(SQLiteDatabase db) {
        // Loads every folder row into a Folder, asks updateLastPhotoAddedAtForFolders which ones
        // changed, and writes last_photo_added_at back only for those.
        List<Folder> folders = new ArrayList<>();
        try (Cursor folderCursor = db.query("folders", null, null, null, null, null, null)) {
            // moveToFirst is false for an empty table, so no Folder is built and no row is
            // updated.
            if (folderCursor.moveToFirst()) {
                do {
                    folders.add(new Folder(folderCursor));
                } while (folderCursor.moveToNext());
            }
        }
        List<Folder> updatedFolders = updateLastPhotoAddedAtForFolders(db, folders);
        for (Folder folder : updatedFolders) {
            ContentValues cv = new ContentValues();
            Date lastPhotoDate = folder.getLastPhotoAddedAt();
            // Date.getTime gives milliseconds since the epoch; a null date is stored as 0.
            cv.put("last_photo_added_at", lastPhotoDate == null ? 0 : lastPhotoDate.getTime());
            String id = String.valueOf(folder.getTableId());
            // Matches on _id; a folder whose row has disappeared is updated zero times without an
            // error.
            db.update("folders", cv, "_id = ?", new String[] {id});
        }
    }

    /**
     * For each folder, looks up its newest local asset by bucket_id. When that asset's date
     * differs from the folder's stored date, the new date is set on the Folder and the Folder is
     * returned in the list. The passed Folder objects are changed in place, folders with no
     * matching asset are left out, and nothing is written to the database here.
     */
    public static List<Folder> updateLastPhotoAddedAtForFolders(SQLiteDatabase db, List<Folder> folders) {
        List<Folder> updatedFolders = new ArrayList<>();
        for (Folder folder : folders) {
            // Matches local_assets.bucket_id against the folder's getDeviceLocalId, sorted by
            // date_added descending with a limit of "1", so at most the newest asset comes back.
            List<LocalAsset> localAssets = AssetQuery.queryLocalAssetsFromDatabase(
                    db, "bucket_id = ?", new String[] {folder.getDeviceLocalId()},
                    "date_added DESC", "1");
            if (!localAssets.isEmpty()) {
                // date_added is wrapped as milliseconds. For example, a folder with no stored date
                // and a newest asset at 1700 gets Date(1700); Date.equals(null) is false, so the
                // folder is included.
                Date lastPhoto = new Date(localAssets.get(0).getDateAdded());
                if (!lastPhoto.equals(folder.getLastPhotoAddedAt())) {
                    folder.setLastPhotoAddedAt(lastPhoto);
                    updatedFolders.add(folder);
                }
            }
        }
        return updatedFolders;
    }

    /**
     * Runs one schema statement and tolerates only the error SQLite gives when the column already
     * exists. A SQLiteException whose message starts with "duplicate column name" is logged with
     * both versions and swallowed; any other SQLiteException is rethrown to the caller's catch.
     * The last parameter receives newVersion from onUpgrade.
     */
    private void updateAndCheckForDuplicate(final SQLiteDatabase db, final String s, final int oldVersion, final int DATABASE_VERSION) {
        try {
            db.execSQL(s);
        } catch (SQLiteException ex) {
            // getMessage can return null, so it is checked before startsWith.
            if (ex.getMessage() != null && ex.getMessage().startsWith("duplicate column name")) {
                AppLog.errorThrowable(LOG_TAG, "updateAndCheckForDuplicate duplicate found [oldVersion: " + oldVersion + "][newVersion: " + DATABASE_VERSION + "]", ex);
            } else {
                throw ex;
            }
        }
    }

    /**
     * Empties all eight tables but keeps their schema. Each delete is a separate call, so a
     * failure midway leaves the earlier tables empty and the later ones untouched. Because the
     * tables use AUTOINCREMENT, new rows still get ids above any deleted id.
     */
    public void clearData() {
        // TODO: Can we do this in the one transaction?
        getReadableDatabase().delete("folders", null, null);
        getReadableDatabase().delete("local_assets", null, null);
        getReadableDatabase().delete("uri_assets", null, null);
        getReadableDatabase().delete("faces", null, null);
        getReadableDatabase().delete("smart_add_info", null, null);
        getReadableDatabase().delete("suggestion", null, null);
        getReadableDatabase().delete("suggestion_assets", null, null);
        getReadableDatabase().delete("suggestion_frames", null, null);
    }

    /**
     * Removes the row with the item's table id from the table the item names. Returns true only
     * when a row was deleted and false when no row had that id. The item's own table id is left as
     * it was.
     */
    public boolean delete(final StoreItem assetToDelete) {
        SQLiteDatabase db = getReadableDatabase();
        String whereClause = "_id = ?";
        String[] s = new String[] {String.valueOf(assetToDelete.getTableId())};
        return db.delete(assetToDelete.getTableName(), whereClause, s) > 0;
    }


    /* ____ STORE ________________________________________________________________________________ */


    public interface ContentValuesInterface<T extends StoreItem> {
        /**
         * Lets a bulk save supply the values to write for each item instead of the item's own
         * getContentValues.
         */
        ContentValues getContentValues(T item);
    }

    /**
     * Insert or update with no update condition. Conflict algorithm 0 is
     * SQLiteDatabase.CONFLICT_NONE, so inserts follow the table's own constraint rules, such as
     * the IGNORE on file_name or uri.
     */
    public <T extends StoreItem> boolean save(final T item, final ContentValues contentValues) {
        return save(item, null, contentValues, null, 0);
    }

    public <T extends StoreItem> boolean save(final T item, final ContentValues contentValues, UpdateConditionalInterface<T> uci, int conflictAlgorithm) {
        return save(item, null, contentValues, uci, conflictAlgorithm);
    }

    /**
     * A table id of zero or more means the item already has a row, so it is updated; a negative id
     * means it is new, so it is inserted, and insert then stores the row id on the item. A null db
     * means a single save, which opens the helper's database; bulk saves pass the db that holds
     * their transaction.
     */
    private <T extends StoreItem> boolean save(final T item, final SQLiteDatabase db, final ContentValues contentValues, UpdateConditionalInterface<T> uci, int conflictAlgorithm) {
        long id = item.getTableId();
        boolean result;
        if (id >= 0){
            result = update(item, (db == null) ? getReadableDatabase() : db, contentValues, uci);
        }else{
            result = insert(item, (db == null) ? getWritableDatabase() : db, contentValues, conflictAlgorithm);
        }
        return result;
    }

    /**
     * Bulk save with per-item values from contentValuesInterface, no update condition and conflict
     * algorithm 0.
     */
    public <T extends StoreItem> BulkSaveResult<T> save(final Collection<T> items, final ContentValuesInterface<T> contentValuesInterface) {
        return save(items, getWritableDatabase(), contentValuesInterface, null, 0);
    }

    /**
     * Saves new items and updates stored ones in a single transaction.
     * @param items The items to save/update
     * @param contentValuesInterface Optional - if null, then ContentValues from the item itself will be written out
     * @param uci Optional - decides from the stored row whether an existing item is updated
     * @return The items that were saved and the items that failed
     */
    public <T extends StoreItem> BulkSaveResult<T> save(final Collection<T> items, final ContentValuesInterface<T> contentValuesInterface, UpdateConditionalInterface<T> uci, int conflictAlgorithm) {
        // getWritableDatabase opens or creates the database and throws if it cannot be opened.
        return save(items, getWritableDatabase(), contentValuesInterface, uci, conflictAlgorithm);
    }

    /**
     * Hook for conditional updates: getProjectionColumns picks which columns to read from the
     * stored row, and update sees that row together with the item and decides whether the write
     * goes ahead.
     */
    public interface UpdateConditionalInterface<T extends StoreItem> {
        String[] getProjectionColumns(Class<? extends StoreItem> clazz);
        /**
         * Receives the cursor as the query returned it, positioned before its first row, so it
         * must move the cursor itself. Returning false skips the write, and the save counts as
         * failed.
         */
        boolean update(Cursor cursor, T item);
    }

    /**
     * All items share one transaction, so the whole batch commits once rather than once per row.
     * Each item goes through the single-item save and lands in the success or failed list by its
     * boolean result. For example, with three new items where the second insert returns -1,
     * successItems holds the first and third, failedItems holds the second, and the other two are
     * committed. A null db marks every item as failed without touching the database.
     */
    private<T extends StoreItem> BulkSaveResult<T> save(final Collection<T> items, final SQLiteDatabase db, final ContentValuesInterface<T> contentValuesInterface, UpdateConditionalInterface<T> uci, int conflictAlgorithm) {
        BulkSaveResult<T> saveResult;
        if (db != null) {
            db.beginTransaction();

            List<T> successItems = new ArrayList<>();
            List<T> failedItems = new ArrayList<>();
            try {
                for (T item : items) {
                    // contentValuesInterface is asked for each item just before that item is
                    // saved; when it is null, insert and update fall back to the item's own
                    // values.
                    if (save(item, db, (contentValuesInterface == null) ? null : contentValuesInterface.getContentValues(item), uci, conflictAlgorithm)) {
                        successItems.add(item);
                    } else{
                        failedItems.add(item);
                    }
                }
            } finally {
                // The finally block marks the transaction successful even when an item's save
                // threw, so rows written before the exception are committed and the exception then
                // leaves the method.
                if (db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            }

            saveResult = new BulkSaveResult<>(successItems, failedItems);
        }else{
            // Copies the items into a new list, so the result does not share the caller's
            // collection.
            saveResult = new BulkSaveResult<>(new ArrayList<>(), new ArrayList<>(items));
        }
        return saveResult;
    }

    /**
     * Inner, non-static class, so each result is tied to a Store instance; both collections are
     * kept as passed and returned directly by the getters.
     */
    public class BulkSaveResult<T extends StoreItem> {
        final Collection<T> successItems;
        final Collection<T> errorItems;
        /**
         * @param successItems The items that were saved
         * @param errorItems The items that could not be saved
         */
        public BulkSaveResult(Collection<T> successItems, Collection<T> errorItems) {
            this.successItems = successItems;
            this.errorItems = errorItems;
        }

        public Collection<T> getErrorItems() {
            return errorItems;
        }

        public int getSuccessCount() {
            return successItems.size();
        }

        public Collection<T> getSuccessItems() {
            return successItems;
        }

        @Override
        public String toString() {
            // Prints only the sizes of the two collections, not the items themselves.
            return "BulkSaveResult{" +
                    "successItems=" + successItems.size() +
                    ", errorItems=" + errorItems.size() +
                    '}';
        }
    }

    /**
     * Writes a new row using cv, or the item's own values when cv is null. insertWithOnConflict
     * returns the new row id, or -1 on failure. On success the id is stored on the item, so a
     * later save of the same item updates that row. For example, an item with id -1 that is
     * inserted as row 42 gets table id 42, and its next save takes the update branch.
     */
    private boolean insert(final StoreItem item, SQLiteDatabase db, ContentValues cv, int conflictAlgorithm) {
        if (cv == null) {
            cv = item.getContentValues();
        }
        long id = db.insertWithOnConflict(item.getTableName(), null, cv, conflictAlgorithm);
        boolean saved = id != -1;
        if (saved) {
            item.setTableId(id);
        }
        return saved;
    }

    /**
     * Updates the row whose _id is the item's table id. When uci is given, that row is first read
     * with uci's columns, and the method returns false if uci declines. Returns true only if at
     * least one row changed; a row that no longer exists gives 0 and therefore false.
     */
    private <T extends StoreItem> boolean update(final T item, SQLiteDatabase db, ContentValues cv, UpdateConditionalInterface<T> uci) {
        if (db == null) {
            return false;
        }

        String whereClause = BaseColumns._ID + " = ?";
        String[] whereArgs = new String[] {String.valueOf(item.getTableId())};
        if (uci != null) {
            // try-with-resources closes the cursor before the update runs, including on the early
            // return.
            try (Cursor cursor = db.query(item.getTableName(), uci.getProjectionColumns(item.getClass()), whereClause, whereArgs, null, null, null)) {
                if (!uci.update(cursor, item)) {
                    return false;
                }
            }
        }

        if (cv == null) {
            cv = item.getContentValues();
        }
        int rowsSaved = db.update(item.getTableName(), cv, whereClause, whereArgs);
        return rowsSaved > 0;
    }


    /* ____ DATABASE MIGRATIONS __________________________________________________________________ */


    /**
     * Fills in the bucket_id of local assets from the MediaStore.
     */
    public class DB4Migration{

        SQLiteDatabase database;

        private Context context;
        public DB4Migration(SQLiteDatabase database, Context context) {
            this.database = database;
            this.context = context;
        }

        /**
         * One MediaStore image row reduced to its file path, bucket id and modification time.
         */
        public class StoreHolder {
            public StoreHolder(Cursor cursor) {
                FieldGetter fieldGetter = new FieldGetter(cursor);
                data = fieldGetter.getString(MediaStore.Images.Media.DATA, "");
                // For example, a MediaStore value of 1600 seconds becomes 1600000 here, the
                // millisecond unit that addBucketId compares against local_assets.
                dateModified = fieldGetter.getLong("date_modified", (long) 0) * 1000;
                bucketId = fieldGetter.getString("bucket_id");
            }

            private final long dateModified;
            private String data;
            private String bucketId;
        }

        /**
         * Try and match up the local asset with a MediaStore entry by comparing the data and date_modified fields. MediaStore stores
         * date_modified in seconds, whereas our database stores it in milliseconds.
         *
         * The entries are sorted newest first, so the search stops at the first entry older than the local asset.
         * A matched entry is removed from the list.
         */
        private boolean addBucketId(LocalAsset localAsset, List<StoreHolder> storeHolderList) {

            // Stays -1 when no entry matches.
            int location = -1;
            // The size is read only once; that is valid because entries are removed only after the
            // loop ends.
            for (int i = 0, storeHolderArrayLength = storeHolderList.size(); i < storeHolderArrayLength; i++) {
                StoreHolder storeHolder = storeHolderList.get(i);

                /* Bail out if our current asset is more recent than an already cached entry. */
                if (localAsset.getDateModified() > storeHolder.dateModified) {
                    // For example, an asset at 5000 ms against entries at 9000, 7000 and 4000 ms
                    // is compared by path with the first two and stops at the third.
                    break;
                }

                // Only the path has to be equal; the entry's time merely has to be no older than
                // the asset's.
                if (storeHolder.data.equals(localAsset.getFileName())) {
                    localAsset.setBucketId(storeHolder.bucketId);
                    location = i;
                    break;
                }
            }

            if (location >= 0) {
                // Removing the matched entry stops it from being given to a second asset and
                // shortens later searches.
                storeHolderList.remove(location);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Reads MediaStore images and local_assets rows, both newest first, and pairs them with
         * addBucketId, which relies on both lists sharing that order. It then writes bucket_id for
         * each paired row in one transaction and returns how many rows changed.
         */
        public Integer migrate() {
            String[] projection = new String[] {MediaStore.Images.Media.DATA, "bucket_id", "date_modified"};

            List<StoreHolder> storeHolderList = new ArrayList<>();
            List<LocalAsset> updateLocalAssetsList = new ArrayList<>();

            // Without permission to read the MediaStore, the query throws SecurityException; that
            // is logged and the list stays empty, so no asset matches and the method returns 0. A
            // null cursor is treated as empty as well.
            try (Cursor storeHolderCursor = (context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, "date_modified DESC"))) {
                if (storeHolderCursor != null && storeHolderCursor.moveToFirst()) {
                    do {
                        storeHolderList.add(new StoreHolder(storeHolderCursor));
                    } while (storeHolderCursor.moveToNext());
                }
            } catch (SecurityException e) {
                AppLog.errorThrowable(LOG_TAG, "Permission denial during database migration", e);
            }

            // Reads every local_assets column so that a full LocalAsset can be built from each
            // row.
            try (Cursor localAssetCursor = database.query("local_assets", null, null, null, null, null, "date_modified DESC")) {
                if (localAssetCursor.moveToFirst()) {
                    do {
                        LocalAsset localAsset = new LocalAsset(localAssetCursor);
                        if (addBucketId(localAsset, storeHolderList)) {
                            updateLocalAssetsList.add(localAsset);
                        }
                    } while (localAssetCursor.moveToNext());
                }
            }

            // One transaction for all the updates; when called from onUpgrade, it nests inside the
            // helper's upgrade transaction.
            database.beginTransaction();
            int numUpdated = 0;
            for (LocalAsset localAsset : updateLocalAssetsList) {
                // Assets without a non-negative table id are logged and skipped, because the
                // update is keyed on _id.
                if (localAsset.getTableId() >= 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("bucket_id", localAsset.getBucketId());
                    String whereClause = BaseColumns._ID + " = ?";
                    String[] whereArgs = new String[] {String.valueOf(localAsset.getTableId())};
                    // Adds the row count that update reports for each asset.
                    numUpdated += database.update("local_assets", cv, whereClause, whereArgs);
                } else {
                    AppLog.warn(LOG_TAG, "Asset should have id");
                }
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            return numUpdated;
        }
    }
}
