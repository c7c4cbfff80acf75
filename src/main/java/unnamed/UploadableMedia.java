package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.GroupGrantee;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Permission;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.StorageClass;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Common base for an image that is uploaded under a random {@code .jpg} key.
 *
 * Calling {@link #cancel()} cancels the pending task, if any, and stops notifying the listener.
 */
public abstract class UploadableMedia implements Uploadable {

	/** The key the resulting image is stored at. */
	public final String key;

	/** The file name of the resulting image. */
	public final String fileName;

	/** The local file created for the upload. */
	public File file;

	/** The listener to be notified of upload state changes. */
	public UploadListener listener;

	/** The pending task, if any. */
	public okhttp3.Call task;

	/**
	 * Set only by cancel. Like a null listener, it makes isStopped return true.
	 */
	public boolean cancelled;

	public UploadableMedia(String prefix, UploadListener listener) {
		// The listener is assigned before the in-progress notification below, so that call reaches
		// it.
		this.listener = listener;
		fileName = String.format("%s.jpg", UUID.randomUUID().toString());
		// With prefix "photos" the key is "photos/<uuid>.jpg". With a null prefix, key and
		// fileName are the same string.
		this.key = prefix == null ? fileName : String.format("%s/%s", prefix, fileName);

		// Report the upload as in progress.
		notifyStateChanged(true, false);
	}

	/**
	 * Returns the storage key to the image at the upload location.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Cancels the pending task, if any, and stops notifying the listener.
	 */
	public void cancel() {
		// The task reference is dropped after cancelling, so a second cancel does not cancel it
		// again.
		if (task != null) {
			task.cancel();
			task = null;
		}
		listener = null;
		cancelled = true;
	}

	@Override
	public boolean isVideo() {
		return false;
	}

	@Override
	public final PutObjectRequest createRequest(String bucketName, String key, Store store) {
		try {
			// Kept in the field so saveCompletedUpload and saveUploadState can delete it later. A
			// null file or an IOException makes this method return null.
			file = createLocalFile();
			if (file != null) {
				PutObjectRequest request = new PutObjectRequest(bucketName, key, file);
				ObjectMetadata metadata = new ObjectMetadata();
				// The object gets the infrequent-access storage class and a public-read ACL.
				request.setStorageClass(StorageClass.StandardInfrequentAccess);
				request.setMetadata(metadata);
				request.setAccessControlList(createPublicReadAcl());
				return request;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Whether the local file is deleted once the upload has completed or failed.
	 */
	public boolean shouldDeleteFileOnComplete() {
		return true;
	}

	@Override
	public final boolean saveCompletedUpload(Store store, String bucketName, String key, String objectUrl) {
		// The file is deleted before the stopped check, so a cancelled upload still removes its
		// local copy.
		if (file != null && shouldDeleteFileOnComplete()) {
			file.delete();
			file = null;
		}
		if (isStopped()) {
			// Cancelled or no listener left to notify.
			return true;
		}
		// The listener receives fileName without the prefix, not the full key.
		listener.onUploadKeyAssigned(fileName);
		return true;
	}

	@Override
	public final boolean saveUploadState(Store store, LocalAsset.UploadState uploadState, boolean errorDeletingFile) {
		// Only UPLOAD_S3_FAILED is acted on. Every other state is ignored and still returns true.
		if (LocalAsset.UploadState.UPLOAD_S3_FAILED.equals(uploadState)) {
			if (file != null && shouldDeleteFileOnComplete()) {
				file.delete();
				file = null;
			}
			// abort runs later on the UI thread. The notify methods check the listener again
			// because cancel may clear it first.
			if (!isStopped()) {
				// Report the failure to the listener.
				MainThreadUtils.runOnMainThread(() -> abort());
			}
		}
		return true;
	}

	/**
	 * Notify the listener through {@link UploadListener#onUploadStarted()}.
	 */
	public final void notifyStarted() {
		// Read once into a local, so a cancel between the null check and the call cannot null it
		// out.
		final UploadListener listener = this.listener;
		if (listener != null) {
			listener.onUploadStarted();
		}
	}

	/**
	 * Notify the listener the upload state has changed.
	 */
	public final void notifyStateChanged(boolean progress, boolean error) {
		final UploadListener listener = this.listener;
		if (listener != null) {
			listener.onUploadStateChanged(progress, error);
		}
	}

	/**
	 * Reports the upload as failed and no longer in progress.
	 */
	public final void abort() {
		// Listeners see the failed state first and onUploadStarted after it.
		notifyStateChanged(false, true);

		notifyStarted();
	}

	/**
	 * Creates and returns the local file to upload. If null, no request is created.
	 */
	public abstract File createLocalFile() throws IOException;

	public final boolean isStopped() {
		return listener == null || cancelled;
	}

	/**
	 * Receives the state changes of an upload.
	 */
	public interface UploadListener {
		void onUploadStarted();

		/**
		 * Upload state in the form of {@code isInProgress} and {@code hasFailed}.
		 */
		void onUploadStateChanged(boolean isInProgress, boolean hasFailed);

		/**
		 * Upload has finished successfully; receives the file name of the uploaded image.
		 */
		void onUploadKeyAssigned(String key);
	}

	////// Common image utilities. /////////////////////////////////////////////////////////////////

	public static AccessControlList createPublicReadAcl() {
		AccessControlList acl = new AccessControlList();
		acl.grantPermission(GroupGrantee.AllUsers, Permission.Read);
		return acl;
	}

	public static Bitmap scaleToMaxSize(Bitmap original) {
		// The smaller of the two ratios is used, so the longer side ends at 2048. 4000x3000 gives
		// a ratio of 0.512 and about 2048x1536. Smaller images keep their size.
		float sX = 2048 / (float) original.getWidth();
		float sY = 2048 / (float) original.getHeight();
		float scaleRatio = Math.min(1f, Math.min(sX, sY));
		Matrix matrix = new Matrix();
		matrix.postScale(scaleRatio, scaleRatio);
		return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
	}

	public static Bitmap rotate(Bitmap original, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
	}

	public static Bitmap crop(Bitmap original, RectF cropRect) {
		// cropRect holds fractions of the bitmap size. For a width of 1000, left 0.1 and width 0.5
		// give x 100 and 500 pixels. The casts truncate toward zero.
		int startLeft = (int) (original.getWidth() * cropRect.left);
		int startTop = (int) (original.getHeight() * cropRect.top);
		int width = (int) (original.getWidth() * cropRect.width());
		int height = (int) (original.getHeight() * cropRect.height());
		return Bitmap.createBitmap(original, startLeft, startTop, width, height);
	}

	public static Bitmap fixOrientation(ExifInterface exifReader, Bitmap bitmap) {
		// Scaling runs before rotation, so rotation works on the resized bitmap. A missing tag
		// reads as 0, and any orientation other than the three rotations leaves the image
		// unrotated.
		Bitmap correctedOrientation = scaleToMaxSize(bitmap);
		int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_180:
			correctedOrientation = rotate(correctedOrientation, 180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			correctedOrientation = rotate(correctedOrientation, 270);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			correctedOrientation = rotate(correctedOrientation, 90);
			break;
		}
		return correctedOrientation;
	}
}
