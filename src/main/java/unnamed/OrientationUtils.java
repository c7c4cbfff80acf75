package unnamed;

import androidx.exifinterface.media.ExifInterface;

/**
 * MediaStore keeps an image's rotation in degrees (0, 90, 180, 270); exif keeps it as an
 * orientation code.
 */
public class OrientationUtils {

    /**
     * The MediaStore rotation for an exif orientation code, e.g. ROTATE_90 (6) gives 90. Codes
     * that mirror or are unknown give null.
     */
    public static Integer mediaOrientationFromExif(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return null;
        }
    }

    /** 90 and 270 degrees (in either direction) turn the picture on its side. */
    public static boolean isSideways(int degrees) {
        int normalized = ((degrees % 360) + 360) % 360;
        return normalized == 90 || normalized == 270;
    }
}
