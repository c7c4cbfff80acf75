/*
 * Finds the folders on the device, stores the new or changed ones, and uploads the stored folders
 * with their assets to the server. saveFolders matches folders found on the device to stored
 * folders by device-local id and saves the differences. buildFoldersJson turns the stored folders
 * into a JSON array, and syncFoldersToServer sends that array once the user is logged in and can
 * authenticate.
 */
package unnamed;

import android.content.Context;

import com.rendania.client.data.ClientData;
import com.rendania.client.model.Folder;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FolderSyncHelper {
    public static final String LOG_TAG = "gu2";

    /**
     * Linear search that returns the first folder with the given id, or null if none has it; every
     * folder in the list needs a non-null id, because equals is called on it.
     */
    public static Folder findFolderByLocalId(String deviceLocalId, List<Folder> folders) {
        for (Folder folder : folders) {
            if (folder.getDeviceLocalId().equals(deviceLocalId)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * Each stored folder becomes an object holding its asset identifiers, its playlist key as
     * local_identifier, its name and is_remote false. A folder with no playlist key or
     * device-local id is reported through assertFail and left out, so the array can be shorter
     * than the folder list.
     */
    public static JSONArray buildFoldersJson(Context context) throws JSONException {
        JSONArray foldersJson = new JSONArray();
        List<Folder> localFolders = AssetQuery.getFolders(context, true);
        for (Folder folder : localFolders) {
            String playlistKey = PlaylistUtilsKt.getPlaylistKey(folder);
            String deviceLocalId = folder.getDeviceLocalId();
            if (playlistKey == null || playlistKey.isEmpty() || deviceLocalId == null) {
                AppLog.assertFail("null or empty local id for folder (!!) [name: " + folder.getName() + "][deviceLocalId" + deviceLocalId + "]");
            } else {
                // Assets are looked up by the device-local id, but the playlist key is what is
                // sent as the folder's identifier.
                List<LocalAsset> localAssets = AssetQuery.listFolderAssets(context, deviceLocalId, null, true, false);
                JSONObject folderJson = new JSONObject();
                JSONArray assetJsonArray = new JSONArray();
                for (LocalAsset localAsset : localAssets) {
                    assetJsonArray.put(localAsset.getIdentifier());
                }
                folderJson.put("asset_local_identifiers", assetJsonArray);
                folderJson.put("local_identifier", playlistKey);
                folderJson.put("name", folder.getName());
                folderJson.put("is_remote", false);
                foldersJson.put(folderJson);
            }
        }
        return foldersJson;
    }

    // Saves folders that are new on the device or whose name, asset count or last photo time changed.
    public static void saveFolders(Context context) {
        List<Folder> foldersFound = AssetQuery.getBucketFolders(context);
        List<Folder> storedFolders = AssetQuery.getFolders(context, true);
        List<Folder> foldersToSave = new ArrayList<>();
        for (Folder folderFoundOnDevice : foldersFound) {
            // Keeps a folder whose name and asset count both changed from being added twice.
            boolean nameChanged = false;
            Folder folderStored = findFolderByLocalId(folderFoundOnDevice.getDeviceLocalId(), storedFolders);
            if (folderStored == null) {
                foldersToSave.add(folderFoundOnDevice);
            } else {
                // The setters' boolean results serve as changed flags, so the stored object, now
                // holding the device's values, is what gets saved.
                if (folderStored.setName(folderFoundOnDevice.getName())) {
                    nameChanged = true;
                    foldersToSave.add(folderStored);
                }
                if (folderStored.setAssetCount(folderFoundOnDevice.getNumAssets()) && !nameChanged) {
                    foldersToSave.add(folderStored);
                }
            }
        }
        // Folders returned here are merged in, and contains relies on Folder equality to skip any
        // already queued.
        List<Folder> changedByDbr = Store.updateLastPhotoAddedAtForFolders(Store.getInstance(context).getReadableDatabase(), storedFolders);
        for (Folder changedFolder : changedByDbr) {
            if (!foldersToSave.contains(changedFolder)) {
                foldersToSave.add(changedFolder);
            }
        }
        AssetQuery account = ClientData.getInstance().getGoogleAccount();
        // The log runs only when folders were queued and the save reported a positive count; it
        // gives the queued size, not that count.
        if (!foldersToSave.isEmpty() && account.saveFolders(foldersToSave, context) > 0) {
            AppLog.debug(LOG_TAG, "Saved / updated " + foldersToSave.size() + " folders");
        }
    }

    /**
     * Returns true only when the JSON was built and replaceAlbums returned without throwing. An
     * existing auth token or a successful InitTask.isAuthenticated is enough to proceed.
     */
    public static boolean syncFoldersToServer(Context context) {
        UserAccountRepo.Companion repo = UserAccountRepo.Companion;
        if (!repo.isLoggedIn()) {
            AppLog.debug(LOG_TAG, "not an authorized user");
            return false;
        } else if (!repo.hasAuthToken() && !InitTask.isAuthenticated(context)) {
            AppLog.debug(LOG_TAG, "cannot make auth request or init user from account");
            return false;
        } else {
            try {
                JSONArray folders = buildFoldersJson(context);
                ClientAPI.getInstance().replaceAlbums(folders, AppPrefs.getPrefs(context), null);
                return true;
            } catch (JSONException | APIClient.APIException e) {
                AppLog.warn(LOG_TAG, "error updating folders: " + e);
                return false;
            } catch (OutOfMemoryError oom) {
                // The log records the local asset and folder counts, to show how much data was
                // being serialized when memory ran out.
                AppLog.errorThrowable(LOG_TAG, "OOM [img count: " + AssetQuery.countLocalAssets(context, null, null, true) + "][folder count: " + AssetQuery.getFolders(context, true).size() + "]", oom);
                return false;
            }
        }
    }
}
