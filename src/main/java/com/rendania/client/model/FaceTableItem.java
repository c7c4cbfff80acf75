/*
 * Maps one detected face, with its asset identifier, bounding box, landmark points, scores and
 * version tags, to and from a row of the SQLite faces table. getContentValues turns the rectangle,
 * point list and score array into comma-separated text, and the Cursor constructor parses that
 * text back through the matching private helpers. The static query methods wrap the caller's
 * selection so that rows whose deletion flag is 1 are left out, and they build one item per cursor
 * row. The sync state is stored as the enum ordinal and is moved, with a fresh timestamp, by
 * scoresPublished, scoresPublishError and updateFaceData.
 */
package com.rendania.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceTableItem implements StoreItem {

  /**
   * Persisted by ordinal (NO 0, ERROR_RETRY 1, ERROR_RETRY_LONG 2, YES 3) and read back by index,
   * so reordering or inserting constants would change the meaning of rows already stored.
   */
  public enum ApiSyncState {NO, ERROR_RETRY, ERROR_RETRY_LONG, YES}

  public static final String TABLE_NAME = "faces";
  public static final String _ID ="_id";
  public static final String ASSET_IDENTIFIER = "asset_identifier";
  public static final String FACE_ID = "face_id";
  public static final String BOUNDING_BOX = "bounding_box";
  public static final String LAND_TAB = "land_tab";
  public static final String FACE_SCORES = "scores";
  public static final String MODEL_ID = "model_id";
  public static final String MODEL_VERSION = "model_version";
  public static final String FACE_PROCESSING_VERSION = "face_handler_version";
  public static final String API_SYNC_STATE = "scores_published_state";
  public static final String MARKED_FOR_DELETION = "marked_for_deletion";
  public static final String API_SYNC_STATE_AT = "scores_published_state_at";
  /**
   * getContentValues never writes _ID or MARKED_FOR_DELETION, so inserted rows get an
   * autoincrement id and a NULL deletion flag, which the query filter counts as not deleted.
   */
  public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
          " (" +
          _ID+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
          ASSET_IDENTIFIER + " TEXT, " +
          FACE_ID + " TEXT, " +
          BOUNDING_BOX+ " TEXT, " +
          LAND_TAB + " TEXT, " +
          FACE_SCORES + " TEXT, " +
          MODEL_ID + " TEXT, " +
          MODEL_VERSION + " TEXT, " + // The asset processing version
          FACE_PROCESSING_VERSION + " TEXT, " + // The version of face recognition
          API_SYNC_STATE + " INTEGER, " + // published yet?
          MARKED_FOR_DELETION + " INTEGER, " +
          API_SYNC_STATE_AT + " INTEGER " + // Tracks time when updated
          ")";
  public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME;

  /**
   * Stays -1 for an item built in memory; the Cursor constructor and setTableId replace it with
   * the row id.
   */
  private long id = -1;
  private String assetIdentifier;
  private String faceId;
  private RectF boundingBox;
  private List<PointF> landTab;
  private float[] scores;
  private String modelId;
  private String modelVersion;
  private String faceProcessingVersion;
  private ApiSyncState apiSyncState;
  /**
   * Epoch milliseconds of the last sync-state change, stored in API_SYNC_STATE_AT.
   */
  private long publishedStateAt;

  /**
   * A new face gets a random UUID, the fixed model id and processing version, and sync state NO
   * stamped with the current time.
   */
  public FaceTableItem(String assetIdentifier, RectF boundingBox, List<PointF> landTab, float[] scores, String modelVersion) {
    this.assetIdentifier = assetIdentifier;
    faceId = UUID.randomUUID().toString();
    this.boundingBox = boundingBox;
    this.landTab = landTab;
    this.scores = scores;
    modelId = "mobile_feb2021";
    this.modelVersion = modelVersion;
    faceProcessingVersion = "1.0";
    apiSyncState = ApiSyncState.NO;
    publishedStateAt = System.currentTimeMillis();
  }

  // Used when pulling an item from the store
  public FaceTableItem(Cursor cursor) {
    FieldGetter fieldGetter = new FieldGetter(cursor);

    id = fieldGetter.getLong(_ID);
    assetIdentifier = fieldGetter.getString(ASSET_IDENTIFIER);
    faceId = fieldGetter.getString(FACE_ID);
    boundingBox = rectFFromString(fieldGetter.getString(BOUNDING_BOX));
    landTab = pointFListFromString(fieldGetter.getString(LAND_TAB));
    scores = floatArrayFromString(fieldGetter.getString(FACE_SCORES));
    modelId = fieldGetter.getString(MODEL_ID);
    modelVersion = fieldGetter.getString(MODEL_VERSION);
    faceProcessingVersion = fieldGetter.getString(FACE_PROCESSING_VERSION);
    // The stored integer indexes the enum directly: a stored 2 yields ERROR_RETRY_LONG.
    apiSyncState = ApiSyncState.values()[fieldGetter.getInteger(API_SYNC_STATE)];
    publishedStateAt = fieldGetter.getLong(API_SYNC_STATE_AT);
  }

  /**
   * Runs one query with the deletion filter added, builds an item from each row in cursor order,
   * and closes the cursor in the finally block even when parsing a row throws.
   */
  public static List<FaceTableItem> getList(Store store, String selection, String[] selectionArgs, String sortOrder, String limit) {
    List<FaceTableItem> list = new ArrayList<>();

    String modifiedSelection = modifySelectionForDeletion(selection);

    SQLiteDatabase db = store.getReadableDatabase();
    Cursor cursor = db.query(TABLE_NAME, null, modifiedSelection, selectionArgs, null, null, sortOrder, limit);
    try {
      if (cursor.moveToFirst()) {
        do {
          list.add(new FaceTableItem(cursor));
        } while (cursor.moveToNext());
      }
    }

    finally {
      cursor.close();
    }

    return list;
  }

  public static Map<String, List<FaceTableItem>> getListByImage(Store store, String selection, String[] selectionArgs) {
    return getListByImage(store, selection, selectionArgs, null, null);
  }

  /**
   * Groups rows by asset identifier, creating each list on first sight of its key, so every list
   * keeps cursor order. The keys come back in no set order because the map is a HashMap.
   */
  public static Map<String, List<FaceTableItem>> getListByImage(Store store, String selection, String[] selectionArgs, String sortOrder, String limit) {
    Map<String, List<FaceTableItem>> listByImage = new HashMap<>();

    String modifiedSelection = modifySelectionForDeletion(selection);

    SQLiteDatabase db = store.getReadableDatabase();
    Cursor cursor = db.query(TABLE_NAME, null, modifiedSelection, selectionArgs, null, null, sortOrder, limit);
    try {
      if (cursor.moveToFirst()) {
        do {
          FaceTableItem faceTableItem = new FaceTableItem(cursor);
          List<FaceTableItem> list = listByImage.get(faceTableItem.getAssetIdentifier());
          if (list == null) {
            list = new ArrayList<>();
            listByImage.put(faceTableItem.getAssetIdentifier(), list);
          }
          list.add(faceTableItem);
        } while (cursor.moveToNext());
      }
    }
    finally {
      cursor.close();
    }

    return listByImage;
  }

  /**
   * The parentheses keep an OR in the caller's selection from escaping the filter: "a=? OR b=?"
   * becomes "(a=? OR b=?) AND (marked_for_deletion != '1' OR marked_for_deletion IS NULL)". The IS
   * NULL branch is needed because comparing NULL with != gives NULL in SQL, which would drop rows
   * that never had the flag set. A null or empty selection gets only the filter.
   */
  private static String modifySelectionForDeletion(String selection) {
    String modifiedSelection;
    if (selection == null || selection.isEmpty()) {
      modifiedSelection = MARKED_FOR_DELETION + " != '1' OR " + MARKED_FOR_DELETION + " IS NULL";
    }
    else {
      modifiedSelection = "(" + selection+ ") AND (" + MARKED_FOR_DELETION + " != '1' OR " + MARKED_FOR_DELETION + " IS NULL)";
    }
    return modifiedSelection;
  }

  /**
   * Counts with the same deletion filter as the list queries, so the count matches what getList
   * would return without a limit.
   */
  public static long queryCount(Store store, String selection, String[]selectionArgs) {
    String modifiedSelection = modifySelectionForDeletion(selection);
    SQLiteDatabase db = store.getReadableDatabase();
    return DatabaseUtils.queryNumEntries(db, TABLE_NAME, modifiedSelection, selectionArgs);
  }

  /**
   * Width and height are derived from the rectangle: with left 10, top 20, right 110 and bottom
   * 70, the JSON gets width 100 and height 50. boundingBox must be non-null here.
   */
  public JSONObject detectedFaceJson() throws JSONException {
    JSONObject jo = new JSONObject();
    jo.put("id", faceId);
    jo.put("asset_local_identifier", assetIdentifier);
    jo.put("top", boundingBox.top);
    jo.put("left", boundingBox.left);
    jo.put("width", boundingBox.width());
    jo.put("height", boundingBox.height());
    return jo;
  }

  public ApiSyncState getApiSyncState() {
    return apiSyncState;
  }

  public String getAssetIdentifier() {
    return assetIdentifier;
  }

  public RectF getBoundingBox() {
    return boundingBox;
  }

  /**
   * Score and landmark values are flattened by the string helpers below, and the sync state is
   * written as its ordinal.
   */
  public ContentValues getContentValues() {
    ContentValues cv = new ContentValues();
    cv.put(ASSET_IDENTIFIER, assetIdentifier);
    cv.put(FACE_ID, faceId);
    cv.put(BOUNDING_BOX, stringFromRectF(boundingBox));
    cv.put(LAND_TAB, stringFromPointFList(landTab));
    cv.put(FACE_SCORES, stringFromFloatArray(scores));
    cv.put(MODEL_ID, modelId);
    cv.put(MODEL_VERSION, modelVersion);
    cv.put(FACE_PROCESSING_VERSION, faceProcessingVersion);
    cv.put(API_SYNC_STATE, apiSyncState.ordinal());
    cv.put(API_SYNC_STATE_AT, publishedStateAt);

    return cv;
  }

  public String getFaceId() {
    return faceId;
  }

  public String getFaceProcessingVersion() {
    return faceProcessingVersion;
  }

  public List<PointF> getLandTab() {
    return landTab;
  }

  public String getModelId() {
    return modelId;
  }

  public String getModelVersion() {
    return modelVersion;
  }

  public float[] getScores() {
    return scores;
  }

  // ============ StoreItem ==============

  public long getTableId() {
    return id;
  }

  public void setTableId(long id) {
    this.id = id;
  }

  public String getTableName() {
    return TABLE_NAME;
  }

  /**
   * retry true gives ERROR_RETRY and false gives ERROR_RETRY_LONG. Like scoresPublished, this
   * changes only the object; the row changes only when getContentValues is written back.
   */
  public void scoresPublishError(boolean retry) {
    apiSyncState = retry ? ApiSyncState.ERROR_RETRY : ApiSyncState.ERROR_RETRY_LONG;
    publishedStateAt = System.currentTimeMillis();
  }

  public void scoresPublished() {
    apiSyncState = ApiSyncState.YES;
    publishedStateAt = System.currentTimeMillis();
  }

  /**
   * Reverses stringFromFloatArray: "0.5,1.25" becomes {0.5f, 1.25f}. An empty string splits to one
   * empty token, which Float.parseFloat rejects with NumberFormatException.
   */
  private static float[] floatArrayFromString(String s) {
    if (s == null) return null;
    String[] split1 = s.split(",");

    float[] floatArray = new float[split1.length];
    for (int index = 0; index < split1.length; ++index) {
      floatArray[index] = Float.parseFloat(split1[index]);
    }

    return floatArray;
  }

  /**
   * Expects "x;y" pairs joined by commas, so "1.0;2.0,3.5;4.0" gives the points (1,2) and (3.5,4).
   */
  private static List<PointF> pointFListFromString(String s) {
    if (s == null) return null;
    List<PointF> list = new ArrayList<>();

    String[] split = s.split(",");
    for (String subS : split) {
      String[] split1 = subS.split(";");
      PointF point = new PointF(Float.parseFloat(split1[0]), Float.parseFloat(split1[1]));
      list.add(point);
    }
    return list;
  }

  /**
   * Field order is left, top, right, bottom, matching stringFromRectF.
   */
  private static RectF rectFFromString(String s) {
    if (s == null) return null;
    String[] splits = s.split(",");
    return new RectF(Float.parseFloat(splits[0]), Float.parseFloat(splits[1]), Float.parseFloat(splits[2]), Float.parseFloat(splits[3]));
  }

  /**
   * StringBuilder.append(float) writes Java's decimal form, such as "0.5", which Float.parseFloat
   * reads back to the same float.
   */
  private static String stringFromFloatArray(float[] fa) {
    if (fa == null) return null;
    StringBuilder sb = new StringBuilder();

    int length = fa.length;
    for(int i = 0; i < length; ++i) {
      sb.append(fa[i]);
      if (i < length - 1) {
        sb.append(",");
      }
    }

    return sb.toString();
  }

  private static String stringFromPointFList(List<PointF> list) {
    if (list == null) return null;
    StringBuilder sb = new StringBuilder();
    int size = list.size();
    for(int i = 0; i < size; ++i) {
      PointF point = list.get(i);
      sb.append(point.x).append(";").append(point.y);
      if (i < size - 1) {
        sb.append(",");
      }
    }

    return sb.toString();
  }

  private static String stringFromRectF(RectF rectF) {
    if (rectF == null) return null;
    return rectF.left+ "," + rectF.top + "," + rectF.right+ "," + rectF.bottom;
  }

  /**
   * Returns false only when the landmarks are equal by List.equals and scores is the same array
   * object; a new array with identical values still counts as a change. On a change it keeps
   * faceId and the bounding box, resets the model tags, and sets the sync state back to NO with a
   * new timestamp.
   */
  public boolean updateFaceData(List<PointF> landTab, float[] scores, String modelVersion) {
    if (landTab.equals(this.landTab) && scores == this.scores) {
      return false;
    }
    this.landTab = landTab;
    this.scores = scores;
    modelId = "mobile_feb2021";
    this.modelVersion = modelVersion;
    faceProcessingVersion = "1.0";
    apiSyncState = ApiSyncState.NO;
    publishedStateAt = System.currentTimeMillis();
    return true;
  }
}
