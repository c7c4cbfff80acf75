/*
 * Runs repair passes over the local asset table. It queues uploads for selected assets that have
 * no remote file yet. It reads the true pixel size of rows whose width or height is missing or
 * invalid. It also rescans older assets through the media store and corrects their stored sizes on
 * the backend and locally. repairExifOrientations keeps its page offset in shared preferences, so
 * an interrupted run resumes where it stopped, and it clears its start time once every page is
 * done.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Pair;

import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.FrameAssetManager;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.FrameAssetSetting;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageRepairUtil {

    /**
     * Splits selected, still-local assets into two lists by whether the user is the only reason
     * for the selection. It then queues the user-only list at priority 20 and the rest at 50;
     * uploadRepairs changes only assets whose current value is above these.
     */
    public static void queueSelectedAssetUploads(SelectionStore selectionStore, Context context) {
        List<String> selectedAssets = new ArrayList<>();
        List<String> userSelectedAssets = new ArrayList<>();

        for (DisplayableAsset asset : selectionStore.getAssets()) {
            // assets that already have a remote file are skipped
            if (asset.getRemoteFileName() != null) {
                continue;
            }

            String filePath = AssetUrlsKt.resolveLocalFilePath(asset);
            // check if file is still local (not removed), else we can skip it
            if (filePath == null) {
                continue;
            }

            FrameAssetSetting setting = selectionStore.getSetting(asset);
            if (setting == null || !setting.isSelected()) {
                continue;
            }

            if (setting.isReasonOnlyUser()) {
                userSelectedAssets.add(filePath);
            } else {
                selectedAssets.add(filePath);
            }
        }

        Store store = Store.getInstance(context);
        uploadRepairs(userSelectedAssets, 20, context, store);
        uploadRepairs(selectedAssets, 50, context, store);
    }

    /**
     * Builds a key from prefix plus orientation and adds one to its count, starting new keys at 1;
     * for example, type "local-" and exif 6 update "local-6".
     */
    public static void incrementCount(Map<String, Integer> counts, int exif, String type) {
        String exifCountCategory = type + exif;
        Integer existingCount = counts.get(exifCountCategory);
        if (existingCount == null) {
            counts.put(exifCountCategory, 1);
        } else {
            counts.put(exifCountCategory, existingCount + 1);
        }
    }

    /**
     * <b>Note:</b> This should be run on a background thread
     * Reads the real size of local images whose stored width or height is missing or invalid and stores it.
     *
     * @param context
     * @return the number of badly sized images found
     */
    public static int repairBadlySizedImages(Context context) {
        // Start time for the two log lines below that report elapsed milliseconds; the query
        // selects rows with a null width or height, or a width or height at or below zero other
        // than -1.
        long repairStart = System.currentTimeMillis();
        // holds local assets which have not had their image size repaired
        List<LocalAsset> badlySizedAssets = AssetQuery.queryLocalAssets(context,
                "(width IS NULL OR height IS NULL ) OR (width <= '0' AND width != '-1') OR (height <= '0' AND height != '-1')",
                null, null, null, true);
        AppLog.debug("ImageRepairUtil", "found " + badlySizedAssets.size() + " badly sized images in "+(System.currentTimeMillis() - repairStart)+"ms");

        if (badlySizedAssets.isEmpty()) {
            return 0;
        }
        Store store = Store.getInstance(context);
        List<LocalAsset> toUpdate = new ArrayList<>();
        int numRepaired = 0;
        for (LocalAsset asset : badlySizedAssets) {
            // Every asset is written back whether repaired or not, so a file that fails to decode
            // stores -1 sizes, which the query's "!= '-1'" terms exclude on later runs.
            if (loadImageSize(asset)) {
                numRepaired++;
            }
            toUpdate.add(asset);

            // Flushes once more than 100 rows are pending, so each transaction carries at most 101
            // updates.
            if (toUpdate.size() > 100) {
                updateImageSizes(store, toUpdate);
                toUpdate.clear();
            }
        }
        // Writes the remainder; for example, 250 assets flush at 101 and at 202, leaving 48 for
        // this final write.
        if (!toUpdate.isEmpty()) {
            updateImageSizes(store, toUpdate);
        }

        AppLog.error("ImageRepairUtil", "repaired " + numRepaired + "/" + badlySizedAssets.size() + " images in " + (System.currentTimeMillis() - repairStart) + "ms");

        // Returns how many bad rows were found, not how many were repaired.
        return badlySizedAssets.size();
    }

    public static boolean loadImageSize(LocalAsset asset) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; when decoding fails,
        // outWidth and outHeight are -1 and this method returns false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(asset.getLocalFilePath(), options);
        asset.setWidth(options.outWidth);
        asset.setHeight(options.outHeight);

        return asset.getWidth() > 0 && asset.getHeight() > 0;
    }

    public static void updateImageSizes(Store store, List<LocalAsset> updated) {
        SQLiteDatabase db = store.getReadableDatabase();
        db.beginTransaction();
        try {
            for (LocalAsset asset : updated) {
                ContentValues cv = new ContentValues();
                cv.put("width", asset.getWidth());
                cv.put("height", asset.getHeight());
                // Rows are matched by table id, one update per asset inside the shared
                // transaction.
                db.update("local_assets", cv, "_id = ?", new String[]{String.valueOf(asset.getTableId())});
            }
        } finally {
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }

    /**
     * Queues the local assets of the given file paths for upload with the given priority
     * when their current upload priority value is higher.
     *
     * @param assets
     * @param context
     */
    public static void uploadRepairs(List<String> assets, int priority, Context context, Store store) {
        Map<String, LocalAsset> fileToAssetMap = AssetQuery.mapByFileName(assets, store);
        List<DisplayableAsset> toUpload = new ArrayList<>();
        for (LocalAsset asset : fileToAssetMap.values()) {
            // Only assets whose current value is above the requested one are changed; with
            // priority 20, an asset at 50 is requeued while one at 10 is left as is.
            if (asset.getUploadPriority() > priority) {
                toUpload.add(asset);
            }
        }
        if (toUpload.size() > 0) {
            ClientAnalytics.getInstance().track(new AEvent.Background.SelectedAssetsUploadRepair(priority));
        }
        // Called even with an empty list; the analytics event above fires only when at least one
        // asset qualifies.
        FrameAssetManager.saveAssetsWithPriority(toUpload, priority, context, store);
    }

    /**
     * Re-reads local assets added before the stored time from the media store, fixes their
     * stored sizes where they differ and saves the fixes on the backend and locally.
     */
    public static int repairExifOrientations(Context context) {
        final SharedPreferences prefs = AppPrefs.getPrefs(context);

        // -1, the default, means no scan is scheduled; this method writes -1 back when it
        // finishes.
        final long scanBefore = prefs.getLong("PREFERENCE_LONG_ASSET_EXIF_REPAIRS_BEFORE_TIME", -1);

        // nothing to repair
        if (scanBefore < 0) {
            return 0;
        }

        // load number of already checked assets
        int numberOfChecks = prefs.getInt("PREFERENCE_INT_NUMBER_ASSET_EXIF_REPAIRS_COMPLETE", 0);

        final String selection = "date_added < ?";
        final String[] selectionArgs = {String.valueOf(scanBefore)};
        // A fixed ordering with LIMIT 100 and an OFFSET appended per query from the saved count
        // lets each pass fetch the next page.
        final String sortOrder = "date_added DESC, "
                + "_id ASC LIMIT " + "100"
                + " OFFSET ";
        int totalRepairs = 0;

        // assets are processed in batches of 100
        do {
            List<LocalAsset> toRepair = AssetQuery.queryLocalAssets(context, selection, selectionArgs,
                    sortOrder + numberOfChecks, null, true);
            if (toRepair.isEmpty()) {
                break;
            }
            // Counts every fetched row, including those later skipped for a null path, so the
            // offset moves past the whole page.
            numberOfChecks += toRepair.size();

            // batch image paths to scan
            List<String> pathsToScan = new ArrayList<>();
            Map<String, LocalAsset> pathToLocalAsset = new HashMap<>();
            for (LocalAsset localAsset : toRepair) {
                String path = localAsset.getLocalFilePath();
                if (path == null) {
                    continue;
                }
                pathsToScan.add(path);
                pathToLocalAsset.put(path, localAsset);
            }

            if (pathsToScan.isEmpty()) {
                // Inside a do-while, continue jumps to the always-true condition and fetches the
                // next page; this path skips the prefs write below, so the saved count is only
                // updated by a later page.
                continue;
            }

            StringBuilder queryBuilder = new StringBuilder();
            // Builds one bound placeholder per path; for example, three paths give "_data IN (?,
            // ?, ?)" with three query arguments.
            queryBuilder.append(MediaStore.MediaColumns.DATA).append(" IN (");
            String[] queryArgs = new String[pathsToScan.size()];
            for (int i = 0; i < pathsToScan.size(); i++) {
                if (i > 0) {
                    queryBuilder.append(", ");
                }
                queryBuilder.append("?");
                queryArgs[i] = pathsToScan.get(i);
            }
            queryBuilder.append(")");

            String query = queryBuilder.toString();

            List<LocalAsset> results = MediaImporter.loadMediaBatch(query, queryArgs, 10000, context);

            Map<LocalAsset, ContentValues> toUpdate = new HashMap<>();
            JSONArray updateObjects = new JSONArray();

            for (LocalAsset scannedAsset : results) {
                // Scanned media rows are matched back to the stored rows by file path.
                LocalAsset localAsset = pathToLocalAsset.get(scannedAsset.getLocalFilePath());
                if (localAsset == null) {
                    // this should never be null
                    AppLog.assertFail("null local asset [filePath: "+scannedAsset.getLocalFilePath()+"]");
                    continue;
                }

                // A non-null pair supplies the JSON object sent to the backend and the content
                // values saved locally for this asset.
                Pair<JSONObject, ContentValues> fix = localAsset.fixSize(scannedAsset);
                if (fix != null) {
                    AppLog.debug("ImageRepairUtil", "fixed size of " + localAsset.getLocalFilePath());
                    totalRepairs += 1;
                    toUpdate.put(localAsset, fix.second);
                    updateObjects.put(fix.first);
                }
            }

            if (!toUpdate.isEmpty()) {
                int updated;
                APIClient.APIException apiError = null;
                try {
                    // A backend failure is recorded as updated = -1 together with the exception,
                    // and the local save below still runs.
                    updated = ClientAPI.getInstance().syncAssets(updateObjects, null).getSuccessCount();
                } catch (APIClient.APIException ex) {
                    updated = -1;
                    apiError = ex;
                    AppLog.errorThrowable("ImageRepairUtil", "repairImagesWithDifferentExif error updating on backend", ex);
                }
                int saved = Store.getInstance(context).save(toUpdate.keySet(), new Store.ContentValuesInterface<LocalAsset>() {
                    @Override
                    public ContentValues getContentValues(LocalAsset asset) {
                        ContentValues values = toUpdate.get(asset);
                        // Falls back to the asset's full content values if no fix is mapped for
                        // it.
                        return values == null ? asset.getContentValues() : values;
                    }
                }).getSuccessCount();

                AppLog.error("ImageRepairUtil", "repairImagesWithDifferentExif batch [updated: " + updated + "][saved: " + saved + "]");

                Map<String, Object> exifResult = new HashMap<>();
                exifResult.put("updated", updated);
                exifResult.put("saved", saved);
                exifResult.put("error", apiError);
                ClientAnalytics.getInstance().track("App: AssetExifRepair", exifResult);
            }
            // Progress is saved after each page that reaches this point, so a restart resumes from
            // the next offset instead of rescanning.
            prefs.edit().putInt("PREFERENCE_INT_NUMBER_ASSET_EXIF_REPAIRS_COMPLETE", numberOfChecks).apply();
        } while (true);

        AppLog.error("ImageRepairUtil", "repairImagesWithDifferentExif [repaired: " + totalRepairs + "][total: " + numberOfChecks + "]");
        // Clearing the time makes later calls return 0 at once until a new time is stored.
        prefs.edit().putLong("PREFERENCE_LONG_ASSET_EXIF_REPAIRS_BEFORE_TIME", -1).apply();

        return totalRepairs;
    }

    /**
     * Does its work only while no last repair time is stored. It matches each remote asset to a
     * local one by identifier and tallies differing orientations under separate local and remote
     * prefixes.
     */
    public static void collectExifMismatches(List<Asset> assets, Map<String, LocalAsset> fileNameToAsset, Context context) {
        SharedPreferences prefs = AppPrefs.getPrefs(context);
        long lastRepairTime = prefs.getLong("PREFERENCE_LONG_LAST_IMAGE_EXIF_REPAIR_TIME", 0);
        if (lastRepairTime != 0) {
            return;
        }

        List<Asset> differences = new ArrayList<>();
        HashMap<String, Integer> exifCounts = new HashMap<>();
        for (Asset asset : assets) {
            LocalAsset local = fileNameToAsset.get(asset.getIdentifier());
            if (local == null) {
                continue;
            }
            // Example: local orientation 1 and remote 6 add one to both "local-1" and "remote-6".
            if (asset.getExifOrientation() != local.getExifOrientation()) {
                differences.add(asset);
                incrementCount(exifCounts, local.getExifOrientation(), "local-");
                incrementCount(exifCounts, asset.getExifOrientation(), "remote-");
            }
        }
    }
}
