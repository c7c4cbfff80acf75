/*
 * Stores and loads DetectedFace records in a SQLite table through Room, turning each entity into
 * eleven columns and back. The constructor builds one insert, one delete and one update statement
 * adapter against the given database. All three adapters and every read share a single
 * FaceConverters instance, which turns bounds, landmarks, dates and features into storable values
 * and back, while UuidConverter handles the id as a blob. Writes run inside an explicit
 * transaction handed to CoroutinesRoom, so each call either commits fully or rolls back. Reads
 * take a pooled query, bind their arguments, and walk the cursor, converting each row into a new
 * DetectedFace before closing the cursor and returning the query to the pool.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rendania.client.persistence.model.DetectedFace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every query method takes a Continuation and returns Object, which is how a Kotlin suspend
 * function looks from Java. The returned value comes straight from CoroutinesRoom.execute, which
 * either finishes the work or resumes the continuation with the result later.
 */
public final class DetectedFaceDao implements DetectedFaceQueries {
  /**
   * The adapters are built against this database in the constructor, so one instance of this class
   * serves only the database passed in.
   */
  public final RoomDatabase __db;

  /**
   * The prepared insert used by insertAll; its bind fills the eleven placeholders in the same
   * column order as the INSERT text.
   */
  public final EntityInsertionAdapter<DetectedFace> __insertionAdapterOfDetectedFace;

  /**
   * Used by deleteFace; it binds only the id, so deletion depends on nothing else in the entity.
   */
  public final EntityDeletionOrUpdateAdapter<DetectedFace> __deletionAdapterOfDetectedFace;

  /**
   * Used by updateFace; it binds twelve values, the eleven column values for SET and then the id
   * again for the WHERE match.
   */
  public final EntityDeletionOrUpdateAdapter<DetectedFace> __updateAdapterOfDetectedFace;

  /**
   * One converter instance is shared by every bind and every read, so what fromRect,
   * fromLandmarks, fromDate and fromFeatures produce on write is exactly what toRect, toLandmarks,
   * toDate and toFeatures receive on read. The field initializer runs before the constructor body,
   * so it exists before any adapter can call it.
   */
  public final FaceConverters __faceConverters = new FaceConverters();

  public DetectedFaceDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDetectedFace = new EntityInsertionAdapter<DetectedFace>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a constraint of the table cancels the statement and
        // throws, instead of replacing or skipping the existing row.
        return "INSERT OR ABORT INTO `DetectedFace` (`id`,`assetIdentifier`,`bounds`,`landmarks`,`leftEyeOpenProbability`,`rightEyeOpenProbability`,`smilingProbability`,`detectedAt`,`clusteredAt`,`features`,`personID`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DetectedFace value) {
        // The id is converted by UuidConverter and bound as a blob with no null check, unlike the
        // nullable columns that follow.
        stmt.bindBlob(1, UuidConverter.fromUuid(value.getId()));
        // A null asset identifier becomes SQL NULL; any other value is bound as text.
        if (value.getAssetIdentifier() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAssetIdentifier());
        }
        // The null check runs on the converter's output, not on the entity field, so any value the
        // converter maps to null is stored as a NULL column.
        final String _tmp_1 = __faceConverters.fromRect(value.getBounds());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2 = __faceConverters.fromLandmarks(value.getLandmarks());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        // The three probabilities are floats widened to double for binding, and the reads narrow
        // them again with getFloat. Every float is exactly representable as a double, so the value
        // round-trips unchanged: 0.7f binds as 0.699999988079071 and reads back as 0.7f.
        stmt.bindDouble(5, value.getLeftEyeOpenProbability());
        stmt.bindDouble(6, value.getRightEyeOpenProbability());
        stmt.bindDouble(7, value.getSmilingProbability());
        // Both timestamps go through the same fromDate conversion, so detectedAt and clusteredAt
        // share one storage form, and a null result becomes SQL NULL.
        final Long _tmp_3 = __faceConverters.fromDate(value.getDetectedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
        final Long _tmp_4 = __faceConverters.fromDate(value.getClusteredAt());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_4);
        }
        final String _tmp_5 = __faceConverters.fromFeatures(value.getFeatures());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        // A null personID stays NULL, which is what getUnassignedFaces and getDistinctPersonIds
        // filter on. A non-null Integer is widened to long for binding.
        if (value.getPersonID() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPersonID());
        }
      }
    };
    this.__deletionAdapterOfDetectedFace = new EntityDeletionOrUpdateAdapter<DetectedFace>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the other fields of the passed entity are ignored. If no row
        // has that id, nothing is removed and no error is raised.
        return "DELETE FROM `DetectedFace` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DetectedFace value) {
        // The id must use the same UuidConverter form as the insert, or the blob comparison in the
        // WHERE clause would match no row.
        stmt.bindBlob(1, UuidConverter.fromUuid(value.getId()));
      }
    };
    this.__updateAdapterOfDetectedFace = new EntityDeletionOrUpdateAdapter<DetectedFace>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose id matches, including setting id to its own
        // value. An entity whose id is not in the table updates zero rows without error.
        return "UPDATE OR ABORT `DetectedFace` SET `id` = ?,`assetIdentifier` = ?,`bounds` = ?,`landmarks` = ?,`leftEyeOpenProbability` = ?,`rightEyeOpenProbability` = ?,`smilingProbability` = ?,`detectedAt` = ?,`clusteredAt` = ?,`features` = ?,`personID` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DetectedFace value) {
        // Placeholders 1 to 11 follow the SET list in the same order as the insert binder. Adding
        // a column means changing both binders and both SQL strings together.
        stmt.bindBlob(1, UuidConverter.fromUuid(value.getId()));
        if (value.getAssetIdentifier() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAssetIdentifier());
        }
        final String _tmp_1 = __faceConverters.fromRect(value.getBounds());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2 = __faceConverters.fromLandmarks(value.getLandmarks());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        stmt.bindDouble(5, value.getLeftEyeOpenProbability());
        stmt.bindDouble(6, value.getRightEyeOpenProbability());
        stmt.bindDouble(7, value.getSmilingProbability());
        final Long _tmp_3 = __faceConverters.fromDate(value.getDetectedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
        final Long _tmp_4 = __faceConverters.fromDate(value.getClusteredAt());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_4);
        }
        final String _tmp_5 = __faceConverters.fromFeatures(value.getFeatures());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        if (value.getPersonID() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPersonID());
        }
        // The twelfth placeholder is the WHERE id. Because it gets the same id as placeholder 1,
        // the row keeps its key after the update.
        stmt.bindBlob(12, UuidConverter.fromUuid(value.getId()));
      }
    };
  }

  /**
   * Reports an empty list of converters to be supplied from outside; this class creates its
   * FaceConverters itself in its field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertAll(final List<DetectedFace> faces,
      final Continuation<? super Unit> param) {
    // The true flag asks CoroutinesRoom to run the callable in a transaction context; the explicit
    // begin and end inside the callable nest within it.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Wrapping the whole batch in one transaction means all faces are kept or none. With three
        // faces where the third breaks a constraint, the exception skips setTransactionSuccessful,
        // and endTransaction then rolls back the first two as well.
        __db.beginTransaction();
        try {
          // Inserts the faces in list order using the one prepared statement. An empty list runs
          // no insert and commits an empty transaction.
          __insertionAdapterOfDetectedFace.insert(faces);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both return and exception; it commits only if setTransactionSuccessful was
          // reached first.
          __db.endTransaction();
        }
      }
    }, param);
  }

  /**
   * Deletes one face by id in its own transaction and suspends until the work is done.
   */
  @Override
  public Object deleteFace(final DetectedFace face, final Continuation<? super Unit> param) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the face's id and runs the delete. The row count it yields is discarded,
          // so callers cannot tell whether a row existed.
          __deletionAdapterOfDetectedFace.handle(face);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, param);
  }

  /**
   * Rewrites one stored face in its own transaction, matched by id.
   */
  @Override
  public Object updateFace(final DetectedFace face, final Continuation<? super Unit> param) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A missing row is not an error and the count is ignored. A constraint failure from OR
          // ABORT propagates only after endTransaction rolls back.
          __updateAdapterOfDetectedFace.handle(face);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, param);
  }

  /**
   * Returns every stored face for one asset identifier; there is no ORDER BY, so the order is
   * whatever SQLite yields.
   */
  @Override
  public Object getFacesByAsset(final String assetIdentifier,
      final Continuation<? super List<DetectedFace>> param) {
    // This is plain equality, and SQL never treats a comparison with NULL as true. Passing null
    // therefore binds NULL and returns an empty list, not the faces that have no asset.
    final String _sql = "SELECT * FROM DetectedFace WHERE assetIdentifier = ?";
    // The statement comes from a shared pool and is sized for one argument. It is returned to the
    // pool inside call's finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (assetIdentifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, assetIdentifier);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means the read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DetectedFace>>() {
      @Override
      public List<DetectedFace> call() throws Exception {
        // The statement is executed inside call, so it runs on the context chosen by
        // CoroutinesRoom rather than on the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop. Because the query selects
          // *, the lookup works whatever the column order in the table is, and a missing column
          // makes getColumnIndexOrThrow throw before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAssetIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "assetIdentifier");
          final int _cursorIndexOfBounds = CursorUtil.getColumnIndexOrThrow(_cursor, "bounds");
          final int _cursorIndexOfLandmarks = CursorUtil.getColumnIndexOrThrow(_cursor, "landmarks");
          final int _cursorIndexOfLeftEyeOpenProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "leftEyeOpenProbability");
          final int _cursorIndexOfRightEyeOpenProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "rightEyeOpenProbability");
          final int _cursorIndexOfSmilingProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "smilingProbability");
          final int _cursorIndexOfDetectedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "detectedAt");
          final int _cursorIndexOfClusteredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "clusteredAt");
          final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
          final int _cursorIndexOfPersonID = CursorUtil.getColumnIndexOrThrow(_cursor, "personID");
          // getCount only sets the initial capacity. An empty result still gives an empty list,
          // never null.
          final List<DetectedFace> _result = new ArrayList<DetectedFace>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpId;
            // The id blob is read without an isNull check, so toUuid is handed whatever getBlob
            // returns.
            _tmpId = UuidConverter.toUuid(_cursor.getBlob(_cursorIndexOfId));
            final String _tmpAssetIdentifier;
            // Nullable text columns are tested with isNull before reading, mirroring the null
            // binding in the insert and update binders.
            if (_cursor.isNull(_cursorIndexOfAssetIdentifier)) {
              _tmpAssetIdentifier = null;
            } else {
              _tmpAssetIdentifier = _cursor.getString(_cursorIndexOfAssetIdentifier);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBounds)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfBounds);
            }
            // toRect receives either the stored text or null, so how a missing rectangle comes
            // back is decided by FaceConverters.
            final Rect _tmpBounds = __faceConverters.toRect(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLandmarks)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfLandmarks);
            }
            final List<PointF> _tmpLandmarks = __faceConverters.toLandmarks(_tmp_2);
            final float _tmpLeftEyeOpenProbability;
            // The probabilities are read as floats with no null check, matching how they are
            // always bound with bindDouble.
            _tmpLeftEyeOpenProbability = _cursor.getFloat(_cursorIndexOfLeftEyeOpenProbability);
            final float _tmpRightEyeOpenProbability;
            _tmpRightEyeOpenProbability = _cursor.getFloat(_cursorIndexOfRightEyeOpenProbability);
            final float _tmpSmilingProbability;
            _tmpSmilingProbability = _cursor.getFloat(_cursorIndexOfSmilingProbability);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDetectedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDetectedAt);
            }
            // A NULL column reaches toDate as a null Long, the same way a null from fromDate was
            // stored.
            final Date _tmpDetectedAt = __faceConverters.toDate(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfClusteredAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfClusteredAt);
            }
            final Date _tmpClusteredAt = __faceConverters.toDate(_tmp_4);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFeatures)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
            }
            final List<Float> _tmpFeatures = __faceConverters.toFeatures(_tmp_5);
            final Integer _tmpPersonID;
            if (_cursor.isNull(_cursorIndexOfPersonID)) {
              _tmpPersonID = null;
            } else {
              // Values were written with bindLong from an Integer, so reading them with getInt
              // returns the same number.
              _tmpPersonID = _cursor.getInt(_cursorIndexOfPersonID);
            }
            // The eleven values must stay in the order the DetectedFace constructor takes them; a
            // swapped pair of same-typed arguments, such as the two eye probabilities, would
            // compile but silently mix up the data.
            _result.add(new DetectedFace(_tmpId,_tmpAssetIdentifier,_tmpBounds,_tmpLandmarks,_tmpLeftEyeOpenProbability,_tmpRightEyeOpenProbability,_tmpSmilingProbability,_tmpDetectedAt,_tmpClusteredAt,_tmpFeatures,_tmpPersonID));
          }
          return _result;
        } finally {
          // The cursor is closed first and then the pooled statement is released, both on normal
          // return and when converting a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, param);
  }

  /**
   * Returns faces never clustered, oldest detection first, capped at limit rows.
   */
  @Override
  public Object getOldestUnclustered(final int limit,
      final Continuation<? super List<DetectedFace>> param) {
    // SQLite sorts NULL before any value in ascending order, so faces with no detectedAt come
    // first. In SQLite a negative LIMIT means no limit, and a limit of 0 gives an empty list. With
    // limit 5 and three matching rows, all three are returned.
    final String _sql = "SELECT * FROM DetectedFace WHERE clusteredAt IS NULL ORDER BY detectedAt ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int limit is widened to long for binding.
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DetectedFace>>() {
      @Override
      public List<DetectedFace> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAssetIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "assetIdentifier");
          final int _cursorIndexOfBounds = CursorUtil.getColumnIndexOrThrow(_cursor, "bounds");
          final int _cursorIndexOfLandmarks = CursorUtil.getColumnIndexOrThrow(_cursor, "landmarks");
          final int _cursorIndexOfLeftEyeOpenProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "leftEyeOpenProbability");
          final int _cursorIndexOfRightEyeOpenProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "rightEyeOpenProbability");
          final int _cursorIndexOfSmilingProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "smilingProbability");
          final int _cursorIndexOfDetectedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "detectedAt");
          final int _cursorIndexOfClusteredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "clusteredAt");
          final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
          final int _cursorIndexOfPersonID = CursorUtil.getColumnIndexOrThrow(_cursor, "personID");
          final List<DetectedFace> _result = new ArrayList<DetectedFace>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpId;
            _tmpId = UuidConverter.toUuid(_cursor.getBlob(_cursorIndexOfId));
            final String _tmpAssetIdentifier;
            if (_cursor.isNull(_cursorIndexOfAssetIdentifier)) {
              _tmpAssetIdentifier = null;
            } else {
              _tmpAssetIdentifier = _cursor.getString(_cursorIndexOfAssetIdentifier);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBounds)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfBounds);
            }
            final Rect _tmpBounds = __faceConverters.toRect(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLandmarks)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfLandmarks);
            }
            final List<PointF> _tmpLandmarks = __faceConverters.toLandmarks(_tmp_2);
            final float _tmpLeftEyeOpenProbability;
            _tmpLeftEyeOpenProbability = _cursor.getFloat(_cursorIndexOfLeftEyeOpenProbability);
            final float _tmpRightEyeOpenProbability;
            _tmpRightEyeOpenProbability = _cursor.getFloat(_cursorIndexOfRightEyeOpenProbability);
            final float _tmpSmilingProbability;
            _tmpSmilingProbability = _cursor.getFloat(_cursorIndexOfSmilingProbability);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDetectedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDetectedAt);
            }
            final Date _tmpDetectedAt = __faceConverters.toDate(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfClusteredAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfClusteredAt);
            }
            // The WHERE clause makes clusteredAt NULL on every row here, so each returned face
            // gets whatever toDate makes of null.
            final Date _tmpClusteredAt = __faceConverters.toDate(_tmp_4);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFeatures)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
            }
            final List<Float> _tmpFeatures = __faceConverters.toFeatures(_tmp_5);
            final Integer _tmpPersonID;
            if (_cursor.isNull(_cursorIndexOfPersonID)) {
              _tmpPersonID = null;
            } else {
              _tmpPersonID = _cursor.getInt(_cursorIndexOfPersonID);
            }
            // Built exactly as in getFacesByAsset; any change to the row mapping must be repeated
            // in all four face queries.
            _result.add(new DetectedFace(_tmpId,_tmpAssetIdentifier,_tmpBounds,_tmpLandmarks,_tmpLeftEyeOpenProbability,_tmpRightEyeOpenProbability,_tmpSmilingProbability,_tmpDetectedAt,_tmpClusteredAt,_tmpFeatures,_tmpPersonID));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, param);
  }

  /**
   * Returns up to limit faces assigned to one person, chosen at random.
   */
  @Override
  public Object getRandomFacesForPerson(final int personId, final int limit,
      final Continuation<? super List<DetectedFace>> param) {
    // ORDER BY RANDOM() orders every row for this person before LIMIT keeps the first few. Two
    // calls can therefore return different faces, and the cost grows with the person's total face
    // count, not with limit. A person with 40 faces and limit 10 yields 10 of the 40.
    final String _sql = "SELECT * FROM DetectedFace WHERE personID = ? ORDER BY RANDOM() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The two placeholders are bound in the order they appear in the SQL: personId first, then
    // limit.
    _statement.bindLong(_argIndex, personId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DetectedFace>>() {
      @Override
      public List<DetectedFace> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAssetIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "assetIdentifier");
          final int _cursorIndexOfBounds = CursorUtil.getColumnIndexOrThrow(_cursor, "bounds");
          final int _cursorIndexOfLandmarks = CursorUtil.getColumnIndexOrThrow(_cursor, "landmarks");
          final int _cursorIndexOfLeftEyeOpenProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "leftEyeOpenProbability");
          final int _cursorIndexOfRightEyeOpenProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "rightEyeOpenProbability");
          final int _cursorIndexOfSmilingProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "smilingProbability");
          final int _cursorIndexOfDetectedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "detectedAt");
          final int _cursorIndexOfClusteredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "clusteredAt");
          final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
          final int _cursorIndexOfPersonID = CursorUtil.getColumnIndexOrThrow(_cursor, "personID");
          final List<DetectedFace> _result = new ArrayList<DetectedFace>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpId;
            _tmpId = UuidConverter.toUuid(_cursor.getBlob(_cursorIndexOfId));
            final String _tmpAssetIdentifier;
            if (_cursor.isNull(_cursorIndexOfAssetIdentifier)) {
              _tmpAssetIdentifier = null;
            } else {
              _tmpAssetIdentifier = _cursor.getString(_cursorIndexOfAssetIdentifier);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBounds)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfBounds);
            }
            final Rect _tmpBounds = __faceConverters.toRect(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLandmarks)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfLandmarks);
            }
            final List<PointF> _tmpLandmarks = __faceConverters.toLandmarks(_tmp_2);
            final float _tmpLeftEyeOpenProbability;
            _tmpLeftEyeOpenProbability = _cursor.getFloat(_cursorIndexOfLeftEyeOpenProbability);
            final float _tmpRightEyeOpenProbability;
            _tmpRightEyeOpenProbability = _cursor.getFloat(_cursorIndexOfRightEyeOpenProbability);
            final float _tmpSmilingProbability;
            _tmpSmilingProbability = _cursor.getFloat(_cursorIndexOfSmilingProbability);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDetectedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDetectedAt);
            }
            final Date _tmpDetectedAt = __faceConverters.toDate(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfClusteredAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfClusteredAt);
            }
            final Date _tmpClusteredAt = __faceConverters.toDate(_tmp_4);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFeatures)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
            }
            final List<Float> _tmpFeatures = __faceConverters.toFeatures(_tmp_5);
            final Integer _tmpPersonID;
            if (_cursor.isNull(_cursorIndexOfPersonID)) {
              _tmpPersonID = null;
            } else {
              // The WHERE clause fixes personID to personId, so each face here carries that value.
              _tmpPersonID = _cursor.getInt(_cursorIndexOfPersonID);
            }
            _result.add(new DetectedFace(_tmpId,_tmpAssetIdentifier,_tmpBounds,_tmpLandmarks,_tmpLeftEyeOpenProbability,_tmpRightEyeOpenProbability,_tmpSmilingProbability,_tmpDetectedAt,_tmpClusteredAt,_tmpFeatures,_tmpPersonID));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, param);
  }

  /**
   * Returns every face that has features but no person, in no set order.
   */
  @Override
  public Object getUnassignedFaces(final Continuation<? super List<DetectedFace>> param) {
    // Faces with a NULL features column are skipped, so toFeatures below always receives stored
    // text. There is no LIMIT, so all such rows are loaded into memory at once.
    final String _sql = "SELECT * FROM DetectedFace WHERE personID IS NULL AND features IS NOT NULL";
    // Zero arguments, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DetectedFace>>() {
      @Override
      public List<DetectedFace> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAssetIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "assetIdentifier");
          final int _cursorIndexOfBounds = CursorUtil.getColumnIndexOrThrow(_cursor, "bounds");
          final int _cursorIndexOfLandmarks = CursorUtil.getColumnIndexOrThrow(_cursor, "landmarks");
          final int _cursorIndexOfLeftEyeOpenProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "leftEyeOpenProbability");
          final int _cursorIndexOfRightEyeOpenProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "rightEyeOpenProbability");
          final int _cursorIndexOfSmilingProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "smilingProbability");
          final int _cursorIndexOfDetectedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "detectedAt");
          final int _cursorIndexOfClusteredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "clusteredAt");
          final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
          final int _cursorIndexOfPersonID = CursorUtil.getColumnIndexOrThrow(_cursor, "personID");
          final List<DetectedFace> _result = new ArrayList<DetectedFace>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpId;
            _tmpId = UuidConverter.toUuid(_cursor.getBlob(_cursorIndexOfId));
            final String _tmpAssetIdentifier;
            if (_cursor.isNull(_cursorIndexOfAssetIdentifier)) {
              _tmpAssetIdentifier = null;
            } else {
              _tmpAssetIdentifier = _cursor.getString(_cursorIndexOfAssetIdentifier);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBounds)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfBounds);
            }
            final Rect _tmpBounds = __faceConverters.toRect(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLandmarks)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfLandmarks);
            }
            final List<PointF> _tmpLandmarks = __faceConverters.toLandmarks(_tmp_2);
            final float _tmpLeftEyeOpenProbability;
            _tmpLeftEyeOpenProbability = _cursor.getFloat(_cursorIndexOfLeftEyeOpenProbability);
            final float _tmpRightEyeOpenProbability;
            _tmpRightEyeOpenProbability = _cursor.getFloat(_cursorIndexOfRightEyeOpenProbability);
            final float _tmpSmilingProbability;
            _tmpSmilingProbability = _cursor.getFloat(_cursorIndexOfSmilingProbability);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDetectedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDetectedAt);
            }
            final Date _tmpDetectedAt = __faceConverters.toDate(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfClusteredAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfClusteredAt);
            }
            final Date _tmpClusteredAt = __faceConverters.toDate(_tmp_4);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFeatures)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
            }
            final List<Float> _tmpFeatures = __faceConverters.toFeatures(_tmp_5);
            final Integer _tmpPersonID;
            if (_cursor.isNull(_cursorIndexOfPersonID)) {
              _tmpPersonID = null;
            } else {
              _tmpPersonID = _cursor.getInt(_cursorIndexOfPersonID);
            }
            _result.add(new DetectedFace(_tmpId,_tmpAssetIdentifier,_tmpBounds,_tmpLandmarks,_tmpLeftEyeOpenProbability,_tmpRightEyeOpenProbability,_tmpSmilingProbability,_tmpDetectedAt,_tmpClusteredAt,_tmpFeatures,_tmpPersonID));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, param);
  }

  /**
   * Lists each person ID that appears on at least one stored face.
   */
  @Override
  public Object getDistinctPersonIds(final Continuation<? super List<Integer>> param) {
    // DISTINCT plus IS NOT NULL yields each assigned person ID once. With no ORDER BY, the order
    // of the IDs is left to SQLite.
    final String _sql = "SELECT DISTINCT personID FROM DetectedFace WHERE personID IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The query has a single column, so it is read by position 0 instead of through a name
          // lookup.
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Integer _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the statement is returned to the pool, on every exit path.
          _cursor.close();
          _statement.release();
        }
      }
    }, param);
  }
}
