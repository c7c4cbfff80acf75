/*
 * Keeps the local asset table in step with the server's asset list for the current source.
 * syncAssetsIfStale decides how many assets to pull. syncDevice then pages through the server with
 * a cursor and hands each page to updateLocalAssets, which finds the local rows and writes the
 * changes that matchAssets builds through Store. On a full sync with the fix preference set,
 * server identifiers are gathered across all pages, and resetSyncedAssets then moves SYNCED rows
 * missing from that list back to an upload state. Shared preferences hold both the last full sync
 * time and that fix flag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.StoreItem;
import com.rendania.client.model.results.FetchSourceAssetsResult;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AssetSync {
    public static final String TAG = "jb7";

    public static String getTag() {
        return TAG;
    }

    /**
     * Walks every local row that has an asset id and is SYNCED, and resets each row whose
     * identifier is not in validAssetIds. A reset clears asset_id and duplicate_id. The row goes
     * back to UPLOADED_S3 if it has a remote file name, or to NEW otherwise. Found ids are removed
     * from validAssetIds, so the caller's list is changed. A second local row with an already
     * consumed identifier is reset instead of kept.
     */
    public static void resetSyncedAssets(Store store, List<String> validAssetIds) {
        String selection = "asset_id IS NOT NULL AND upload_state = ?";
        boolean keepReading = true;
        int resetCount = 0;
        int resetCountSuccess = 0;
        int exCount = 0;
        int offset = 0;
        while (keepReading) {
            // Pages of 100 rows, newest first; the offset counts only rows that stay SYNCED.
            List<LocalAsset> localAssets = AssetQuery.queryLocalAssetsFromStore(store,
              selection,
              new String[]{String.valueOf(LocalAsset.UploadState.SYNCED.ordinal())},
              "date_modified DESC LIMIT 100 OFFSET " + offset,
              null,
              true
            );

            // A page shorter than 100 means the table is exhausted; a full page may still be
            // followed by an empty one.
            keepReading = localAssets.size() == 100;
            offset += localAssets.size();
            Iterator<LocalAsset> iterator;
            LocalAsset localAsset;
            int localCountBefore = 0;


            for (iterator = localAssets.iterator(); iterator.hasNext(); ) {
                localAsset = iterator.next();
                if (validAssetIds.remove(localAsset.getIdentifier())) {
                   iterator.remove();
                }

            }

            if (!localAssets.isEmpty()) {
                localCountBefore = localAssets.size();
                resetCount += localCountBefore;
                int successBefore = resetCountSuccess;
                resetCountSuccess += store.save(localAssets, new Store.ContentValuesInterface<LocalAsset>() {
                    @Override
                    public ContentValues getContentValues(LocalAsset object) {
                        ContentValues contentValues;
                        // Clearing both ids before building the values makes the put calls below
                        // write null into asset_id and duplicate_id.
                        object.setAssetId(null);
                        object.setDuplicateId(null);

                        if (object.getRemoteFileName() == null) {
                            contentValues = object.setUploadState(LocalAsset.UploadState.NEW);
                        } else {
                            contentValues = object.setUploadState(LocalAsset.UploadState.UPLOADED_S3);
                        }

                        contentValues.put("asset_id", object.getAssetId());
                        contentValues.put("duplicate_id", object.getDuplicateId());
                        return contentValues;
                    }
                }).getSuccessCount();
                // Successfully reset rows no longer match the SYNCED selection, so they are taken
                // back out of the offset. Example: offset 0, a full page of 100 in which 30 rows
                // are missing from the server and all 30 save; the offset goes 0 → 100 → 70. The
                // next query then skips only the 70 rows that are still SYNCED.
                offset -= resetCountSuccess - successBefore;
            }

        }

        if (resetCount > 0) {
            AppLog.error(TAG, "updated [resetCount: " + resetCount + " (" + resetCountSuccess + " saved)] with [exceptionCount: " + exCount + "]");
        }

        // Reports the number of rows reset and the number whose save failed (resetCount minus
        // resetCountSuccess).
        ClientAnalytics.getInstance().track(new AEvent.Background.RemoteAssetSyncFix(resetCount, resetCount - resetCountSuccess, exCount));

    }

    /**
     * Returns null when no user can be loaded, and syncDevice takes that as a reason to stop. The
     * user is read a second time only when InitTask.isAuthenticated reports true.
     */
    public static UUID getCurrentUserId(Context context) {
        UserAccountRepo.Companion companion = UserAccountRepo.Companion;
        PushdModel user = companion.getCurrentUser();
        if (user == null && InitTask.isAuthenticated(context)) {
            user = companion.getCurrentUser();
        }
        if (user != null) {
            return user.getId();
        }
        AppLog.warn(TAG, "unable to get current user - most likely logged out");
        return null;
    }

    public static final long FULL_SYNC_INTERVAL_MS = TimeUnit.HOURS.toMillis(12);
    /**
     * Example: if the stored time is 0 (never synced) or more than 12 hours old, a call with
     * maxImages 0 still runs an unlimited sync. If the stored time is recent, a call with 0 does
     * nothing.
     */
    public static void syncAssetsIfStale(Context context, int maxImages) {
        long lastFullImageSyncMs = AppPrefs.getPrefs(context).getLong("PREFERENCE_LONG_LAST_FULL_IMAGE_SYNC", 0);
        if (System.currentTimeMillis() - lastFullImageSyncMs > FULL_SYNC_INTERVAL_MS) {
            maxImages = Integer.MAX_VALUE;
        }
        if (maxImages > 0) {
            syncDevice(maxImages, context);
        }
    }

    /**
     * Maps the local rows by the local file paths of the server assets, then lets matchAssets
     * build per-row updates and saves them in one batch. Rows with pending local modifications are
     * left untouched. When updateExifOutliers is true, EXIF mismatches are collected before
     * matching, while localAssets still holds every found row.
     */
    public static void updateLocalAssets(List<Asset> assets, Context context, UUID currentUserId, boolean updateExifOutliers, String method) {
        List<String> localFileNames = new ArrayList<>();
        UUID currentSourceId = UserAccountRepo.Companion.getCurrentSourceId();

        for (Asset asset : assets) {
            String ieid = asset.getLocalFilePath(currentSourceId);
            if (ieid != null) {
                localFileNames.add(ieid);
            }
        }
        Store store = Store.getInstance(context);
        
        Map<String, LocalAsset> localAssets = AssetQuery.mapByFileName(localFileNames, store);
        if (updateExifOutliers) {
            ImageRepairUtil.collectExifMismatches(assets, localAssets, context);
        }
        Map<LocalAsset, ContentValues> cvMap = matchAssets(localAssets, assets, currentUserId, method);
        // matchAssets removes every row it pairs with a server asset, so anything left here found
        // no partner by local identifier.
        if (!localAssets.isEmpty()) {
            AppLog.warn(TAG, "we somehow matched up a local asset once, but not again");
        }
        if (!cvMap.isEmpty()) {


            ClientData clientData = ClientData.getInstance();
            Store.UpdateConditionalInterface<LocalAsset> updateInterface = new Store.UpdateConditionalInterface<LocalAsset>() {
                @Override
                public boolean update(Cursor c, LocalAsset object) {
                    if (c.moveToFirst()) {
                        int hasModificationsIndex = c.getColumnIndex("has_modifications_pending");
                        if (hasModificationsIndex == -1) {
                            AppLog.debug(getTag(), "column is -1");
                            return true;
                        }
                        return !(c.getInt(hasModificationsIndex) == 1);
                    }
                    return true;
                }

                @Override
                public String[] getProjectionColumns(Class<? extends StoreItem> type) {
                    return new String[]{"has_modifications_pending"};
                }
            };
            int successCount = store
                    .save(cvMap.keySet(), key -> cvMap.get(key), updateInterface, 0).getSuccessCount();
            int size = cvMap.size();
            // A count below cvMap.size() means some matched rows were not written, for example
            // rows held back by the pending-modifications check above.
            if (successCount != size) {
                AppLog.warn(TAG, "only saved " + successCount + " of " + size + " assets");
            }
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void syncDevice(int maxAssets, Context context) {
        UUID userId = getCurrentUserId(context);
        UUID sourceUUID = UserAccountRepo.Companion.getCurrentSourceId();

        if (sourceUUID == null) {
            AppLog.warn(TAG, "cannot syncDevice - we do not have a current source - likely logged out");
            return;
        }

        if (userId == null) {
            return;
        }

        Store store = Store.getInstance(context);
        // The repair runs only on an unlimited sync, because it needs the complete server
        // identifier list to decide which rows are stale.
        boolean shouldFix = maxAssets == Integer.MAX_VALUE
                && AppPrefs.getPrefs(context).getBoolean("PREFERENCE_BOOLEAN_RUN_ASSET_SYNC_FIX", false);

        List<String> serverIdentifierList = new ArrayList<>();
        int total = 0;
        String nextCursor = null;
        boolean fetchFailed = false;
        do {
            FetchSourceAssetsResult fetchSourceAssetsResult;
            try {
                ClientAPI apiClient = ClientAPI.getInstance();
                fetchSourceAssetsResult = apiClient.getSourceAssets(sourceUUID.toString(),
                        nextCursor,
                        null,
                        "id",
                        "landscape_rect",
                        "portrait_rect",
                        "user_landscape_rect",
                        "user_portrait_rect",
                        "file_name",
                        "duplicate_of_id",
                        "local_identifier",
                        "rotation_cw",
                        "exif_orientation",
                        "user_id",
                        "md5_hash",
                        "upload_priority"
                );
            } catch (APIClient.APIException e) {
                AppLog.warn(TAG, "Exception fetching assets for source: " + e.toString());
                fetchSourceAssetsResult = null;
            }

            // Setting fetchFailed keeps a partial list from driving resetSyncedAssets and keeps
            // the full-sync time from being stamped.
            if (fetchSourceAssetsResult == null) {
                AppLog.warn(TAG, "Error fetching assets for source, result is null");
                fetchFailed = true;
                break;
            }

            List<Asset> assets = fetchSourceAssetsResult.getAssetList();
            nextCursor = fetchSourceAssetsResult.getNextPageCursor();

            if (assets.isEmpty()) {
                AppLog.debug(TAG, "no assets for source");
                break;
            }

            if (shouldFix) {
                for (Asset asset : assets) {
                    serverIdentifierList.add(asset.getIdentifier());
                }
            }

            total += assets.size();
            // A database error on one page is logged, and the loop goes on to the next page
            // instead of ending the sync.
            try {
                updateLocalAssets(assets,
                        context, userId, true, "syncDevice");
            } catch (SQLiteException e) {
                AppLog.errorThrowable(TAG, "DB error during sync batch", e);
            }
        } while (nextCursor != null && !nextCursor.isEmpty() && total < maxAssets);


        // The fix flag is cleared only after a pass with no fetch failure, so a failed pass leaves
        // it set for the next full sync.
        if (shouldFix && !fetchFailed) {
            resetSyncedAssets(store, serverIdentifierList);
            AppPrefs.getPrefs(context).edit().putBoolean("PREFERENCE_BOOLEAN_RUN_ASSET_SYNC_FIX", false).commit();
        }


        // total below maxAssets means the loop ended because the pages ran out, not because of the
        // limit. Only then is this counted as a full sync that restarts the 12-hour interval.
        if (total < maxAssets && !fetchFailed) {
            AppPrefs.getPrefs(context).edit().putLong("PREFERENCE_LONG_LAST_FULL_IMAGE_SYNC", System.currentTimeMillis()).commit();
        }

    }

    /**
     * Pairs each server asset with the local row under its local identifier and removes both from
     * their inputs. Both the caller's map and list shrink, and the list ends up holding only
     * unmatched assets. Only pairs where LocalAsset.update returns values are kept, in server
     * order because the map is a LinkedHashMap. Example: 10 assets, 7 matched, 4 changed logs
     * "matched 7 / 10 ... updating 4".
     */
    public static Map<LocalAsset, ContentValues> matchAssets(Map<String, LocalAsset> localAssetsByLocalFileName, List<Asset> assets, UUID currentUserId, String method) {
        int updateCount = 0;
        Map<LocalAsset, ContentValues> cvMap = new LinkedHashMap<>();

        Iterator<Asset> iterator = assets.iterator();
        int assetCount = assets.size();

        while (iterator.hasNext()) {
            Asset asset = iterator.next();
            LocalAsset localAsset = localAssetsByLocalFileName.remove(asset.getLocalIdentifier());

            if (localAsset != null) {
                ContentValues contentValues = localAsset.update(asset, currentUserId, method);
                if (contentValues != null) {
                    cvMap.put(localAsset, contentValues);
                    updateCount++;
                }

                iterator.remove();
            }

        }
        AppLog.debug(TAG, "matchAssets matched " + (assetCount - assets.size()) + " / " + assetCount + " assets while updating " + updateCount);
        return cvMap;
    }




}
