/*
 * Backs a Room database at schema version 5 with three tables. DetectionRecord is keyed by asset
 * identifier and holds a processedAt time. DetectedFace is keyed by a blob id and holds bounds,
 * landmarks, eye and smile probabilities, detectedAt, and nullable clusteredAt, features and
 * personID. Person holds only an integer id. createOpenHelper creates these tables on a fresh
 * file, records the schema identity, points Room at the opened database and validates each table's
 * live layout in turn. The invalidation tracker watches all three tables, clearAllTables empties
 * them together, and three DAO objects are built on first request and cached in volatile fields.
 */
package com.rendania.client.persistence;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import unnamed.DetectedFaceDao;
import unnamed.DetectedFaceQueries;
import unnamed.FaceDao;
import unnamed.FaceDaoImpl;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import unnamed.PersonDao;
import unnamed.PersonQueries;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;

public final class PeopleSearchDatabase_Impl extends PeopleSearchDatabase {
	/**
	 * Go by the declared types: detectedFaceDao holds the FaceDao, detectionRecordDao holds the
	 * DetectedFaceQueries and personDao holds the PersonQueries. All three are volatile for the
	 * double-checked locking in the getters.
	 */
	public volatile FaceDao detectedFaceDao;

	public volatile DetectedFaceQueries detectionRecordDao;

	public volatile PersonQueries personDao;

	@Override
	public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
		// Schema version 5. The hashes passed with the delegate are what Room compares against the
		// identity in room_master_table, so the statements below, onValidateSchema and these
		// hashes have to describe the same schema, or opening fails.
		final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				_db.execSQL("CREATE TABLE IF NOT EXISTS `DetectionRecord` (`assetIdentifier` TEXT NOT NULL, `processedAt` INTEGER NOT NULL, PRIMARY KEY(`assetIdentifier`))");
				// clusteredAt, features and personID are the only columns without NOT NULL, so
				// rows can be stored with them empty. The validation below expects exactly this.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `DetectedFace` (`id` BLOB NOT NULL, `assetIdentifier` TEXT NOT NULL, `bounds` TEXT NOT NULL, `landmarks` TEXT NOT NULL, `leftEyeOpenProbability` REAL NOT NULL, `rightEyeOpenProbability` REAL NOT NULL, `smilingProbability` REAL NOT NULL, `detectedAt` INTEGER NOT NULL, `clusteredAt` INTEGER, `features` TEXT, `personID` INTEGER, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Person` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Stores the identity hash in the fixed row 42. It must equal the first hash given
				// to RoomOpenHelper.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0fdc2c728fca14fc7838cece5cbbc4b0')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Drops all three tables, then forwards to each registered callback's onDestructiveMigration.
				_db.execSQL("DROP TABLE IF EXISTS `DetectionRecord`");
				_db.execSQL("DROP TABLE IF EXISTS `DetectedFace`");
				_db.execSQL("DROP TABLE IF EXISTS `Person`");
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onDestructiveMigration(_db);
					}
				}
			}

			@Override
			public void onCreate(SupportSQLiteDatabase _db) {
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// Set before the invalidation tracker and the callbacks run, so they see the open
				// database.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db) {
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db) {
				// Drops Room's full-text sync triggers once a migration finishes.
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
				final HashMap<String, TableInfo.Column> _columnsDetectionRecord = new HashMap<String, TableInfo.Column>(2);
				_columnsDetectionRecord.put("assetIdentifier", new TableInfo.Column("assetIdentifier", "TEXT", true, 1, null, 1));
				_columnsDetectionRecord.put("processedAt", new TableInfo.Column("processedAt", "INTEGER", true, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysDetectionRecord = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesDetectionRecord = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoDetectionRecord = new TableInfo("DetectionRecord", _columnsDetectionRecord, _foreignKeysDetectionRecord, _indicesDetectionRecord);
				final TableInfo _existingDetectionRecord = TableInfo.read(_db, "DetectionRecord");
				// Tables are checked in order, and the first mismatch returns at once. A failure
				// message therefore names only one table, even when several differ.
				if (!_infoDetectionRecord.equals(_existingDetectionRecord)) {
					return new RoomOpenHelper.ValidationResult(false, "DetectionRecord(com.rendania.client.persistence.model.DetectionRecord).\n"
							+ " Expected:\n" + _infoDetectionRecord + "\n"
							+ " Found:\n" + _existingDetectionRecord);
				}
				final HashMap<String, TableInfo.Column> _columnsDetectedFace = new HashMap<String, TableInfo.Column>(11);
				// id is a BLOB primary key at position 1. Every other column uses 0, meaning it is
				// not part of the key.
				_columnsDetectedFace.put("id", new TableInfo.Column("id", "BLOB", true, 1, null, 1));
				_columnsDetectedFace.put("assetIdentifier", new TableInfo.Column("assetIdentifier", "TEXT", true, 0, null, 1));
				_columnsDetectedFace.put("bounds", new TableInfo.Column("bounds", "TEXT", true, 0, null, 1));
				_columnsDetectedFace.put("landmarks", new TableInfo.Column("landmarks", "TEXT", true, 0, null, 1));
				_columnsDetectedFace.put("leftEyeOpenProbability", new TableInfo.Column("leftEyeOpenProbability", "REAL", true, 0, null, 1));
				_columnsDetectedFace.put("rightEyeOpenProbability", new TableInfo.Column("rightEyeOpenProbability", "REAL", true, 0, null, 1));
				_columnsDetectedFace.put("smilingProbability", new TableInfo.Column("smilingProbability", "REAL", true, 0, null, 1));
				_columnsDetectedFace.put("detectedAt", new TableInfo.Column("detectedAt", "INTEGER", true, 0, null, 1));
				// The false not-null flag must match the nullable column created above, or
				// validation reports a mismatch for DetectedFace.
				_columnsDetectedFace.put("clusteredAt", new TableInfo.Column("clusteredAt", "INTEGER", false, 0, null, 1));
				_columnsDetectedFace.put("features", new TableInfo.Column("features", "TEXT", false, 0, null, 1));
				_columnsDetectedFace.put("personID", new TableInfo.Column("personID", "INTEGER", false, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysDetectedFace = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesDetectedFace = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoDetectedFace = new TableInfo("DetectedFace", _columnsDetectedFace, _foreignKeysDetectedFace, _indicesDetectedFace);
				final TableInfo _existingDetectedFace = TableInfo.read(_db, "DetectedFace");
				if (!_infoDetectedFace.equals(_existingDetectedFace)) {
					return new RoomOpenHelper.ValidationResult(false, "DetectedFace(com.rendania.client.persistence.model.DetectedFace).\n"
							+ " Expected:\n" + _infoDetectedFace + "\n"
							+ " Found:\n" + _existingDetectedFace);
				}
				final HashMap<String, TableInfo.Column> _columnsPerson = new HashMap<String, TableInfo.Column>(1);
				_columnsPerson.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysPerson = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesPerson = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoPerson = new TableInfo("Person", _columnsPerson, _foreignKeysPerson, _indicesPerson);
				final TableInfo _existingPerson = TableInfo.read(_db, "Person");
				if (!_infoPerson.equals(_existingPerson)) {
					return new RoomOpenHelper.ValidationResult(false, "Person(com.rendania.client.persistence.model.Person).\n"
							+ " Expected:\n" + _infoPerson + "\n"
							+ " Found:\n" + _existingPerson);
				}
				// Reached only when all three tables match their expected layouts.
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "0fdc2c728fca14fc7838cece5cbbc4b0", "9b07eb46d06cb9c0576ed9338f00874b");
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
		final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	public InvalidationTracker createInvalidationTracker() {
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		// Observers registered on any of these three names are notified when writes touch that
		// table.
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DetectionRecord","DetectedFace","Person");
	}

	@Override
	public void clearAllTables() {
		// Fails when called on the main thread unless the database allows main-thread queries.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// All three deletes share one transaction. Either every table is emptied or, if a
			// delete throws, none of them are.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `DetectionRecord`");
			_db.execSQL("DELETE FROM `DetectedFace`");
			_db.execSQL("DELETE FROM `Person`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// The checkpoint and VACUUM run in finally, after endTransaction, so they happen even
			// when a delete threw. VACUUM runs only outside a transaction, because SQLite refuses
			// it inside one.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
		final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
		// Room uses this map to check that every converter class each DAO implementation needs was
		// registered when the database was built. PersonQueries maps to the list from
		// PersonDao.emptyClassList().
		_typeConvertersMap.put(FaceDao.class, FaceDaoImpl.getRequiredConverters());
		_typeConvertersMap.put(DetectedFaceQueries.class, DetectedFaceDao.getRequiredConverters());
		_typeConvertersMap.put(PersonQueries.class, PersonDao.emptyClassList());
		return _typeConvertersMap;
	}

	@Override
	public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
		final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
		return _autoMigrationSpecsSet;
	}

	@Override
	public List<Migration> getAutoMigrations(
			Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
		final List<Migration> _autoMigrations = new ArrayList<Migration>();
		return _autoMigrations;
	}

	@Override
	public DetectedFaceQueries getPersonDao() {
		// Returns the DetectedFaceQueries held in detectionRecordDao, built as a DetectedFaceDao.
		// The locked re-check keeps it to one instance even when several threads call at once.
		if (detectionRecordDao != null) {
			return detectionRecordDao;
		} else {
			synchronized(this) {
				if(detectionRecordDao == null) {
					detectionRecordDao = new DetectedFaceDao(this);
				}
				return detectionRecordDao;
			}
		}
	}

	@Override
	public FaceDao getFaceDao() {
		// Uses the same double-checked pattern, building a FaceDaoImpl into detectedFaceDao on
		// first use.
		if (detectedFaceDao != null) {
			return detectedFaceDao;
		} else {
			synchronized(this) {
				if(detectedFaceDao == null) {
					detectedFaceDao = new FaceDaoImpl(this);
				}
				return detectedFaceDao;
			}
		}
	}

	/**
	 * Returns the PersonQueries held in personDao, created as a PersonDao.
	 */
	@Override
	public PersonQueries getSearchDao() {
		// The lock is this database object, shared with the other two getters, so first calls to
		// different getters wait on each other.
		if (personDao != null) {
			return personDao;
		} else {
			synchronized(this) {
				if(personDao == null) {
					personDao = new PersonDao(this);
				}
				return personDao;
			}
		}
	}
}
