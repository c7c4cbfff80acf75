package unnamed;

import com.amazonaws.services.s3.model.PutObjectRequest;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;

/**
 * Something S3UploadTask can put into storage: it builds its own put request and records the
 * outcome in the store.
 */
public interface Uploadable {
    boolean isVideo();

    PutObjectRequest createRequest(String userFolder, String fileName, Store store);

    boolean saveCompletedUpload(Store store, String remoteFileName, String base64Md5Hash, String remoteVideoFileName);

    boolean saveUploadState(Store store, LocalAsset.UploadState uploadState, boolean incrementFailureCount);
}
