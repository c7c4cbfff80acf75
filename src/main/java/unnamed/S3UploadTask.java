/*
 * Uploads one local asset to S3 as a Runnable. run fetches a client and calls uploadLocalAsset,
 * which builds a PutObjectRequest, sends it with a blocking putObject and reports to the asset
 * through onUploadComplete or onUploadFailed. Each failure carries a retryable flag that the asset
 * stores with its upload state. Tasks wrapping equal assets are equal.
 */
package unnamed;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.rendania.client.model.LocalAsset;
import com.rendania.frame.util.AppLog;

import java.io.InterruptedIOException;
import java.util.Objects;

public class S3UploadTask implements Runnable
{
    /**
     * Log tag taken from the runtime class's simple name, so subclasses log under their own name.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Gates the debug logs and stack-trace printing; warnings, errors and the start-of-upload
     * debug line are written regardless.
     */
    public boolean loggingEnabled = true;

    public final Uploadable uploadableAsset;
    public final String remoteFileName;
    public S3ClientProvider s3ClientProvider;


    public S3UploadTask(Uploadable uploadableAsset, String remoteFileName, S3ClientProvider s3ClientProvider)
    {
        this.uploadableAsset = uploadableAsset;
        this.remoteFileName = remoteFileName;
        this.s3ClientProvider = s3ClientProvider;
    }

        public final void onUploadComplete(String remoteFileName)
        {
            if ( loggingEnabled )
            {
                AppLog.debug(tag, "onUploadComplete: [uploadableAsset: " + uploadableAsset + "][hash: " + hashCode() + "]");
            }

            // now, we also need to notify the LocalAsset that the upload completed.
            if ( !uploadableAsset.saveCompletedUpload(null, remoteFileName, null, null) )
            {
                // When saveCompletedUpload returns false, the failure is only logged and nothing
                // retries it.
                AppLog.warn(tag, "Error when saving upload completed asset: " + uploadableAsset);
            }
        }

        /**
         * Records UPLOAD_S3_FAILED with the given flag on the asset. Callers pass false where a
         * retry can't help, such as for a video or a request that couldn't be built.
         */
        public final void onUploadFailed(boolean isRetryable)
        {
            if ( loggingEnabled )
            {
                AppLog.debug(tag, "onUploadFailed: [uploadableAsset: " + uploadableAsset + "][hash: " + hashCode() + "]");
            }

            // This will mark our record that an upload has been attempted
            // for S3, and whether it should be retried.
            if ( !uploadableAsset.saveUploadState(null, LocalAsset.UploadState.UPLOAD_S3_FAILED, isRetryable) )
            {
                AppLog.warn(tag, "AHHH. The upload failed and we were also unable to update the local state: " + uploadableAsset);
            }

        }

        public final void uploadLocalAsset(AmazonS3Client s3Client)
        {
            if ( loggingEnabled )
            {
                AppLog.debug(tag, "uploadLocalAsset: [basicUploadableAsset: " + uploadableAsset + "][remoteFileName: " + remoteFileName + "][hash: " + hashCode() + "]");
            }

            // Videos are rejected before any request is built and are marked as not retryable.
            if ( uploadableAsset.isVideo() )
            {
                AppLog.assertFail("this class does not support uploading videos");
                onUploadFailed(false);
                return;
            }

            PutObjectRequest putObjectRequest = uploadableAsset.createRequest(UploadManager.getS3BucketName(), remoteFileName, null);
            if ( putObjectRequest == null )
            {
                // No request could be created.
                // This upload cannot be retried.
                onUploadFailed(false);
                return;
            }

            AppLog.debug(tag, String.format("Starting upload of basic uploadable asset to %s", remoteFileName));

            // AmazonServiceException extends AmazonClientException, so its handler must stay ahead
            // of the client handler, or service errors would take the client path.
            try
            {
                // Blocking
                s3Client.putObject(putObjectRequest);

                onUploadComplete(remoteFileName);
            }
            catch ( AmazonServiceException e )
            {
                if ( loggingEnabled )
                {
                    e.printStackTrace();
                }

                // The call was transmitted successfully, but Amazon S3 couldn't process
                // it, so it returned an error response.
                onUploadFailed(e.isRetryable());

                AppLog.warnThrowable(tag, "Service exception in upload: " + e.getMessage(), e);
            }
            catch ( AmazonClientException e )
            {
                if ( loggingEnabled )
                {
                    e.printStackTrace();
                }

                // An interrupted IO is always treated as retryable.
                boolean isRetryable = e.isRetryable();
                Throwable cause = e.getCause();
                // For example, a client exception whose isRetryable() is false but whose cause is
                // a SocketTimeoutException, a subclass of InterruptedIOException, is reported with
                // retryable true.
                if ( cause != null && cause instanceof InterruptedIOException )
                {
                    isRetryable = true;
                }

                AppLog.warnThrowable(tag, "Client exception in upload [retryable: " + isRetryable + "]", e);
                onUploadFailed(isRetryable);
            }
            catch ( IllegalArgumentException e )
            {
                if ( loggingEnabled )
                {
                    e.printStackTrace();
                }

                // An IllegalArgumentException during the upload is reported as retryable, while a
                // NullPointerException below is not.
                onUploadFailed(true);
                AppLog.errorThrowable(tag, "exception in upload", e);
            }
            catch ( NullPointerException e )
            {
                if ( loggingEnabled )
                {
                    e.printStackTrace();
                }

                onUploadFailed(false);
                AppLog.errorThrowable(tag, "Null ptr exception in upload: " + e, e);
            }
        }

        @Override
        public boolean equals(Object o)
        {
            if ( this == o ) return true;
            // Compares exact classes, so a subclass instance never equals an S3UploadTask even
            // when both wrap the same asset.
            if ( o == null || getClass() != o.getClass() ) return false;

            S3UploadTask upload = (S3UploadTask) o;
            return Objects.equals(uploadableAsset, upload.uploadableAsset);

        }

        @Override
        public int hashCode()
        {
            // Hashes only the asset, matching equals, so tasks for equal assets fall in the same
            // hash bucket.
            return uploadableAsset.hashCode();
        }

        @Override
        public void run()
        {
            // The client is fetched from the provider each time the task runs, not at
            // construction.
            uploadLocalAsset(s3ClientProvider.getS3Client());
        }
    }
