/*
 * Captures one MediaStore image row (id, file path, timestamps, location, orientation, size and
 * bucket) and lets it travel between Android components through Parcelable and Java serialization.
 * The cursor constructor reads the columns through FieldGetter, then readMediaStoreCursorValues
 * lets the file's exif header override size and orientation and fill in a missing location.
 * writeToParcel and the Parcel constructor must keep the same field order; nullable numbers travel
 * as MIN_VALUE markers and come back as null.
 */
package com.rendania.client.model;

import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.rendania.frame.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

import androidx.exifinterface.media.ExifInterface;
import unnamed.OrientationUtils;

public class MediaStoreAsset implements Parcelable, Serializable {

	protected long localStoreId;
	protected String localFileName;
	protected long dateAdded;
	protected long dateTaken;
	protected long dateModified;
	protected Double latitude;
	protected Double longitude;
	protected Integer mediaStoreOrientation;
	protected Integer width;
	protected Integer height;
	protected String bucketId;
	protected String bucketName;

	/**
	 * Only the cursor constructor assigns this, setting it to false; otherwise it is carried
	 * through the parcel and counted in equals and hashCode.
	 */
	boolean ownFile;

	/**
	 * Parcelable rebuilds instances through this creator, which delegates to the Parcel
	 * constructor.
	 */
	public static final Creator<MediaStoreAsset> CREATOR = new Creator<MediaStoreAsset>() {
		@Override
		public MediaStoreAsset createFromParcel(Parcel in) {
			return new MediaStoreAsset(in);
		}

		@Override
		public MediaStoreAsset[] newArray(int size) {
			return new MediaStoreAsset[size];
		}
	};

	public MediaStoreAsset() {
	}

	public MediaStoreAsset(Cursor cursor, boolean applyGuesses) throws FileNotFoundException {
		FieldGetter field = new FieldGetter(cursor);

		// Identity and path are read before the other columns because readMediaStoreCursorValues
		// needs localFileName to find the exif header. A missing _ID column yields -1.
		localStoreId = field.getLong(MediaStore.MediaColumns._ID, -1l);

		localFileName = field.getString(MediaStore.MediaColumns.DATA);

		readMediaStoreCursorValues(field, applyGuesses);
		// MediaStore keeps DATE_ADDED and DATE_MODIFIED in seconds but DATE_TAKEN in milliseconds,
		// so only the first two are scaled: 1700000000 becomes 1700000000000.
		dateAdded *= 1000;
		dateModified *= 1000;

		ownFile = false;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a change to one side must be
	 * mirrored on the other. A read value equal to MIN_VALUE is the null marker, so a width
	 * written as null comes back as null.
	 */
	public MediaStoreAsset(Parcel in) {
		ownFile = in.readByte() != 0;
		localStoreId = in.readLong();
		localFileName = in.readString();
		dateAdded = in.readLong();
		dateTaken = in.readLong();
		dateModified = in.readLong();
		latitude = in.readDouble();
		if (latitude == Double.MIN_VALUE) latitude = null;
		longitude = in.readDouble();
		if (longitude == Double.MIN_VALUE) longitude = null;
		mediaStoreOrientation = in.readInt();
		if (mediaStoreOrientation == Integer.MIN_VALUE) mediaStoreOrientation = null;
		width = in.readInt();
		if (width == Integer.MIN_VALUE) width = null;
		height = in.readInt();
		if (height == Integer.MIN_VALUE) height = null;
		bucketId = in.readString();
		bucketName = in.readString();
	}

	/**
	 * Exif replaces the MediaStore width or height whenever it gives a positive differing value,
	 * and replaces the orientation whenever it maps to a differing one, logging each mismatch.
	 * StackOverflowError and OutOfMemoryError while parsing are logged and leave every field
	 * unchanged; other exceptions reach readMediaStoreCursorValues.
	 */
	private void readExifHeader(String localFileName) throws IOException {
		ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(localFileName);
		} catch (StackOverflowError e) {
			Logger.logException(LOG_TAG, "error reading exif header for localFileName: " + this.localFileName, e);
			return;
		} catch (OutOfMemoryError e) {
			Logger.logException(LOG_TAG, "OOM while reading exif header for localFileName: " + this.localFileName, e);
			return;
		}
		// -1 stands for an absent attribute, which the > 0 checks below then skip.
		int exifWidth = exifInterface.getAttributeInt("ImageWidth", -1);
		int exifHeight = exifInterface.getAttributeInt("ImageLength", -1);
		int exifOrientation = exifInterface.getAttributeInt("Orientation", -1);

		if (exifWidth > 0 && (width == null || !width.equals(exifWidth))) {
			Logger.log(LOG_TAG, "exif and ms width different [ms width: " + width + "][exif width: " + exifWidth + "]");
			width = exifWidth;
		}
		if (exifHeight > 0 && (height == null || !height.equals(exifHeight))) {
			Logger.log(LOG_TAG, "exif and ms height different [ms height: " + height + "][exif height: " + exifHeight + "]");
			height = exifHeight;
		}
		// A null mapping from the exif code leaves the MediaStore orientation in place.
		Integer msOrientationFromExif = OrientationUtils.mediaOrientationFromExif(exifOrientation);
		if (msOrientationFromExif != null && !msOrientationFromExif.equals(mediaStoreOrientation)) {
			Logger.log(LOG_TAG, "exif and ms orientation different [ms orientation: " + mediaStoreOrientation + "][msOrientationFromExif: " + msOrientationFromExif + "]");
			mediaStoreOrientation = msOrientationFromExif;
		}
		// Location is taken from exif only when both coordinates are still null, so a
		// cursor-supplied position is never overwritten.
		if (latitude == null && longitude == null) {
			double[] latLon = exifInterface.getLatLong();
			if (null != latLon) {
				latitude = latLon[0];
				longitude = latLon[1];
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MediaStoreAsset that = (MediaStoreAsset) o;

		// Compares every field, including ownFile and the raw date values, matching the fields
		// hashed in hashCode.
		if (ownFile != that.ownFile) return false;
		if (localStoreId != that.localStoreId) return false;
		if (dateAdded != that.dateAdded) return false;
		if (dateTaken != that.dateTaken) return false;
		if (dateModified != that.dateModified) return false;
		if (localFileName != null ? !localFileName.equals(that.localFileName) : that.localFileName != null)
			return false;
		if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null) return false;
		if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null)
			return false;
		if (mediaStoreOrientation != null ? !mediaStoreOrientation.equals(that.mediaStoreOrientation) : that.mediaStoreOrientation != null)
			return false;
		if (width != null ? !width.equals(that.width) : that.width != null) return false;
		if (height != null ? !height.equals(that.height) : that.height != null)
			return false;
		if (bucketId != null ? !bucketId.equals(that.bucketId) : that.bucketId != null)
			return false;
		return !(bucketName != null ? !bucketName.equals(that.bucketName) : that.bucketName != null);

	}

	public String getBucketId() {
		return bucketId;
	}

	public String getBucketName() {
		return bucketName;
	}

	public String getFileName() {
		return localFileName;
	}

	public long getLocalStoreId() {
		return localStoreId;
	}

	/**
	 * Returns null unless both coordinates are known; the log tag serves as the Location provider
	 * name.
	 */
	public Location getLocation() {
		Location location = null;
		if (latitude != null && longitude != null) {
			location = new Location(LOG_TAG);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
		}
		return location;
	}

	public Integer getMediaHeight() {
		// An unknown size reads as 0 from both getMediaHeight and getMediaWidth.
		return height != null ? height : 0;
	}

	public int getMediaWidth() {
		return width != null ? width : 0;
	}

	@Override
	public int hashCode() {
		int result = (ownFile ? 1 : 0);
		// Each long is folded to an int by XOR-ing its upper and lower 32 bits before the usual
		// multiply-by-31 accumulation.
		result = 31 * result + (int) (localStoreId ^ (localStoreId >>> 32));
		result = 31 * result + (localFileName != null ? localFileName.hashCode() : 0);
		result = 31 * result + (int) (dateAdded ^ (dateAdded >>> 32));
		result = 31 * result + (int) (dateTaken ^ (dateTaken >>> 32));
		result = 31 * result + (int) (dateModified ^ (dateModified >>> 32));
		result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
		result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
		result = 31 * result + (mediaStoreOrientation != null ? mediaStoreOrientation.hashCode() : 0);
		result = 31 * result + (width != null ? width.hashCode() : 0);
		result = 31 * result + (height != null ? height.hashCode() : 0);
		result = 31 * result + (bucketId != null ? bucketId.hashCode() : 0);
		result = 31 * result + (bucketName != null ? bucketName.hashCode() : 0);
		return result;
	}

	/**
	 * Reads the MediaStore column values from the cursor, then refines them from the file's exif header.
	 *
	 * @param applyLocationProviderGuesses if true and the MediaStore orientation is sideways, width and height are swapped and the orientation is reset to 0
	 */
	public void readMediaStoreCursorValues(FieldGetter field, boolean applyLocationProviderGuesses) throws FileNotFoundException {
		// Missing date columns default to 0.
		dateAdded = field.getLong(MediaStore.MediaColumns.DATE_ADDED, 0l);
		dateModified = field.getLong(MediaStore.MediaColumns.DATE_MODIFIED, 0l);
		dateTaken = field.getLong(MediaStore.Images.ImageColumns.DATE_TAKEN, 0l);

		mediaStoreOrientation = field.getInteger(MediaStore.Images.ImageColumns.ORIENTATION);

		width = field.getInteger(MediaStore.MediaColumns.WIDTH);
		height = field.getInteger(MediaStore.MediaColumns.HEIGHT);

		// With guesses enabled, a sideways row such as width 4000, height 3000, orientation 90
		// becomes width 3000, height 4000, orientation 0. The exif read below runs afterwards and
		// may still replace these swapped values.
		if (mediaStoreOrientation != null && applyLocationProviderGuesses && OrientationUtils.isSideways(mediaStoreOrientation)) {
			Integer temp = height;
			height = width;
			width = temp;
			mediaStoreOrientation = 0;
		}

		latitude = field.getDouble(MediaStore.Images.ImageColumns.LATITUDE);
		longitude = field.getDouble(MediaStore.Images.ImageColumns.LONGITUDE);
		bucketId = field.getString(MediaStore.Images.ImageColumns.BUCKET_ID);
		bucketName = field.getString(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

		// A FileNotFoundException from the exif read is rethrown to the caller, while any other
		// exception is logged and the cursor values are kept.
		if (localFileName != null) {
			try {
				readExifHeader(localFileName);
			} catch (Exception e) {
				if (e instanceof FileNotFoundException)
					throw (FileNotFoundException) e;
				Logger.logException(LOG_TAG, "error reading exif header for localFileName: " + this.localFileName, e);
			}
		}
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	@Override
	public String toString() {
		return "MediaStoreAsset{" +
				"ownFile=" + ownFile +
				", localStoreId=" + localStoreId +
				", localFileName='" + localFileName + '\'' +
				", dateAdded=" + dateAdded +
				", dateTaken=" + dateTaken +
				", dateModified=" + dateModified +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", mediaStoreOrientation=" + mediaStoreOrientation +
				", width=" + width +
				", height=" + height +
				", bucketId='" + bucketId + '\'' +
				", bucketName='" + bucketName + '\'' +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// ownFile goes first as a single byte, and null coordinates, orientation or size are
		// written as MIN_VALUE because the primitive writers cannot carry null.
		dest.writeByte((byte) (ownFile ? 1 : 0));
		dest.writeLong(localStoreId);
		dest.writeString(localFileName);
		dest.writeLong(dateAdded);
		dest.writeLong(dateTaken);
		dest.writeLong(dateModified);
		dest.writeDouble(latitude != null ? latitude : Double.MIN_VALUE);
		dest.writeDouble(longitude != null ? longitude : Double.MIN_VALUE);
		dest.writeInt(mediaStoreOrientation != null ? mediaStoreOrientation : Integer.MIN_VALUE);
		dest.writeInt(width != null ? width : Integer.MIN_VALUE);
		dest.writeInt(height != null ? height : Integer.MIN_VALUE);
		dest.writeString(bucketId);
		dest.writeString(bucketName);
	}

	private static final String LOG_TAG = "MediaStoreAsset";

}
