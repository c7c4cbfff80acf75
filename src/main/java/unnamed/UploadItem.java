/*
 * Contract for a queued upload item that is also a StoreItem and Uploadable. It can be rebuilt
 * from a database Cursor, build a PutObjectRequest for video and hash a request into a Base64 MD5
 * string. It persists its upload state and priority to a Store, serializes to JSON, and exposes
 * its identifiers, queue dates, failure count and re-upload flags.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.amazonaws.services.s3.model.PutObjectRequest;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.StoreItem;

import org.json.JSONObject;

public interface UploadItem extends StoreItem, Uploadable {
    boolean checkForReupload();

    UploadItem createFromCursor(Cursor cursor);

    PutObjectRequest createVideoRequest(String userFolder, String fileName, Store store);

    String generateMd5Base64Hash(PutObjectRequest putObjectRequest);

    String getAssetId();

    String getBase64Md5Hash();

    long getDateEligibleForUpload();

    long getDateFirstEnqueued();

    int getFailureCount();

    String getIdentifier();

    String getLocalIdentifier();

    String getRemoteFileName();

    int getUploadPriority();

    ContentValues getUploadStateValues();

    LocalAsset.UploadState getUploadedState();

    long getUploadedStateAt();

    ContentValues saveUploadPriority(Store store, int priority);

    boolean saveUploadState(Store store, LocalAsset.UploadState uploadState);

    void setAssetId(String assetId);

    void setCheckForReupload(boolean checkForReupload);

    boolean shouldReupload();

    JSONObject toJSON();

    boolean transcodeVideo();
}
