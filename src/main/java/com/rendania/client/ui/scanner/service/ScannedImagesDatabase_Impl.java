/*
 * Room database implementation for a single ScannedImage table. createOpenHelper builds the SQLite
 * helper, whose delegate creates, drops, validates and opens the schema. The invalidation tracker
 * watches only the ScannedImage table. scannedImageDao lazily builds one ScannedImageDao that all
 * callers share. On open, the delegate stores the database and starts invalidation tracking before
 * any user callbacks run, and clearAllTables empties the same single table.
 */
package com.rendania.client.ui.scanner.service;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ScannedImageDao;
import unnamed.ScannedImageQueries;

public final class ScannedImagesDatabase_Impl extends ScannedImagesDatabase {
    /**
     * Set lazily by scannedImageDao. It is volatile so that the unlocked null check sees the
     * instance once another thread has published it.
     */
    public volatile ScannedImageQueries _scannedImageDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, meaning no shadow tables and no views, so the tracker knows only
        // the ScannedImage table name.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "ScannedImage");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Delegate(5) declares schema version 5. The first hash passed below must stay equal to
        // the identity hash that createAllTables writes to room_master_table.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // media_store_uri is the primary key, so there is at most one row per URI, and
                // user_set_timestamp is the only nullable column. This column list must match
                // onValidateSchema, or validation fails when the database opens.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `ScannedImage` (`media_store_uri` TEXT NOT NULL, `scanned_timestamp` INTEGER NOT NULL, `user_set_timestamp` INTEGER, `session_id` TEXT NOT NULL, `date_granularity` TEXT NOT NULL, PRIMARY KEY(`media_store_uri`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash. It must be changed together with the hash
                // passed to RoomOpenHelper.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fbeaf2669cef3b2524d39527201de3cf')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `ScannedImage`");
                // Each registered callback is told of the destructive migration after the table is
                // dropped. mCallbacks is null when no callbacks were added.
                if (ScannedImagesDatabase_Impl.this.mCallbacks != null) {
                    Iterator it = ScannedImagesDatabase_Impl.this.mCallbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (ScannedImagesDatabase_Impl.this.mCallbacks != null) {
                    Iterator it = ScannedImagesDatabase_Impl.this.mCallbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The database reference is stored and the invalidation tracker initialized before
                // the user onOpen callbacks, so tracking is already in place when those callbacks
                // see the database.
                ScannedImagesDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                ScannedImagesDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (ScannedImagesDatabase_Impl.this.mCallbacks != null) {
                    Iterator it = ScannedImagesDatabase_Impl.this.mCallbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes any leftover FTS content-sync triggers after a migration.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Builds the expected ScannedImage table. Each Column gives the name, the type,
                // the not-null flag and the primary-key position (1 for media_store_uri, 0 for the
                // rest), followed by a null default. Empty sets mean no foreign keys and no
                // indices are expected.
                HashMap hashMap = new HashMap(5);
                hashMap.put("media_store_uri", new TableInfo.Column("media_store_uri", "TEXT", true, 1, null, 1));
                hashMap.put("scanned_timestamp", new TableInfo.Column("scanned_timestamp", "INTEGER", true, 0, null, 1));
                hashMap.put("user_set_timestamp", new TableInfo.Column("user_set_timestamp", "INTEGER", false, 0, null, 1));
                hashMap.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 0, null, 1));
                hashMap.put("date_granularity", new TableInfo.Column("date_granularity", "TEXT", true, 0, null, 1));
                TableInfo tableInfo = new TableInfo("ScannedImage", hashMap, new HashSet(0), new HashSet(0));
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "ScannedImage");
                // On a mismatch the result is a failure whose message holds both table
                // descriptions, and Room then refuses to open the database instead of running
                // against the wrong schema.
                if (tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "ScannedImage(com.rendania.client.ui.scanner.service.ScannedImage).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
            }
        }, "fbeaf2669cef3b2524d39527201de3cf", "1eee6af9a7cfd6b3292b4bd8503489c6")).build());
    }

    @Override
    public void clearAllTables() {
        // false tells performClear that no foreign-key checks need turning off, since the schema
        // declares no foreign keys.
        performClear(false, "ScannedImage");
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // There are no auto-migrations, so both the spec set here and the migration list below are
        // empty.
        return new HashSet();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Maps the queries interface to the converters that ScannedImageDao declares, so Room can
        // check that each required type converter was supplied.
        hashMap.put(ScannedImageQueries.class, ScannedImageDao.getRequiredConverters());
        return hashMap;
    }

    @Override
    public ScannedImageQueries scannedImageDao() {
        ScannedImageQueries scannedImageQueries;
        // Fast path without the lock. The synchronized block checks again, so concurrent first
        // calls still create only one ScannedImageDao.
        if (this._scannedImageDao != null) {
            return this._scannedImageDao;
        }
        synchronized (this) {
            if (this._scannedImageDao == null) {
                this._scannedImageDao = new ScannedImageDao(this);
            }
            scannedImageQueries = this._scannedImageDao;
        }
        return scannedImageQueries;
    }
}
