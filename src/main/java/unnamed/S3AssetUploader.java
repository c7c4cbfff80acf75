package unnamed;

import java.util.Objects;
import com.amazonaws.util.BinaryUtils;
import android.annotation.SuppressLint;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.GroupGrantee;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Permission;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.util.Base64;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.frame.util.AppLog;

import java.io.InterruptedIOException;
import java.util.UUID;

/**
 * Uploads a single UploadItem to S3. It can skip unchanged content, records the outcome in the
 * local store, and reports to the upload tracker and the queue.
 */
public class S3AssetUploader extends AssetWorker implements ProgressListener {
    public final String tag = getClass().getSimpleName();
    public final ClientAnalytics analytics;

    public S3ClientProvider uploadQueue;
    public Store store;
    public UploadFailure lastFailure;
    public boolean verbose = true;

    @SuppressLint("InlinedApi")
    public S3AssetUploader(UploadItem item, Store store, ClientAnalytics analytics, S3ClientProvider uploadQueue) {
        super(item);
        this.analytics = analytics;
        this.uploadQueue = uploadQueue;
        this.store = store;
    }

    /**
     * Grants Read to AllUsers, so the uploaded objects are publicly readable; a new ACL is built
     * for each request.
     */
    public final AccessControlList createPublicReadAcl() {
        AccessControlList acl = new AccessControlList();
        acl.grantPermission(GroupGrantee.AllUsers, Permission.Read);
        return acl;
    }

    public UploadFailure getFailure() {
        return lastFailure;
    }

    public final UploadItem findSyncedAsset(UploadItem uploadableAsset) {
        UploadItem syncedAsset = null;
        // an IllegalStateException from the query or from closing the cursor is logged and ignored
        try (Cursor cursor = store.getReadableDatabase().query(uploadableAsset.getTableName(), null, BaseColumns._ID + " = ?", new String[]{String.valueOf(uploadableAsset.getTableId())}, null, null, null, null)) {
            // A null cursor or an empty result leaves syncedAsset null.
            if (cursor != null && cursor.moveToFirst()) {
                syncedAsset = uploadableAsset.createFromCursor(cursor);
            }
        } catch (IllegalStateException ex) {
            AppLog.errorThrowable(tag, "error creating local asset from cursor", ex);
        }

        // Only a row already in the SYNCED state is returned; a missing row or any other state
        // gives null.
        if (syncedAsset != null && syncedAsset.getUploadedState().equals(LocalAsset.UploadState.SYNCED)) {
            return syncedAsset;
        }

        return null;
    }

    public final void skipUnchangedUpload(UploadItem uploadableAsset, String logMessage) {
        // The asset is marked UPLOADED_S3 even though nothing was sent, because its content
        // matches what is already stored remotely.
        if (!uploadableAsset.saveUploadState(store, LocalAsset.UploadState.UPLOADED_S3)) {
            AppLog.warn(tag, "Error when saving upload non-modified asset: " + uploadableAsset);
        }

        AppLog.error(tag, "asset modification - detection being skipped due to no md5 difference");
        uploadQueue.onUploadItem(uploadableAsset);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        S3AssetUploader that = (S3AssetUploader) o;

        // Equality depends only on item, matching hashCode, so two uploaders for equal items are
        // equal.
        return !(item != null ? !item.equals(that.item) : that.item != null);

    }

    public final boolean beginUpload(UploadItem uploadableAsset) {
        ClientData.getInstance().getGoogleAccount().notifyUploadsStarted(uploadableAsset);
        return uploadableAsset.saveUploadState(store, LocalAsset.UploadState.UPLOADING_S3);
    }

    public final void saveCompletedUpload(UploadItem uploadableAsset, String remoteFileName, String md5, String remoteFileName2) {
        if (verbose) {
            AppLog.debug(tag, "onUploadComplete: [uploadableAsset: " + uploadableAsset + "][hash: " + hashCode() + "]");
        }
        // Read before saveCompletedUpload so it reflects whether the asset already had a remote
        // file name before this upload; it then decides whether the tracker also hears
        // onAssetReuploaded.
        boolean isReuploadEvent = uploadableAsset.getRemoteFileName() != null;
        if (!uploadableAsset.saveCompletedUpload(store, remoteFileName, md5, remoteFileName2)) {
            AppLog.warn(tag, "Error when saving upload completed asset: " + uploadableAsset);
        }

        if (isReuploadEvent) {
            ClientData.getInstance().getGoogleAccount().notifyAssetReuploaded(uploadableAsset.getLocalIdentifier(), uploadableAsset.getRemoteFileName());
        }
        ClientData.getInstance().getGoogleAccount().notifyUploadsCompleted(uploadableAsset);
    }

    public final void recordUploadFailure(UploadItem uploadableAsset, boolean retryable, String reason, Exception e) {
        lastFailure = new UploadFailure(retryable, reason, e);
        // A missing exception or message is tracked as an empty string, not null.
        AEvent.Upload.UploadFailure failureEvent = new AEvent.Upload.UploadFailure(retryable, uploadableAsset.getClass().getSimpleName(), reason, e != null && e.getMessage() != null ? e.getMessage() : "");
        analytics.track(failureEvent);

        if (verbose) {
            AppLog.debug(tag, "onUploadFailed: [uploadableAsset: " + uploadableAsset + "][hash: " + hashCode() + "]");
        }
        // The retryable flag is stored along with the failed state.
        if (!uploadableAsset.saveUploadState(store, LocalAsset.UploadState.UPLOAD_S3_FAILED, retryable)) {
            AppLog.warn(tag, "AHHH. The upload failed and we were also unable to update the local state: " + uploadableAsset);
        }
        ClientData.getInstance().getGoogleAccount().notifyUploadFailed(uploadableAsset);
    }

    @Override
    public int hashCode() {
        return item != null ? item.hashCode() : 0;
    }

    public static class UploadFailure {
        public final boolean retryable;
        public final String reason;
        public final Exception exception;

        public UploadFailure(boolean retryable, String reason, Exception exception) {
            this.retryable = retryable;
            this.reason = reason;
            this.exception = exception;
        }

        public Exception getException() {
            return exception;
        }

        public String getReason() {
            return reason;
        }
    }

    public final void uploadAsset(AmazonS3Client s3Client, UploadItem uploadableAsset) {
        // Each attempt uses fresh random keys, so a reupload writes new objects rather than
        // overwriting the old ones. Images always get a .jpg key; a video gets a second, separate
        // .mp4 key.
        String remoteFileName = String.format("%s.jpg", UUID.randomUUID().toString());
        String remoteFileName2 = uploadableAsset.isVideo() ? String.format("%s.mp4", UUID.randomUUID().toString()) : null;
        if (verbose) {
            AppLog.debug(tag, "uploadLocalAsset: [uploadableAsset: " + uploadableAsset + "][remoteFileName: " + remoteFileName + "][hash: " + hashCode() + "]");
        }

        UploadItem syncedAsset = findSyncedAsset(uploadableAsset);
        if (syncedAsset != null) {
            AppLog.error(tag, "Upload state set to SYNCED before upload started for [uploadableAsset: " + uploadableAsset + "][syncedAsset: " + syncedAsset + "][hashCode: " + hashCode() + "]");
            // The queue is handed the copy read from the database, not the item passed in.
            uploadQueue.onUploadItem(syncedAsset);
            return;
        }


        PutObjectRequest putObjectRequest = uploadableAsset.createRequest(UploadManager.getS3BucketName(), remoteFileName, store);
        PutObjectRequest putObjectRequest2 = null;
        // For a video, a null video request ends the attempt as a non-retryable failure before the
        // image request is checked.
        if (remoteFileName2 != null) {
            putObjectRequest2 = uploadableAsset.createVideoRequest(UploadManager.getS3BucketName(), remoteFileName2, store);
            if (putObjectRequest2 == null) {
                recordUploadFailure(uploadableAsset, false, "null video request", null);
                uploadQueue.onUploadItem(uploadableAsset);
                return;
            }
        }
        if (putObjectRequest == null) {
            recordUploadFailure(uploadableAsset, false, "null image request", null);
            uploadQueue.onUploadItem(uploadableAsset);
            return;
        }

        String localAssetHashBase64 = uploadableAsset.generateMd5Base64Hash(putObjectRequest);
        // Skip detection only applies to an asset uploaded before that is not flagged for forced
        // reupload; otherwise the upload always proceeds.
        if (uploadableAsset.getRemoteFileName() != null && !uploadableAsset.shouldReupload()) {
            if (uploadableAsset.getBase64Md5Hash() != null) {
                if (Objects.equals(localAssetHashBase64, uploadableAsset.getBase64Md5Hash())) {
                    skipUnchangedUpload(uploadableAsset, "storedMd5Same");
                    return;
                }
            } else {
                // no stored checksum: compare against the ETag of the object already in the bucket
                try {
                    ObjectMetadata metadata = s3Client.getObjectMetadata(UploadManager.getS3BucketName(), uploadableAsset.getRemoteFileName());

                    if (metadata != null && metadata.getETag() != null) {
                        // The ETag is converted to bytes and Base64-encoded so it is compared in
                        // the same form as localAssetHashBase64.
                        byte[] etagBytes = BinaryUtils.fromHex(metadata.getETag());

                        if (Objects.equals(localAssetHashBase64, Base64.encodeAsString(etagBytes))) {
                            skipUnchangedUpload(uploadableAsset, "awsMd5Same");
                            return;
                        }
                    }
                } catch (AmazonClientException ex) {
                    // A failed metadata lookup does not stop the attempt; it falls through to a
                    // full upload.
                    AppLog.assertFail("error finding existing metadata for asset " + uploadableAsset.getIdentifier() + ": " + ex.getMessage());
                    // the upload will continue...
                }
            }
        }

        boolean uploadStarted = beginUpload(uploadableAsset);

        // Unlike the other exits, this return does not call onUploadFinished.
        if (!uploadStarted) {
            AppLog.warn(tag, "Did not successfully start upload locally (onUploadBegin returned false): " + uploadableAsset + " [hash: " + hashCode() + "]");
            return;
        }

        // Send to our S3 bucket
        AppLog.debug(tag, String.format("Starting upload of %s to %s [hash: " + hashCode() + "][errorCount: " + uploadableAsset.getFailureCount() + "]", uploadableAsset.getLocalIdentifier(), remoteFileName));

        try {
            // attach the MD5 of the image so S3 can verify the uploaded content
            ObjectMetadata metadata = new ObjectMetadata();
            // Only the image request carries Content-MD5; the video request is sent without a
            // checksum.
            metadata.setContentMD5(localAssetHashBase64);

            putObjectRequest.setMetadata(metadata);
            putObjectRequest.setAccessControlList(createPublicReadAcl());
            putObjectRequest.withGeneralProgressListener(this);
            // The image is put before the video. If the video put throws, the image object already
            // exists but the failure is recorded and saveCompletedUpload is not reached.
            s3Client.putObject(putObjectRequest);

            if (putObjectRequest2 != null) {
                putObjectRequest2.setAccessControlList(createPublicReadAcl());
                putObjectRequest2.withGeneralProgressListener(this);
                s3Client.putObject(putObjectRequest2);
            }
            saveCompletedUpload(uploadableAsset, remoteFileName, localAssetHashBase64, remoteFileName2);
        } catch (AmazonServiceException ase) {
            if (verbose) {
                ase.printStackTrace();
            }
            // Retryability comes from the service exception itself.
            recordUploadFailure(uploadableAsset, ase.isRetryable(), "AmazonServiceException", ase);
            AppLog.warnThrowable(tag, "Service exception in upload: " + ase.getMessage(), ase);
        } catch (AmazonClientException ace) {
            if (verbose) {
                ace.printStackTrace();
            }

            boolean retry = ace.isRetryable();

            // an upload aborted with an InterruptedIOException is always retried
            if (ace.getCause() != null && ace.getCause() instanceof InterruptedIOException) {
                retry = true;
            }

            AppLog.warnThrowable(tag, "Client exception in upload [retryable: " + retry + "]", ace);
            recordUploadFailure(uploadableAsset, retry, "AmazonClientException", ace);
        } catch (IllegalArgumentException iae) {
            if (verbose) {
                iae.printStackTrace();
            }
            // Argument errors are recorded as retryable, whereas a NullPointerException below is
            // recorded as non-retryable.
            recordUploadFailure(uploadableAsset, true, "IllegalArgumentException", iae);
            AppLog.errorThrowable(tag, "exception in upload", iae);
        } catch (NullPointerException ise) {
            if (verbose) {
                ise.printStackTrace();
            }
            recordUploadFailure(uploadableAsset, false, "NullPointerException", ise);

            AppLog.errorThrowable(tag, "Null ptr exception in upload: " + ise, ise);
        }

        // Reached after success and after every caught exception, so the queue is told the item is
        // finished either way.
        uploadQueue.onUploadItem(uploadableAsset);
    }

    @Override
    public void progressChanged(ProgressEvent progressEvent) {
        // Progress from both the image and video requests is reported against this worker's item.
        ClientData.getInstance().getGoogleAccount().notifyUploadProgress(progressEvent, item);
    }

    @Override
    public void run() {
        uploadAsset(uploadQueue.getS3Client(), item);
    }
}
