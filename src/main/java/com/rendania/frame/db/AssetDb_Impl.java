/*
 * Defines and maintains a three-table SQLite schema (Asset, FrameAssetSetting, Position) on Room.
 * During database setup Room calls createOpenHelper, whose RoomOpenHelper delegate creates, drops
 * or validates the tables when the database is opened. The delegate's onOpen stores the live
 * database and starts the invalidation tracker, which clearAllTables and observers then rely on.
 * The table names in the CREATE, DROP and DELETE statements, the validation maps and the tracker
 * must all stay identical, or opening, clearing or change notification breaks for that table. No
 * automatic migrations or type converters are registered.
 */
package com.rendania.frame.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;

import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;

/**
 * Concrete database class: every schema detail the base class needs (SQL, validation expectations,
 * tracked tables, clearing) is fixed here.
 */
public final class AssetDb_Impl extends AssetDb{

    /**
     * Builds the open helper that Room uses for every connection; the callback below runs when the
     * file is created, upgraded or opened.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 3 passed to the delegate is the schema version. The first hash string must equal the
        // one written into room_master_table in createAllTables; on open the stored hash is
        // compared with it to detect a schema that changed without a version bump.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            // Runs only when the database file has no schema yet, or after dropAllTables during a
            // destructive migration.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column types and NOT NULL flags here must mirror the Asset expectations in
                // onValidateSchema exactly; for example mWidth is REAL NOT NULL here and
                // Column("mWidth", "REAL", true, ...) there, and changing one without the other
                // makes every later open fail validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Asset` (`mAssetId` TEXT, `mFileName` TEXT, `mVideoFileName` TEXT, `mUrl` TEXT, `mPortraitUrl` TEXT, `mLandscapeUrl` TEXT, `mWidgetUri` TEXT, `mMinibarLandscapeUri` TEXT, `mMinibarPortraitUri` TEXT, `mMinibarUncroppedUri` TEXT, `mVideoUri` TEXT, `mThumbnailUrl` TEXT, `mLandscape1610Url` TEXT, `mPortrait45Url` TEXT, `mCreatedAtOnClient` INTEGER, `mTakenAt` INTEGER, `mTakenAtGranularity` TEXT, `mExifOrientation` INTEGER, `mLocalIdentifier` TEXT, `mWidth` REAL NOT NULL, `mHeight` REAL NOT NULL, `mRotationCw` INTEGER NOT NULL, `mGoodResolution` INTEGER, `mUser` TEXT, `mLandscapeRect` TEXT, `mUserLandscapeRect` TEXT, `mLandscape1610Rect` TEXT, `mUserLandscape1610Rect` TEXT, `mPortraitRect` TEXT, `mUserPortraitRect` TEXT, `mPortrait45Rect` TEXT, `mUserPortrait45Rect` TEXT, `mLastImpressionId` BLOB, `mSelected` INTEGER NOT NULL, `mDuplicateOfId` BLOB, `mSourceName` TEXT, `mSourceId` BLOB, `mSubscription` INTEGER, `mAttributionString` TEXT, `mBase64Md5Hash` TEXT, `mGlacieredAt` INTEGER, `mDuration` REAL, `mUnclippedDuration` REAL NOT NULL, `mVideoClipStart` REAL, `mVideoExcludesAudio` INTEGER NOT NULL, `mVideoClippedByUserAt` INTEGER, `mLocation` TEXT, `mLocationName` TEXT, `mPortraitURLPadding` TEXT, `mPortrait45URLPadding` TEXT, `mLandscapeURLPadding` TEXT, `mLandscape1610URLPadding` TEXT, `mUploadPriority` TEXT, `mAttachments` TEXT, `mFeedTime` INTEGER, `mId` BLOB NOT NULL, `mUserId` BLOB, PRIMARY KEY(`mId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FrameAssetSetting` (`mAssetId` BLOB, `mFrameId` BLOB, `mHidden` INTEGER, `mSelected` INTEGER, `mReason` TEXT, `mCreatedAt` INTEGER, `mUpdatedAt` INTEGER, `mUpdatedSelectedAt` INTEGER, `mUpdatedSelectedAtClient` INTEGER, `mLastImpressionAt` INTEGER, `mId` BLOB NOT NULL, `mUserId` BLOB, PRIMARY KEY(`mId`))");
                // Position is keyed by assetId, so at most one Position row exists per asset id;
                // all four columns are NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Position` (`assetId` BLOB NOT NULL, `secondHalf` INTEGER NOT NULL, `root` INTEGER NOT NULL, `offset` INTEGER NOT NULL, PRIMARY KEY(`assetId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id together with INSERT OR REPLACE keeps exactly one identity row,
                // overwritten rather than duplicated on re-creation.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a4480c229d12ac3a7cb9676073f48645')");
            }

            // Used when the schema must be rebuilt without a migration. Every table created above
            // needs a matching DROP here, or createAllTables' IF NOT EXISTS would silently keep a
            // stale table.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Asset`");
                _db.execSQL("DROP TABLE IF EXISTS `FrameAssetSetting`");
                _db.execSQL("DROP TABLE IF EXISTS `Position`");
                // mCallbacks is null when no callbacks were registered, hence the check before
                // iterating.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size();
                         _i < _size; _i++) {
                        // Listeners are told only after all three tables are gone, so they observe
                        // the emptied database.
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Fires once, after createAllTables, for a freshly created database.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size();
                         _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database must be stored before the tracker is initialised and before the
                // callbacks run, because both may issue queries through the base class.
                mDatabase = _db;
                // Installs the tracker's triggers on this connection; without it, observers of the
                // three tables never see changes.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size();
                         _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // No work is needed before migrations run.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {}

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS content-sync triggers after a migration; none of the current
                // tables is full-text (the shadow-table map in createInvalidationTracker is
                // empty), so this only affects leftovers.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares each table as it exists on disk with the expected definition. It stops at
            // the first mismatch in the order Asset, FrameAssetSetting, Position, so a bad Asset
            // hides problems in later tables. A failed result makes the open fail with the message
            // built here.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 57 equals the number of Asset columns put below.
                final HashMap<String, TableInfo.Column> _columnsAsset = new HashMap<String, TableInfo.Column>(57);
                _columnsAsset.put("mAssetId", new TableInfo.Column("mAssetId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mFileName", new TableInfo.Column("mFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mVideoFileName", new TableInfo.Column("mVideoFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mUrl", new TableInfo.Column("mUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mPortraitUrl", new TableInfo.Column("mPortraitUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mLandscapeUrl", new TableInfo.Column("mLandscapeUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mWidgetUri", new TableInfo.Column("mWidgetUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mMinibarLandscapeUri", new TableInfo.Column("mMinibarLandscapeUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mMinibarPortraitUri", new TableInfo.Column("mMinibarPortraitUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mMinibarUncroppedUri", new TableInfo.Column("mMinibarUncroppedUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mVideoUri", new TableInfo.Column("mVideoUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mThumbnailUrl", new TableInfo.Column("mThumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mLandscape1610Url", new TableInfo.Column("mLandscape1610Url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mPortrait45Url", new TableInfo.Column("mPortrait45Url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mCreatedAtOnClient", new TableInfo.Column("mCreatedAtOnClient", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mTakenAt", new TableInfo.Column("mTakenAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mTakenAtGranularity", new TableInfo.Column("mTakenAtGranularity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mExifOrientation", new TableInfo.Column("mExifOrientation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mLocalIdentifier", new TableInfo.Column("mLocalIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mWidth", new TableInfo.Column("mWidth", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mHeight", new TableInfo.Column("mHeight", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mRotationCw", new TableInfo.Column("mRotationCw", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mGoodResolution", new TableInfo.Column("mGoodResolution", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mUser", new TableInfo.Column("mUser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mLandscapeRect", new TableInfo.Column("mLandscapeRect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mUserLandscapeRect", new TableInfo.Column("mUserLandscapeRect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mLandscape1610Rect", new TableInfo.Column("mLandscape1610Rect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mUserLandscape1610Rect", new TableInfo.Column("mUserLandscape1610Rect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mPortraitRect", new TableInfo.Column("mPortraitRect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mUserPortraitRect", new TableInfo.Column("mUserPortraitRect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mPortrait45Rect", new TableInfo.Column("mPortrait45Rect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mUserPortrait45Rect", new TableInfo.Column("mUserPortrait45Rect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mLastImpressionId", new TableInfo.Column("mLastImpressionId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mSelected", new TableInfo.Column("mSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mDuplicateOfId", new TableInfo.Column("mDuplicateOfId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mSourceName", new TableInfo.Column("mSourceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mSourceId", new TableInfo.Column("mSourceId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mSubscription", new TableInfo.Column("mSubscription", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mAttributionString", new TableInfo.Column("mAttributionString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mBase64Md5Hash", new TableInfo.Column("mBase64Md5Hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mGlacieredAt", new TableInfo.Column("mGlacieredAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mDuration", new TableInfo.Column("mDuration", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mUnclippedDuration", new TableInfo.Column("mUnclippedDuration", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mVideoClipStart", new TableInfo.Column("mVideoClipStart", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mVideoExcludesAudio", new TableInfo.Column("mVideoExcludesAudio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mVideoClippedByUserAt", new TableInfo.Column("mVideoClippedByUserAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mLocation", new TableInfo.Column("mLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mLocationName", new TableInfo.Column("mLocationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mPortraitURLPadding", new TableInfo.Column("mPortraitURLPadding", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mPortrait45URLPadding", new TableInfo.Column("mPortrait45URLPadding", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mLandscapeURLPadding", new TableInfo.Column("mLandscapeURLPadding", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mLandscape1610URLPadding", new TableInfo.Column("mLandscape1610URLPadding", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mUploadPriority", new TableInfo.Column("mUploadPriority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mAttachments", new TableInfo.Column("mAttachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mFeedTime", new TableInfo.Column("mFeedTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Primary-key position 1 marks mId as the first and only key column, matching
                // PRIMARY KEY(`mId`) in the CREATE statement.
                _columnsAsset.put("mId", new TableInfo.Column("mId", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAsset.put("mUserId", new TableInfo.Column("mUserId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty foreign-key and index sets are part of the expectation: an index or
                // foreign key added to Asset outside this class makes the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAsset = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAsset = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAsset = new TableInfo("Asset", _columnsAsset, _foreignKeysAsset, _indicesAsset);
                // Reads the live table definition. A missing table yields no columns and therefore
                // fails the comparison.
                final TableInfo _existingAsset = TableInfo.read(_db, "Asset");
                if (! _infoAsset.equals(_existingAsset)) {
                    // The message lists expected and found definitions side by side so the
                    // differing column can be located.
                    return new RoomOpenHelper.ValidationResult(false, "Asset(com.rendania.frame.model.Asset).\n"
                            + " Expected:\n" + _infoAsset + "\n"
                            + " Found:\n" + _existingAsset);
                }
                // Capacity 12 equals the FrameAssetSetting column count; only mId is NOT NULL, so
                // every other field may be stored as null.
                final HashMap<String, TableInfo.Column> _columnsFrameAssetSetting = new HashMap<String, TableInfo.Column>(12);
                _columnsFrameAssetSetting.put("mAssetId", new TableInfo.Column("mAssetId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFrameAssetSetting.put("mFrameId", new TableInfo.Column("mFrameId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFrameAssetSetting.put("mHidden", new TableInfo.Column("mHidden", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFrameAssetSetting.put("mSelected", new TableInfo.Column("mSelected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFrameAssetSetting.put("mReason", new TableInfo.Column("mReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFrameAssetSetting.put("mCreatedAt", new TableInfo.Column("mCreatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFrameAssetSetting.put("mUpdatedAt", new TableInfo.Column("mUpdatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFrameAssetSetting.put("mUpdatedSelectedAt", new TableInfo.Column("mUpdatedSelectedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFrameAssetSetting.put("mUpdatedSelectedAtClient", new TableInfo.Column("mUpdatedSelectedAtClient", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFrameAssetSetting.put("mLastImpressionAt", new TableInfo.Column("mLastImpressionAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // As in Asset, mId is the single primary-key column.
                _columnsFrameAssetSetting.put("mId", new TableInfo.Column("mId", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFrameAssetSetting.put("mUserId", new TableInfo.Column("mUserId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFrameAssetSetting = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFrameAssetSetting = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFrameAssetSetting = new TableInfo("FrameAssetSetting", _columnsFrameAssetSetting, _foreignKeysFrameAssetSetting, _indicesFrameAssetSetting);
                final TableInfo _existingFrameAssetSetting = TableInfo.read(_db, "FrameAssetSetting");
                // Reached only if Asset matched; a FrameAssetSetting mismatch returns before
                // Position is checked.
                if (! _infoFrameAssetSetting.equals(_existingFrameAssetSetting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FrameAssetSetting(com.rendania.frame.model.FrameAssetSetting).\n"
                            + " Expected:\n" + _infoFrameAssetSetting + "\n"
                            + " Found:\n" + _existingFrameAssetSetting);
                }
                // Position's four columns are all NOT NULL, and assetId is key position 1.
                final HashMap<String, TableInfo.Column> _columnsPosition = new HashMap<String, TableInfo.Column>(4);
                _columnsPosition.put("assetId", new TableInfo.Column("assetId", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPosition.put("secondHalf", new TableInfo.Column("secondHalf", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPosition.put("root", new TableInfo.Column("root", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPosition.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPosition = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPosition = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPosition = new TableInfo("Position", _columnsPosition, _foreignKeysPosition, _indicesPosition);
                final TableInfo _existingPosition = TableInfo.read(_db, "Position");
                // Last table checked; any difference in type, nullability or key here fails the
                // open just like the earlier tables.
                if (! _infoPosition.equals(_existingPosition)) {
                    return new RoomOpenHelper.ValidationResult(false, "Position(com.rendania.frame.db.Position).\n"
                            + " Expected:\n" + _infoPosition + "\n"
                            + " Found:\n" + _existingPosition);
                }
                // Reached only when all three tables matched, so the open proceeds with no error
                // message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a4480c229d12ac3a7cb9676073f48645", "52d0c03071f4734eff278d8b3d99c93d");
        // configuration.name selects the database file; the callback above is attached so
        // creation, upgrade and validation run through it.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration decides the concrete SQLite implementation; this
        // method only supplies the configuration.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * The tracker watches exactly the three named tables. A table missing from this list would
     * never notify observers of its changes.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables (no FTS tables) and no views, so both maps are empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Asset","FrameAssetSetting","Position");
    }

    /**
     * The database declares no DAOs, so no DAO needs converters.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // A new empty map is returned on each call.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        return _typeConvertersMap;
    }

    /**
     * Deletes all rows from every table but keeps the schema, then compacts the file.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes run in one transaction, so a failure part-way leaves every table
            // unchanged rather than partly cleared.
            super.beginTransaction();
            // The order of deletes does not matter because no table declares foreign keys.
            _db.execSQL("DELETE FROM `Asset`");
            _db.execSQL("DELETE FROM `FrameAssetSetting`");
            _db.execSQL("DELETE FROM `Position`");
            super.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful rolls back, which is why this sits in
            // finally after the deletes.
            super.endTransaction();
            // A full checkpoint copies write-ahead-log pages into the main file first, so the
            // following VACUUM can reclaim the freed space; the cursor is closed immediately since
            // only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If the caller already held an outer
            // transaction, endTransaction only closed the nested level, so the vacuum is skipped
            // and the file keeps its size.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * No auto-migration specs are required, so Room needs no spec instances for this database.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Returns a new empty list, so Room adds no automatic migrations to any upgrade path.
     */
    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }
}
