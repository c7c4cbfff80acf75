/*
 * Backs a Room database with one table, PendingCaption, keyed by asset identifier and holding a
 * frame id, caption text and creation time. createOpenHelper wires a delegate into Room's open
 * helper. On a fresh file the delegate creates the table and the room_master_table identity row;
 * on open it stores the database and starts invalidation tracking; and it checks the live schema
 * against the expected columns. The invalidation tracker watches PendingCaption so that observers
 * of that table learn of writes. The DAO is built on its first request and shared after that.
 */
package com.rendania.client.persistence;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import unnamed.PendingAttachmentDao;
import unnamed.PendingCaptionDaoImpl;

public final class PendingAttachmentDatabase_Impl extends PendingAttachmentDatabase {
	/**
	 * Read outside the lock in getPendingAttachmentDao. It is volatile so that a thread seeing it
	 * non-null also sees the fully built DAO.
	 */
	public volatile PendingAttachmentDao pendingCaptionDao;

	@Override
	public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
		// Schema version 1. The two strings after the delegate are the hashes Room compares with
		// the identity stored in room_master_table when opening, so the table statements, the
		// validation below and these hashes have to describe the same schema.
		final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				_db.execSQL("CREATE TABLE IF NOT EXISTS `PendingCaption` (`assetIdentifier` TEXT NOT NULL, `frameID` BLOB NOT NULL, `text` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`assetIdentifier`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// The fixed row 42 holds the schema identity. It must equal the first hash passed
				// to RoomOpenHelper, or opening fails.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '84e18e8e0021ce8f28dbfbc1d9267c4d')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Drops the table before forwarding to each registered callback's onDestructiveMigration.
				_db.execSQL("DROP TABLE IF EXISTS `PendingCaption`");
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
				// The database is assigned before the invalidation tracker is set up and before
				// callbacks run, so both can already use it.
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
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
				final HashMap<String, TableInfo.Column> _columnsPendingCaption = new HashMap<String, TableInfo.Column>(4);
				// Each Column gives the name, SQL type, not-null flag and primary key position.
				// assetIdentifier is position 1 and the only key column; 0 marks a column outside
				// the key.
				_columnsPendingCaption.put("assetIdentifier", new TableInfo.Column("assetIdentifier", "TEXT", true, 1, null, 1));
				_columnsPendingCaption.put("frameID", new TableInfo.Column("frameID", "BLOB", true, 0, null, 1));
				_columnsPendingCaption.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
				_columnsPendingCaption.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysPendingCaption = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesPendingCaption = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoPendingCaption = new TableInfo("PendingCaption", _columnsPendingCaption, _foreignKeysPendingCaption, _indicesPendingCaption);
				final TableInfo _existingPendingCaption = TableInfo.read(_db, "PendingCaption");
				// Any difference in columns, types, nullability or keys returns a failed result
				// whose message shows the expected and found layouts.
				if (!_infoPendingCaption.equals(_existingPendingCaption)) {
					return new RoomOpenHelper.ValidationResult(false, "PendingCaption(com.rendania.client.persistence.model.PendingCaption).\n"
							+ " Expected:\n" + _infoPendingCaption + "\n"
							+ " Found:\n" + _existingPendingCaption);
				}
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "84e18e8e0021ce8f28dbfbc1d9267c4d", "e44cc5ab164e8d2656ae317620576113");
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
		final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	public InvalidationTracker createInvalidationTracker() {
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PendingCaption");
	}

	@Override
	public void clearAllTables() {
		// Fails when called on the main thread unless the database allows main-thread queries,
		// since the delete and VACUUM do blocking I/O.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			_db.execSQL("DELETE FROM `PendingCaption`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// After the transaction ends, a full WAL checkpoint writes the log back into the main
			// file, and VACUUM then reclaims the freed pages. VACUUM is skipped while an outer
			// transaction is still open, because SQLite refuses it inside one.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
		final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
		// Maps the DAO type to the converter classes its implementation needs, so Room can check
		// that they were supplied when the database was built.
		_typeConvertersMap.put(PendingAttachmentDao.class, PendingCaptionDaoImpl.getRequiredConverters());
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
	public PendingAttachmentDao getPendingAttachmentDao() {
		// The unlocked read handles the common case. The re-check inside the lock keeps this to
		// one PendingCaptionDaoImpl per database, even when several threads call at once.
		if (pendingCaptionDao != null) {
			return pendingCaptionDao;
		} else {
			synchronized(this) {
				if(pendingCaptionDao == null) {
					pendingCaptionDao = new PendingCaptionDaoImpl(this);
				}
				return pendingCaptionDao;
			}
		}
	}
}
