/*
 * Mirrors the device MediaStore's images and videos into the app's local asset store.
 * importDeviceMedia drives a scan: it counts items on the device and in the app, then picks a full
 * or a date-bounded sync. syncBatches pages through queryImageBatch and then queryVideoBatch via
 * queryWithLimit, saves each page and reconciles rejected items through updateModifiedAssets.
 * Image queries share one filter built from MIME_TYPES and MIME_PLACEHOLDERS that leaves out paths
 * ending in .dng. The "last_scan" preference (seconds) and "last_full_scan" (milliseconds) carry
 * state between scans. Other helpers delete unsupported images and purge assets that vanished
 * before upload.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.MediaStoreAsset;
import com.rendania.client.model.Store;
import com.rendania.client.ui.permissions.PermissionPrompt;
import com.rendania.frame.util.AppLog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MediaImporter {
  public static final String TAG = "cu3";

  /**
   * Image MIME types accepted by the image queries; their order must match the placeholders and
   * the selection argument arrays built below.
   */
  public static final String[] MIME_TYPES = new String[] {
    "image/jpeg",
    "image/jpg",
    "image/jp2",
    "image/jpx",
    "image/jpm",
    "image/png",
    "image/gif",
    "image/tiff",
    "image/webp",
    "image/bmp",
    "image/heic",
    "image/heif"
  };
  /**
   * One "?" per MIME type, comma separated: with 12 types this is twelve question marks and eleven
   * commas, for use inside a SQL IN clause.
   */
  public static String MIME_PLACEHOLDERS;

  static {
    StringBuilder placeholderBuilder = new StringBuilder();

    for (int i = 0; i < MIME_TYPES.length; ++i) {
      placeholderBuilder.append("?");
      if (i != MIME_TYPES.length - 1) {
        placeholderBuilder.append(",");
      }
    }
    MIME_PLACEHOLDERS = placeholderBuilder.toString();
  }
  
  /**
   * Images fill the batch first, and videos only top up what is left. With limit 50 and 30 images
   * found, up to 20 videos are added. Both queries start at offset 0, so this gives one first page
   * rather than a cursor over all media.
   */
  public static List<LocalAsset> loadMediaBatch(String selection, String[] selectionArgs, int limit, Context context) {
      List<LocalAsset> images = MediaImporter.queryImageBatch(selection, selectionArgs, limit, 0, context);
      if (images.size() >= limit) {
          return images;
      }

      images.addAll(MediaImporter.queryVideoBatch(selection, selectionArgs, limit-images.size(), 0, context));
      return images;
  }

  public static long countAllImages(ContentResolver resolver) {
    // Passing -1 makes the DATE_MODIFIED > -1 condition match every row with a non-negative date.
    return countImagesSince(resolver, -1);
  }

  public static long countImagesSince(ContentResolver resolver, long timestamp) {
    long count = 0;
    String[] projection = new String[] { MediaStore.Images.Media._ID };
    // Argument order follows the selection: the 12 MIME types fill the IN list, then "%.dng" for
    // NOT LIKE, then the timestamp, for 14 arguments.
    String[] selectArgs = Arrays.copyOf(MIME_TYPES, MIME_TYPES.length + 2);
    System.arraycopy(MIME_TYPES, 0, selectArgs, 0, MIME_TYPES.length);
    selectArgs[selectArgs.length - 2] = "%.dng";
    // DATE_MODIFIED in MediaStore is in seconds, so callers must pass a seconds value, such as
    // "last_scan".
    selectArgs[selectArgs.length - 1] = String.valueOf(timestamp * 1);
    String selection = MediaStore.Images.Media.MIME_TYPE + " IN (" + MIME_PLACEHOLDERS + ") AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.MediaColumns.DATE_MODIFIED + " > ?";

    try (Cursor cursor = resolver.query(MediaImporter.imageContentUri(), projection, selection, selectArgs, null)) {
      if (null != cursor) {
        // Only the row count is used; the projection is reduced to _ID to keep the cursor small.
        count = cursor.getCount();
      }
    }
    return count;
  }

  public static long countAllVideos(ContentResolver resolver) {
    return countVideosSince(resolver, -1L);
  }


  /**
   * Unlike the image count, this applies no MIME or .dng filter, only the modification-time bound.
   */
  public static long countVideosSince(ContentResolver resolver, long timestamp) {
    long count = 0;
    String[] projection = new String[] { MediaStore.Video.Media._ID };
    String[] selectArgs = new String[] { String.valueOf(timestamp) };

    String selection = MediaStore.MediaColumns.DATE_MODIFIED + " > ?";

    try (Cursor cursor = resolver.query(MediaImporter.videoContentUri(), projection, selection, selectArgs, null)) {
      if (null != cursor) {
        count = cursor.getCount();
      }
    }
    return count;
  }

  /**
   * Extra selection arguments must come first because the extra clause is placed in front of the
   * MIME filter. With extra args ["940"] the final array is ["940", the 12 types, "%.dng"]. Rows
   * whose file is missing are skipped with a warning, and an SQLiteException ends the scan early
   * but still returns the assets collected so far.
   */
  public static List<LocalAsset> queryImageBatch(String extraSelection, String[] extraSelectionArgs, int batchSize, int offset, Context context) {
    List<LocalAsset> assets = new ArrayList<>();
    // Querying the media store can throw an SQLiteException.
    try {
      // A null projection returns all columns, which MediaStoreAsset reads from the cursor.
      String[] projection = null;
      String selection = MediaStore.Images.Media.MIME_TYPE + " IN (" + MIME_PLACEHOLDERS + ") AND " + MediaStore.Images.Media.DATA + " NOT LIKE ?";
      String[] selectArgs;

      if (extraSelection != null) {
        selection = "(" + extraSelection + ") AND " + selection;
      }
      if (extraSelectionArgs == null) {
        selectArgs = Arrays.copyOf(MIME_TYPES, MIME_TYPES.length + 1);
        selectArgs[selectArgs.length - 1] = "%.dng";
      } else {
        String[] result = Arrays.copyOf(extraSelectionArgs, extraSelectionArgs.length + MIME_TYPES.length + 1);
        System.arraycopy(MIME_TYPES, 0, result, extraSelectionArgs.length, MIME_TYPES.length);
        result[result.length - 1] = "%.dng";
        selectArgs = result;
      }

      try (Cursor cursor = queryWithLimit(context.getContentResolver(), MediaImporter.imageContentUri(), projection, selection, selectArgs, batchSize, offset)) {
        if (null != cursor) {
          if (cursor.moveToFirst()) {
            do {
              try {
                assets.add(new LocalAsset(new MediaStoreAsset(cursor, false)));
              } catch (FileNotFoundException e) {
                AppLog.warn(TAG, "file not found during get batch");
              }
            } while (cursor.moveToNext());
          }
        }
      }
    } catch (SQLiteException e) {
      AppLog.errorThrowable(TAG, "Crashed while scanning device for images", e);
    }
    return assets;

  }

  public static Uri imageContentUri() {
    if (Build.VERSION.SDK_INT >= 29) {
      return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
    } else {
      return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
  }

  /**
   * Videos get no MIME or .dng filtering; the caller's selection and arguments pass through
   * unchanged and may both be null.
   */
  public static List<LocalAsset> queryVideoBatch(String extraSelection, String[] extraSelectionArgs, int batchSize, int offset, Context context) {
    List<LocalAsset> assets = new ArrayList<>();
    // Querying the media store can throw an SQLiteException.
    try {
      String[] projection = null;
      String[] selectArgs = extraSelectionArgs;
      String selection = extraSelection;
      try (Cursor cursor = queryWithLimit(context.getContentResolver(), MediaImporter.videoContentUri(), projection, selection, selectArgs, batchSize, offset)) {
        if (null != cursor) {
          if (cursor.moveToFirst()) {
            do {
              try {
                MediaStoreAsset mediaStoreAsset = new MediaStoreAsset(cursor, true);

                long durationMs = 0;
                // getColumnIndex returns -1 when the column is absent, in which case the duration
                // stays 0.
                int durationColIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                if (durationColIndex != -1) {
                    durationMs = cursor.getLong(durationColIndex);
                }

                LocalAsset localAsset = new LocalAsset(mediaStoreAsset, true, durationMs);
                assets.add(localAsset);
                AppLog.debug(TAG, "mediaStoreAsset: " + mediaStoreAsset);
              } catch (FileNotFoundException e) {
                AppLog.warn(TAG, "file not found during get batch");
              }
            } while (cursor.moveToNext());
          }
        }
      }
    } catch (SQLiteException e) {
      AppLog.errorThrowable(TAG, "Crashed while scanning device for videos", e);
    }
    return assets;
  }

  public static Uri videoContentUri() {
    if (Build.VERSION.SDK_INT >= 29) {
      return MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
    } else {
      return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
  }

  /**
   * Returns true if either repair pass changed any image. The size repair always runs, while the
   * EXIF orientation repair runs only when onlyCheck is true.
   */
  public boolean hasPendingMedia(Context context, boolean onlyCheck) {
    final int badlyOrientedImages = ImageRepairUtil.repairBadlySizedImages(context);
    int exifOrientedImages = 0;
    if (onlyCheck) {
      exifOrientedImages = ImageRepairUtil.repairExifOrientations(context);
    }
    return badlyOrientedImages > 0 || exifOrientedImages > 0;
  }

  /**
   * Results are always newest first by DATE_MODIFIED. On Android 11+ limit, offset, sort and
   * selection go through a query Bundle. Older versions append LIMIT and OFFSET to the sort
   * string, for example "date_modified DESC LIMIT 1000 OFFSET 2000". There, a batchSize of 0 sends
   * no sort order at all, so it is unlimited and unsorted.
   */
  public static Cursor queryWithLimit(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, int batchSize, int offset) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      Bundle queryArgs = new Bundle();
      queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, batchSize);
      queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
      queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
      queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
      queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[] { MediaStore.MediaColumns.DATE_MODIFIED });
      queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
      return resolver.query(uri, projection, queryArgs, null);
    } else {
      String limit = null;
      if (batchSize != 0) {
        limit = MediaStore.MediaColumns.DATE_MODIFIED + " DESC LIMIT " + batchSize + " OFFSET " + offset;
      }
      return resolver.query(uri, projection, selection, selectionArgs, limit);
    }
  }

  public static void removeUnsupportedImages(Context context) {
    // This is the inverse of the import filter: a row matches if its MIME type is not accepted or
    // its path ends in .dng.
    String selection =
 MediaStore.Images.Media.MIME_TYPE + " NOT IN (" + MIME_PLACEHOLDERS + ") OR "
                          + MediaStore.Images.Media.DATA + " LIKE ?";
    String[] selectArgs = new String[MIME_TYPES.length + 1];
    System.arraycopy(MIME_TYPES, 0, selectArgs, 0, MIME_TYPES.length);
    selectArgs[selectArgs.length - 1] = "%.dng";

    Store store = Store.getInstance(context);
    boolean hasMore = true;
    int lastOffset = 0;
    int lastLimit = 10000;
    int numAssetsFound = 0;
    int numAssetsDeleted = 0;
    // Pages of 10,000 are read until one yields no paths. Deleting from the app's store does not
    // change MediaStore, so offset paging stays stable across iterations.
    while (hasMore) {
      List<String> applicableFilePaths = new ArrayList<>();

      try (Cursor cursor = queryWithLimit(context.getContentResolver(), imageContentUri(), new String[] { MediaStore.MediaColumns.DATA }, selection, selectArgs, lastLimit, lastOffset)) {
        if (null != cursor) {
          if (cursor.moveToFirst()) {
            do {
              int pathIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

              // Rows with a null or missing path column are skipped, so a page with only such rows
              // counts as empty and ends the loop.
              if (pathIndex >= 0 && !cursor.isNull(pathIndex)) {
                applicableFilePaths.add(cursor.getString(pathIndex));
              }
            } while (cursor.moveToNext());
          }
        }
      }

      if (applicableFilePaths.isEmpty()) {
        hasMore = false;
      } else {
        lastOffset += lastLimit;
        numAssetsFound += applicableFilePaths.size();
        numAssetsDeleted += AssetQuery.deleteLocalAssetsByFileName(applicableFilePaths, store);
      }
    }

    AppLog.debug(TAG, "removeUnsupportedImages done [totalFound: " + numAssetsFound + "][totalDeleted: " + numAssetsDeleted + "]");
    ClientAnalytics.getInstance().track(new AEvent.Background.UnsupportedMimeCountsDeleted(numAssetsFound, numAssetsDeleted));
  }

  /**
   * Returns null if any step hits a SecurityException, usually missing media permission; otherwise
   * it returns the number of assets saved or updated. A full scan runs when the last one is more
   * than a day old. Because "last_full_scan" defaults to 0, the first run is always full.
   */
  public Integer importDeviceMedia(Context context) {
    int numberSaved = 0;

    SharedPreferences prefs = AppPrefs.getPrefs(context);
    long lastSaveTimeSeconds = prefs.getLong("last_scan", 0);
    long lastFullScanMillis = prefs.getLong("last_full_scan", 0);
    long countInAppDb;
    long imageCountOnDevice;
    long videoCountOnDevice;
    try {
      countInAppDb = AssetQuery.countLocalAssets(context, null, null, true);
      imageCountOnDevice = countAllImages(context.getContentResolver());
      videoCountOnDevice = countAllVideos(context.getContentResolver());
      ClientAnalytics.getInstance().setUserProperty("deviceImageCount", imageCountOnDevice);
      ClientAnalytics.getInstance().setUserProperty("deviceVideoCount", videoCountOnDevice);
    } catch (SecurityException e) {
      AppLog.warn(TAG, "Could not perform scan, permission denied: " + e.toString());
      return null;
    }
    long countOnDevice = imageCountOnDevice + videoCountOnDevice;
    // More media on the device than in the app triggers an account sync before importing.
    if (countOnDevice > countInAppDb) {
      ClientData.getInstance().getGoogleAccount().startSync();
    }

    Store store = Store.getInstance(context);
    String dateSelectionSql = MediaStore.MediaColumns.DATE_MODIFIED + " >= ?";
    // The window starts 60 seconds before the last scan so items modified near that moment are not
    // missed; with last_scan 1000 the argument is "940". Saving is expected to absorb items that
    // are read twice.
    String[] dateSelectionSqlArgs = new String[] { String.valueOf(lastSaveTimeSeconds - TimeUnit.MINUTES.toSeconds(1)) };
    try {
      if (lastFullScanMillis < (System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))) {
        AppLog.error(TAG, "it has been more than a day since a full scan");
        numberSaved = syncBatches(null, null, store, context);
        prefs.edit().putLong("last_full_scan", System.currentTimeMillis()).apply();
      } else {
        numberSaved = syncBatches(dateSelectionSql, dateSelectionSqlArgs, store, context);

        // After an incremental sync, a gap against the earlier device count is checked again with
        // fresh counts. A full unconstrained sync runs only if the app still has fewer items than
        // the device now reports.
        long countInAppDbPostSync = AssetQuery.countLocalAssets(context, null, null, true);
        if (countInAppDbPostSync > countOnDevice) {
          AppLog.warn(TAG, "there are more items in local db than on phone");
        } else if (countInAppDbPostSync < countOnDevice) {
          long imageCount = countAllImages(context.getContentResolver());
          long videoCount = countAllVideos(context.getContentResolver());
          if (countInAppDbPostSync < imageCount + videoCount) {
            AppLog.warn(TAG, "there are less items in local db than on phone, syncing w/o constraints");
            numberSaved += syncBatches(null, null, store, context);
          }
        }
      }
    } catch (SecurityException e) {
      AppLog.warn(TAG, "Could not perform scan, permission denied: " + e.toString());
      return null;
    }

    // Rows with a null is_video are counted as images.
    long imageCountInAppDb = AssetQuery.countLocalAssets(context,
            "is_video IS NULL OR is_video = ?", new String[] { "0" }, true);
    long videoCountInAppDb = AssetQuery.countLocalAssets(context,
            "is_video = ?", new String[] { "1" }, true);
    ClientAnalytics.getInstance().setUserProperty("appImageCount", imageCountInAppDb);
    ClientAnalytics.getInstance().setUserProperty("appVideoCount", videoCountInAppDb);

    AppLog.error(TAG, String.format("Import complete, count:%d", numberSaved));
    // Only reached on success, so a failed scan leaves the previous window in place for the next
    // incremental run.
    saveLastScanTime(prefs);
    return numberSaved;
  }

  /**
   * Images are paged first, 1000 per query, until an empty page. Videos then follow, 100 per
   * query, and the loop ends when both are done. A page larger than its limit means the provider
   * ignored it, so that media type is treated as complete. Items rejected by saveAssets are
   * retried as updates, and the result counts both successes and updates.
   */
  public final int syncBatches(String dateSelectionSql, String[] dateSelectionSqlArgs, Store store, Context context) {
    boolean importImages = true;
    boolean importVideos = true;
    int lastOffsetImages = 0;
    int lastOffsetVideos = 0;
    int numberSaved = 0;
    while (importImages || importVideos) {
      List<LocalAsset> nextBatch = null;
      if (importImages) {
        nextBatch = queryImageBatch(dateSelectionSql, dateSelectionSqlArgs, 1000, lastOffsetImages, context);
        if (nextBatch.size() > 1000) {
          AppLog.assertFail("nextBatch.size() > SYNC_IMAGE_PAGE_LIMIT... query not respecting limit. assuming all images are returned");
          importImages = false;
          lastOffsetImages = 0;
        } else if (nextBatch.isEmpty()) {
          importImages = false;
          lastOffsetImages = 0;
        } else {
          lastOffsetImages += 1000;
        }
      } else {
        nextBatch = queryVideoBatch(dateSelectionSql, dateSelectionSqlArgs, 100, lastOffsetVideos, context);
        if (nextBatch.size() > 100) {
          AppLog.assertFail("nextBatch.size() > SYNC_VIDEO_PAGE_LIMIT... query not respecting limit. assuming all videos are returned");
          importVideos = false;
          lastOffsetVideos = 0;
        } else if (nextBatch.isEmpty()) {
          importVideos = false;
          lastOffsetVideos = 0;
        } else {
          lastOffsetVideos += 100;
        }
      }

      // The iteration that finishes images yields an empty list, so it saves nothing and the next
      // iteration starts on videos.
      if (!nextBatch.isEmpty()) {
        Store.BulkSaveResult result = ClientData.getInstance().getGoogleAccount().saveAssets(nextBatch, store, null, 4);
        int updatedAssets = updateModifiedAssets(result.getErrorItems(), store);
        numberSaved += result.getSuccessCount() + updatedAssets;
        AppLog.debug(
                TAG,
                "batch info: [numberSaved: " + numberSaved + "][batch size: " + nextBatch.size() + "][batch success: " + result.getSuccessCount() +
                        "][modified count: " + updatedAssets + "][error count: " + (nextBatch.size() - result.getSuccessCount() - updatedAssets) + "]");
        ClientData.getInstance().getGoogleAccount().postRefresh();
      }
    }

    int assetsPutIntoPriorityFolders = AssetQuery.updateAllPrioritizedFolders(context);

    AppLog.debug(TAG, "sync complete with [selection: "
            + dateSelectionSql + "][args: " + Arrays.toString(dateSelectionSqlArgs) + "][final offset: " + lastOffsetImages + "][numberSaved: " + numberSaved
            + "][assetsPutIntoPriorityFolders: " + assetsPutIntoPriorityFolders + "]");
    return numberSaved;
  }

  @SuppressLint("ApplySharedPref")
  public final void saveLastScanTime(SharedPreferences prefs) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putLong("last_scan", System.currentTimeMillis() / 1000);
      editor.commit();
  }

  /**
   * Used for the error items of a bulk save, meaning rows that already exist. Each phone asset is
   * matched to its app record, and only records whose update produces ContentValues are saved. The
   * anonymous provider returns each asset's own values, and the method returns the count from
   * saveAssetsConditional.
   */
  public final int updateModifiedAssets(Collection<LocalAsset> assets, Store store) {
    List<String> imageNames = new ArrayList<>();
    for (LocalAsset changedAsset : assets) {
      imageNames.add(changedAsset.getLocalFilePath());
    }
    Map<String, LocalAsset> appAssetMap = AssetQuery.mapByFileName(imageNames, store);

    final Map<LocalAsset, ContentValues> valuesByAsset = new HashMap<>();
    for (LocalAsset phoneAsset : assets) {
      // The lookup uses getIdentifier, while the map was built from getLocalFilePath; assets with
      // no match are logged and skipped.
      LocalAsset appAsset = appAssetMap.get(phoneAsset.getIdentifier());
      if (appAsset == null) {
        AppLog.warn(TAG, "Could not find matching asset in local database: " + phoneAsset.toString());
      } else {
        ContentValues conditionalUpdate = appAsset.update(phoneAsset);
        if (conditionalUpdate == null) {
          AppLog.error(TAG, "noting to modify here: [phone asset: " + phoneAsset.toString() + "][app asset: " + appAsset.toString() + "]");
        } else {
          valuesByAsset.put(appAsset, conditionalUpdate);
        }
      }
    }
    // Assets are the map's keys, so a record matched twice is saved once, with the last values
    // put.
    return ClientData.getInstance().getGoogleAccount().saveAssetsConditional(valuesByAsset.keySet(), store, new Store.ContentValuesInterface<LocalAsset>() {
      @Override
      public ContentValues getContentValues(LocalAsset asset) {
        return valuesByAsset.get(asset);
      }
    }, null, 5);
  }

  /**
   * Returns 0 if permission is denied, since changeCount is only set after both counts succeed. A
   * "last_scan" default of 0 counts everything modified since the epoch.
   */
  public static long countChangesSinceLastScan(Context context) {
    long changeCount = 0;
    try {
        SharedPreferences sharedPrefs = AppPrefs.getPrefs(context);
        long lastSaveTimeSeconds = sharedPrefs.getLong("last_scan", 0);

        changeCount = countImagesSince(context.getContentResolver(), lastSaveTimeSeconds) + countVideosSince(context.getContentResolver(), lastSaveTimeSeconds);
    } catch (SecurityException e) {
        AppLog.warn(TAG, "Could not perform scan, permission denied: " + e.toString());
    }
    return changeCount;
  }

  /**
   * Mutates the caller's list, removing every asset whose MediaStore id is set, no longer exists
   * and was never uploaded. Removed assets are deleted from the store on STORE_EXECUTOR after this
   * returns. Nothing happens while the photo permission use case is missing.
   */
  public static void purgeDeletedNotUploaded(Context context, List<LocalAsset> assets) {
    PermissionStore permissionStore = new PermissionStore(context);
    if (permissionStore.isUseCaseMissing(PermissionPrompt.PhotoPrompt.Companion.getInstance())) {
      AppLog.debug("purgeDeletedNotUploadedAssets", "no permission yet");
      return;
    }

    long start = System.currentTimeMillis();
    // Image and video ids are collected into one set, so an asset matches whether its id came from
    // the image or the video table.
    Set<Long> storedIds = new HashSet<>();

    try (Cursor cursor = context.getContentResolver().query(MediaImporter.imageContentUri(), new String[] { MediaStore.Images.Media._ID }, null, null, null)) {
      if (null != cursor) {
        if (cursor.moveToFirst()) {
          do {
            storedIds.add(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
          } while (cursor.moveToNext());
        }
      }
    }

    try (Cursor cursor = context.getContentResolver().query(MediaImporter.videoContentUri(), new String[] { MediaStore.Video.Media._ID }, null, null, null)) {
      if (null != cursor) {
        if (cursor.moveToFirst()) {
          do {
            storedIds.add(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
          } while (cursor.moveToNext());
        }
      }
    }

    List<LocalAsset> toRemove = new ArrayList<>();
    for (Iterator<LocalAsset> it = assets.iterator(); it.hasNext(); ) {
      LocalAsset asset = it.next();
      // assets that are gone from the device and were never uploaded
      if (asset.getLocalStoreId() != -1 && !storedIds.contains(asset.getLocalStoreId()) && asset.getRemoteFileName() == null) {
        toRemove.add(asset);
        it.remove();
      }
    }
    Store store = Store.getInstance(context);
    if (!toRemove.isEmpty()) {
      // Runs later on the store executor, so the logged assets size reflects the caller's list at
      // that moment.
      Store.STORE_EXECUTOR.execute(() -> {
        for (LocalAsset toRemoveAsset : toRemove) {
          store.delete(toRemoveAsset);
        }
        ClientAnalytics.getInstance().track(new AEvent.Background.DeleteImageRemoved(toRemove.size(), System.currentTimeMillis() - start));
        AppLog.debug("purgeDeletedNotUploadedAssets", "time: " + (System.currentTimeMillis() - start) + "][storedIds: " + storedIds.size() + "][toRemove: " + toRemove.size() + "][assets: " + assets.size() + "]");
      });
    }
  }
}
