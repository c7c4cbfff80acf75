package unnamed;

import com.amazonaws.services.s3.AmazonS3Client;

/** Gives an uploader its S3 client, and hears when the upload of an item is over. */
public interface S3ClientProvider {
    AmazonS3Client getS3Client();

    /** Called with the item, as saved after the upload, whether the upload worked or not. */
    default void onUploadItem(UploadItem item) {
    }
}
