/*
 * Stores, reads and deletes PendingCaption rows in a Room database, and every operation returns
 * through CoroutinesRoom.execute as a Kotlin suspend result. The constructor prepares one
 * insertion adapter and two reusable delete statements, and each read builds a pooled
 * RoomSQLiteQuery per call. Writes run with the transaction flag set and wrap their work in begin,
 * mark-successful and end calls, so a failure rolls the change back. Reads run without that flag
 * and map each cursor row to a PendingCaption, with frameID going through UuidConverter and
 * createdAt through the shared DateConverter. The static accessors let the anonymous callables
 * reach the instance fields.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.rendania.client.persistence.model.PendingCaption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PendingCaptionDaoImpl implements PendingAttachmentDao {
   /**
    * Shared by the insert binding and every read mapping to turn createdAt between Date and Long,
    * so both directions depend on this one converter.
    */
   public final DateConverter converter = new DateConverter();
   public final RoomDatabase database;
   /**
    * Built once per DAO; Room compiles the INSERT on first use and reuses it, binding a fresh
    * entity on each insert call.
    */
   public final EntityInsertionAdapter<PendingCaption> insertAdapter;
   /**
    * Reusable compiled DELETE statements; each call must acquire one, bind it, and release it in a
    * finally block so later calls can reuse it.
    */
   public final SharedSQLiteStatement deleteByAssetStatement;
   public final SharedSQLiteStatement deleteByAssetAndFrameStatement;

   public PendingCaptionDaoImpl(RoomDatabase database) {
      this.database = database;
      this.insertAdapter = new EntityInsertionAdapter<PendingCaption>(database) {
         @Override
         protected String createQuery() {
            // INSERT OR ABORT makes a constraint conflict throw and abort the statement rather
            // than replace or skip the existing row; the four placeholders follow the column list
            // order bound below.
            return "INSERT OR ABORT INTO `PendingCaption` (`assetIdentifier`,`frameID`,`text`,`createdAt`) VALUES (?,?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, PendingCaption entity) {
            // Placeholder indexes are 1-based and match the column list: 1 assetIdentifier, 2
            // frameID, 3 text, 4 createdAt; a null string is bound as SQL NULL rather than passed
            // to bindString.
            if (entity.getAssetIdentifier() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getAssetIdentifier());
            }

            // frameID is stored as the blob from UuidConverter.fromUuid, the same form the delete
            // and select methods bind when filtering by frame, so matching depends on identical
            // bytes.
            statement.bindBlob(2, UuidConverter.fromUuid(entity.getFrameID()));
            if (entity.getText() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getText());
            }

            // A null from the converter is stored as SQL NULL; otherwise the Long is unboxed into
            // the INTEGER binding.
            final Long _tmp = PendingCaptionDaoImpl.this.converter.toLong(entity.getCreatedAt());
            if (_tmp == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, _tmp);
            }

         }
      };
      this.deleteByAssetStatement = new SharedSQLiteStatement(database) {
         @Override
         protected String createQuery() {
            return "DELETE FROM PendingCaption WHERE assetIdentifier = ?";
         }
      };
      this.deleteByAssetAndFrameStatement = new SharedSQLiteStatement(database) {
         @Override
         protected String createQuery() {
            return "DELETE FROM PendingCaption WHERE assetIdentifier = ? AND frameID = ?";
         }
      };
   }

   /**
    * Static accessors used by the anonymous Callable classes below to reach this instance's fields
    * through PendingCaptionDaoImpl.this.
    */
   public static DateConverter getConverter(PendingCaptionDaoImpl dao) {
      return dao.converter;
   }

   public static RoomDatabase getDatabase(PendingCaptionDaoImpl dao) {
      return dao.database;
   }

   public static EntityInsertionAdapter getInsertAdapter(PendingCaptionDaoImpl dao) {
      return dao.insertAdapter;
   }

   public static SharedSQLiteStatement getDeleteByAssetStatement(PendingCaptionDaoImpl dao) {
      return dao.deleteByAssetStatement;
   }

   public static SharedSQLiteStatement getDeleteByAssetAndFrameStatement(PendingCaptionDaoImpl dao) {
      return dao.deleteByAssetAndFrameStatement;
   }

   // This DAO needs no type converters.
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   /**
    * Returns Object as the compiled form of a Kotlin suspend function does: either the Unit result
    * or a suspension marker, with completion delivered to continuation.
    */
   @Override
   public Object insert(final PendingCaption photoKey, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // The explicit transaction brackets the insert: if insert throws,
            // setTransactionSuccessful is skipped, endTransaction in the finally rolls back, and
            // the exception reaches the caller's coroutine instead of result.
            PendingCaptionDaoImpl.getDatabase(PendingCaptionDaoImpl.this).beginTransaction();

            Unit result;
            try {
               PendingCaptionDaoImpl.getInsertAdapter(PendingCaptionDaoImpl.this).insert(photoKey);
               PendingCaptionDaoImpl.getDatabase(PendingCaptionDaoImpl.this).setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               PendingCaptionDaoImpl.getDatabase(PendingCaptionDaoImpl.this).endTransaction();
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Reads every row whose assetIdentifier equals the argument; a null argument is bound as NULL,
    * and because assetIdentifier = NULL is never true in SQL, it yields an empty list, not the
    * rows with a null identifier.
    */
   @Override
   public Object getByAsset(final String assetIdentifier, Continuation<? super List<PendingCaption>> continuation) {
      // acquire takes a query object from Room's shared pool sized for one argument; it is bound
      // here on the calling thread and released once, in the callable's finally, after which it
      // must not be touched.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PendingCaption WHERE assetIdentifier = ?", 1);
      int _argIndex = 1;
      if (assetIdentifier == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, assetIdentifier);
      }

      // The signal is handed to CoroutinesRoom.execute so that cancelling the calling coroutine
      // can cancel the running read.
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<PendingCaption>>() {
         @Override
         public List<PendingCaption> call() {
            // Runs the bound query without a transaction; the cursor is read to the end and closed
            // here, so the returned list holds no reference to it.
            Cursor _cursor = DBUtil.query(PendingCaptionDaoImpl.getDatabase(PendingCaptionDaoImpl.this), _statement, false, null);

            List<PendingCaption> list;
            try {
               // Columns are located by name, so SELECT * column order does not matter; if a
               // column is missing, getColumnIndexOrThrow throws instead of reading the wrong one.
               int _cursorIndexOfAssetIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "assetIdentifier");
               int _cursorIndexOfFrameID = CursorUtil.getColumnIndexOrThrow(_cursor, "frameID");
               int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
               int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               // Presized to the row count; with no matching rows the loop exits at once and an
               // empty list, never null, is returned.
               ArrayList<PendingCaption> result = new ArrayList<>(_cursor.getCount());

               while(true) {
                  if (!_cursor.moveToNext()) {
                     list = result;
                     break;
                  }

                  String _tmpAssetIdentifier;
                  // Nullable columns are checked with isNull first so NULL stays null instead of
                  // becoming a string or zero; a row with createdAt NULL, for example, hands a
                  // null Long to the date converter.
                  if (_cursor.isNull(_cursorIndexOfAssetIdentifier)) {
                     _tmpAssetIdentifier = null;
                  } else {
                     _tmpAssetIdentifier = _cursor.getString(_cursorIndexOfAssetIdentifier);
                  }

                  // frameID is decoded by UuidConverter.toUuid from the same blob form that insert
                  // writes through fromUuid.
                  UUID _tmpFrameID = UuidConverter.toUuid(_cursor.getBlob(_cursorIndexOfFrameID));
                  String _tmpText;
                  if (_cursor.isNull(_cursorIndexOfText)) {
                     _tmpText = null;
                  } else {
                     _tmpText = _cursor.getString(_cursorIndexOfText);
                  }

                  Long _tmpCreatedAt;
                  if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                     _tmpCreatedAt = null;
                  } else {
                     _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                  }

                  Date _tmpCreatedAtDate = PendingCaptionDaoImpl.getConverter(PendingCaptionDaoImpl.this).toDate(_tmpCreatedAt);
                  result.add(new PendingCaption(_tmpAssetIdentifier, _tmpFrameID, _tmpText, _tmpCreatedAtDate));
               }
            } finally {
               // Closing the cursor before releasing the statement, both in finally, keeps a
               // mapping error from leaking the cursor or leaving the pooled query checked out.
               _cursor.close();
               _statement.release();
            }

            return list;
         }
      }, continuation);
   }

   /**
    * Deletes all rows for one asset; with null nothing matches, for the same SQL NULL reason as
    * getByAsset.
    */
   @Override
   public Object deleteByAsset(final String assetIdentifier, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // The shared statement is acquired and bound before the transaction starts; the outer
            // finally releases it even when the delete or the commit throws.
            SupportSQLiteStatement _stmt = PendingCaptionDaoImpl.getDeleteByAssetStatement(PendingCaptionDaoImpl.this).acquire();
            int _argIndex = 1;
            if (assetIdentifier == null) {
               _stmt.bindNull(_argIndex);
            } else {
               _stmt.bindString(_argIndex, assetIdentifier);
            }

            try {
               PendingCaptionDaoImpl.getDatabase(PendingCaptionDaoImpl.this).beginTransaction();

               Unit result;
               try {
                  // The affected-row count from executeUpdateDelete is dropped; callers learn
                  // success only through Unit, or failure through the thrown exception.
                  _stmt.executeUpdateDelete();
                  PendingCaptionDaoImpl.getDatabase(PendingCaptionDaoImpl.this).setTransactionSuccessful();
                  result = Unit.INSTANCE;
               } finally {
                  PendingCaptionDaoImpl.getDatabase(PendingCaptionDaoImpl.this).endTransaction();
               }

               return result;
            } finally {
               PendingCaptionDaoImpl.getDeleteByAssetStatement(PendingCaptionDaoImpl.this).release(_stmt);
            }
         }
      }, continuation);
   }

   /**
    * Deletes only rows matching both the asset and the frame blob; rows of the same asset with
    * another frameID stay in place.
    */
   @Override
   public Object deleteByAssetAndFrame(final String assetIdentifier, final UUID frameID, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            SupportSQLiteStatement _stmt = PendingCaptionDaoImpl.getDeleteByAssetAndFrameStatement(PendingCaptionDaoImpl.this).acquire();
            int _argIndex = 1;
            if (assetIdentifier == null) {
               _stmt.bindNull(_argIndex);
            } else {
               _stmt.bindString(_argIndex, assetIdentifier);
            }

            // Index 2 is the second placeholder; the UUID must be encoded exactly as at insert or
            // no row will match.
            _argIndex = 2;
            _stmt.bindBlob(_argIndex, UuidConverter.fromUuid(frameID));

            try {
               PendingCaptionDaoImpl.getDatabase(PendingCaptionDaoImpl.this).beginTransaction();

               Unit result;
               try {
                  _stmt.executeUpdateDelete();
                  PendingCaptionDaoImpl.getDatabase(PendingCaptionDaoImpl.this).setTransactionSuccessful();
                  result = Unit.INSTANCE;
               } finally {
                  PendingCaptionDaoImpl.getDatabase(PendingCaptionDaoImpl.this).endTransaction();
               }

               return result;
            } finally {
               PendingCaptionDaoImpl.getDeleteByAssetAndFrameStatement(PendingCaptionDaoImpl.this).release(_stmt);
            }
         }
      }, continuation);
   }

   /**
    * Same flow as getByAsset but with two bound arguments, so the pooled query is acquired with a
    * count of 2 to match the two placeholders.
    */
   @Override
   public Object getByAssetAndFrame(final String assetIdentifier, final UUID frameID, Continuation<? super List<PendingCaption>> continuation) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PendingCaption WHERE assetIdentifier = ? AND frameID = ?", 2);
      int _argIndex = 1;
      if (assetIdentifier == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, assetIdentifier);
      }

      _argIndex = 2;
      _statement.bindBlob(_argIndex, UuidConverter.fromUuid(frameID));
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<PendingCaption>>() {
         @Override
         public List<PendingCaption> call() {
            // The row mapping below repeats getByAsset's; a change to the PendingCaption columns
            // must be made in all three read methods.
            Cursor _cursor = DBUtil.query(PendingCaptionDaoImpl.getDatabase(PendingCaptionDaoImpl.this), _statement, false, null);

            List<PendingCaption> list;
            try {
               int _cursorIndexOfAssetIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "assetIdentifier");
               int _cursorIndexOfFrameID = CursorUtil.getColumnIndexOrThrow(_cursor, "frameID");
               int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
               int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               ArrayList<PendingCaption> result = new ArrayList<>(_cursor.getCount());

               while(true) {
                  if (!_cursor.moveToNext()) {
                     list = result;
                     break;
                  }

                  String _tmpAssetIdentifier;
                  if (_cursor.isNull(_cursorIndexOfAssetIdentifier)) {
                     _tmpAssetIdentifier = null;
                  } else {
                     _tmpAssetIdentifier = _cursor.getString(_cursorIndexOfAssetIdentifier);
                  }

                  UUID _tmpFrameID = UuidConverter.toUuid(_cursor.getBlob(_cursorIndexOfFrameID));
                  String _tmpText;
                  if (_cursor.isNull(_cursorIndexOfText)) {
                     _tmpText = null;
                  } else {
                     _tmpText = _cursor.getString(_cursorIndexOfText);
                  }

                  Long _tmpCreatedAt;
                  if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                     _tmpCreatedAt = null;
                  } else {
                     _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                  }

                  Date _tmpCreatedAtDate = PendingCaptionDaoImpl.getConverter(PendingCaptionDaoImpl.this).toDate(_tmpCreatedAt);
                  result.add(new PendingCaption(_tmpAssetIdentifier, _tmpFrameID, _tmpText, _tmpCreatedAtDate));
               }
            } finally {
               _cursor.close();
               _statement.release();
            }

            return list;
         }
      }, continuation);
   }

   /**
    * Reads the whole table with no arguments, so the pooled query is acquired with count 0 and
    * nothing is bound before execution.
    */
   @Override
   public Object getAll(Continuation<? super List<PendingCaption>> continuation) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PendingCaption", 0);
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<PendingCaption>>() {
         @Override
         public List<PendingCaption> call() {
            Cursor _cursor = DBUtil.query(PendingCaptionDaoImpl.getDatabase(PendingCaptionDaoImpl.this), _statement, false, null);

            List<PendingCaption> list;
            try {
               int _cursorIndexOfAssetIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "assetIdentifier");
               int _cursorIndexOfFrameID = CursorUtil.getColumnIndexOrThrow(_cursor, "frameID");
               int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
               int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               // With no filter every row is returned; the list is still presized from getCount
               // and filled by the same mapping as the other reads.
               ArrayList<PendingCaption> result = new ArrayList<>(_cursor.getCount());

               while(true) {
                  if (!_cursor.moveToNext()) {
                     list = result;
                     break;
                  }

                  String _tmpAssetIdentifier;
                  if (_cursor.isNull(_cursorIndexOfAssetIdentifier)) {
                     _tmpAssetIdentifier = null;
                  } else {
                     _tmpAssetIdentifier = _cursor.getString(_cursorIndexOfAssetIdentifier);
                  }

                  UUID _tmpFrameID = UuidConverter.toUuid(_cursor.getBlob(_cursorIndexOfFrameID));
                  String _tmpText;
                  if (_cursor.isNull(_cursorIndexOfText)) {
                     _tmpText = null;
                  } else {
                     _tmpText = _cursor.getString(_cursorIndexOfText);
                  }

                  Long _tmpCreatedAt;
                  if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                     _tmpCreatedAt = null;
                  } else {
                     _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                  }

                  Date _tmpCreatedAtDate = PendingCaptionDaoImpl.getConverter(PendingCaptionDaoImpl.this).toDate(_tmpCreatedAt);
                  result.add(new PendingCaption(_tmpAssetIdentifier, _tmpFrameID, _tmpText, _tmpCreatedAtDate));
               }
            } finally {
               _cursor.close();
               _statement.release();
            }

            return list;
         }
      }, continuation);
   }
}
