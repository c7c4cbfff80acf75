/*
 * Room data access for Person rows and their detected faces, exposed as methods that take a
 * Continuation and hand the work to CoroutinesRoom.execute. Reads acquire a RoomSQLiteQuery, map
 * cursor rows to objects and release cursor and statement in finally blocks. Writes run the
 * insertion or deletion adapter inside an explicit transaction. Face columns are rebuilt into
 * Rect, landmark points, dates and feature lists through one shared FaceConverters instance.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.CancellationSignal;

import androidx.room.AmbiguousColumnResolver;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rendania.client.persistence.model.DetectedFace;
import com.rendania.client.persistence.model.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PersonDao implements PersonQueries {
    /**
     * Every query and both adapters run against this database; the adapters are built from it in
     * the constructor.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Person> __insertionAdapterOfPerson;

    /**
     * Converter used by getFacesByPerson to rebuild bounds, landmarks, dates and features from
     * stored column values.
     */
    public final FaceConverters lock = new FaceConverters();

    public final EntityDeletionOrUpdateAdapter<Person> __deletionAdapterOfPerson;

    public PersonDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPerson = new EntityInsertionAdapter<Person>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint conflict fails the statement rather than replacing
                // or ignoring the existing row.
                return "INSERT OR ABORT INTO `Person` (`id`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Person value) {
                // Only the id is written, bound to the single placeholder at index 1.
                statement.bindLong(1, value.getId());
            }
        };
        this.__deletionAdapterOfPerson = new EntityDeletionOrUpdateAdapter<Person>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched by id alone, so other fields of the passed Person do not affect
                // which row is removed.
                return "DELETE FROM `Person` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Person value) {
                statement.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public Object loadAllIds(Continuation<? super List<Integer>> $completion) {
        // DISTINCT drops duplicate ids; the query has no arguments, hence zero bind slots in
        // acquire.
        final String _sql = "SELECT DISTINCT id FROM Person";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means no transaction wraps this read; the cancellation signal lets a cancelled
        // coroutine stop the running query.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Integer>>() {
            @Override
            public List<Integer> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Sized from the row count up front; a NULL id is kept as a null element
                    // rather than skipped.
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
                    // Closing the cursor and releasing the statement in finally returns the pooled
                    // query object even when mapping throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object findPersonsByIds(List<Integer> ids,
            Continuation<? super List<Person>> $completion) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The filter is NOT IN, so the result holds every Person whose id is absent from the list;
        // for ids [3, 7] the SQL ends in NOT IN (?,?) with 3 and 7 bound at indexes 1 and 2.
        _stringBuilder.append("SELECT * FROM Person WHERE id NOT IN (");
        final int _inputSize = ids.size();
        // One placeholder per element keeps bind indexes aligned with list order.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        for (Integer i : ids) {
            if (i == null) {
                // Under SQL null rules a NULL in a NOT IN list leaves the condition never true, so
                // no Person is returned when ids contains null.
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, i);
            }
            _argIndex++;
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Person>>() {
            @Override
            public List<Person> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // The id column is found by name, and getColumnIndexOrThrow throws if the
                    // result lacks it.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final List<Person> _result = new ArrayList<Person>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final int _item;
                        _item = _cursor.getInt(_cursorIndexOfId);
                        // Each Person is rebuilt from its id only, the one column read here.
                        _result.add(new Person(_item));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object deletePerson(Person input, Continuation<? super Unit> $completion) {
        // true requests a transaction context; begin, setTransactionSuccessful and end must keep
        // this order, since endTransaction commits only when marked successful and otherwise rolls
        // back, e.g. when handle throws.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle binds the input's id to the DELETE; a Person with no matching row
                    // deletes nothing.
                    __deletionAdapterOfPerson.handle(input);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertPerson(Person input, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // A failing insert, such as an aborted conflict, throws before
                    // setTransactionSuccessful, so the transaction rolls back and the error
                    // reaches the caller.
                    __insertionAdapterOfPerson.insert(input);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object getFacesByPerson(
            Continuation<? super Map<Person, ? extends List<DetectedFace>>> $completion) {
        // An inner join, so a Person with no faces never appears in the map, and both tables
        // contribute a column named id.
        final String _sql = "SELECT "
                + "* FROM Person JOIN DetectedFace ON DetectedFace.personID = Person.id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal,
                new Callable<Map<Person, ? extends List<DetectedFace>>>() {
                    @Override
                    public Map<Person, ? extends List<DetectedFace>> call() throws Exception {
                        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                        try {
                            // Resolves the duplicate id names by table: _pos[0][0] is Person.id
                            // and _pos[1][k] is the k-th DetectedFace column in the listed order,
                            // e.g. _pos[1][10] is personID.
                            final int[][] _pos = AmbiguousColumnResolver.resolve(_cursor.getColumnNames(), new String[][]{{"id"}, {
                                    "id",
                                    "assetIdentifier",
                                    "bounds",
                                    "landmarks",
                                    "leftEyeOpenProbability",
                                    "rightEyeOpenProbability",
                                    "smilingProbability",
                                    "detectedAt",
                                    "clusteredAt",
                                    "features",
                                    "personID"
                            }});
                            // LinkedHashMap keeps persons in the order they first appear in the
                            // cursor.
                            final Map<Person, List<DetectedFace>> _result = new LinkedHashMap<Person, List<DetectedFace>>();
                            while (_cursor.moveToNext()) {
                                final int _tmpId;
                                _tmpId = _cursor.getInt(_pos[0][0]);
                                // A new Person is built for every row, so gathering rows into one
                                // list relies on Person's equals and hashCode.
                                final Person _key = new Person(_tmpId);
                                final List<DetectedFace> _values;
                                if (_result.containsKey(_key)) {
                                    _values = _result.get(_key);
                                } else {
                                    _values = new ArrayList<DetectedFace>();
                                    _result.put(_key, _values);
                                }
                                // The Person entry already exists at this point, so a row whose
                                // face columns are all NULL leaves that person with an empty list
                                // rather than a face.
                                final boolean _cursorIndexOfIdIsNull =
                                        _cursor.isNull(_pos[1][0])
                                                && _cursor.isNull(_pos[1][1])
                                                && _cursor.isNull(_pos[1][2])
                                                && _cursor.isNull(_pos[1][3])
                                                && _cursor.isNull(_pos[1][4])
                                                && _cursor.isNull(_pos[1][5])
                                                && _cursor.isNull(_pos[1][6])
                                                && _cursor.isNull(_pos[1][7])
                                                && _cursor.isNull(_pos[1][8])
                                                && _cursor.isNull(_pos[1][9])
                                                && _cursor.isNull(_pos[1][10]);
                                if (!_cursorIndexOfIdIsNull) {
                                    final DetectedFace _item_1;
                                    final byte[] _tmp;
                                    // The face id is stored as a blob and turned into a UUID by
                                    // UuidConverter.
                                    _tmp = _cursor.getBlob(_pos[1][0]);
                                    final UUID _tmpFaceId = UuidConverter.toUuid(_tmp);
                                    final String _tmpAssetIdentifier;
                                    if (_cursor.isNull(_pos[1][1])) {
                                        _tmpAssetIdentifier = null;
                                    } else {
                                        _tmpAssetIdentifier = _cursor.getString(_pos[1][1]);
                                    }
                                    final String _tmp_1;
                                    if (_cursor.isNull(_pos[1][2])) {
                                        _tmp_1 = null;
                                    } else {
                                        _tmp_1 = _cursor.getString(_pos[1][2]);
                                    }
                                    // NULL text columns become null and are handed to the
                                    // converters as null.
                                    final Rect _tmpBounds = lock.toRect(_tmp_1);
                                    final String _tmp_2;
                                    if (_cursor.isNull(_pos[1][3])) {
                                        _tmp_2 = null;
                                    } else {
                                        _tmp_2 = _cursor.getString(_pos[1][3]);
                                    }
                                    final List<PointF> _tmpLandmarks = lock.toLandmarks(_tmp_2);
                                    final float _tmpLeftEyeOpenProbability;
                                    // The three probability columns are read as plain floats in
                                    // the order left eye, right eye, smiling, matching the
                                    // constructor arguments.
                                    _tmpLeftEyeOpenProbability = _cursor.getFloat(_pos[1][4]);
                                    final float _tmpRightEyeOpenProbability;
                                    _tmpRightEyeOpenProbability = _cursor.getFloat(_pos[1][5]);
                                    final float _tmpSmilingProbability;
                                    _tmpSmilingProbability = _cursor.getFloat(_pos[1][6]);
                                    final Long _tmp_3;
                                    if (_cursor.isNull(_pos[1][7])) {
                                        _tmp_3 = null;
                                    } else {
                                        _tmp_3 = _cursor.getLong(_pos[1][7]);
                                    }
                                    // Both timestamps are read as nullable longs before toDate
                                    // converts them.
                                    final Date _tmpDetectedAt = lock.toDate(_tmp_3);
                                    final Long _tmp_4;
                                    if (_cursor.isNull(_pos[1][8])) {
                                        _tmp_4 = null;
                                    } else {
                                        _tmp_4 = _cursor.getLong(_pos[1][8]);
                                    }
                                    final Date _tmpClusteredAt = lock.toDate(_tmp_4);
                                    final String _tmp_5;
                                    if (_cursor.isNull(_pos[1][9])) {
                                        _tmp_5 = null;
                                    } else {
                                        _tmp_5 = _cursor.getString(_pos[1][9]);
                                    }
                                    final List<Float> _tmpFeatures = lock.toFeatures(_tmp_5);
                                    final Integer _tmpPersonID;
                                    if (_cursor.isNull(_pos[1][10])) {
                                        _tmpPersonID = null;
                                    } else {
                                        // personID is read as a nullable Integer, though the join
                                        // only matches rows where it equals a Person id.
                                        _tmpPersonID = _cursor.getInt(_pos[1][10]);
                                    }
                                    // Argument order must follow the resolver's column list, since
                                    // each value was read by its index there.
                                    _item_1 = new DetectedFace(_tmpFaceId,
                                            _tmpAssetIdentifier,
                                            _tmpBounds,
                                            _tmpLandmarks,
                                            _tmpLeftEyeOpenProbability,
                                            _tmpRightEyeOpenProbability,
                                            _tmpSmilingProbability,
                                            _tmpDetectedAt,
                                            _tmpClusteredAt,
                                            _tmpFeatures,
                                            _tmpPersonID);
                                    // Faces are appended to their person's list in cursor order.
                                    _values.add(_item_1);
                                }
                            }
                            // An empty map is returned when the join yields no rows.
                            return _result;
                        } finally {
                            _cursor.close();
                            _statement.release();
                        }
                    }
                }, $completion);
    }

    /**
     * Returns the shared immutable empty list from Collections, so callers cannot add to it.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}
