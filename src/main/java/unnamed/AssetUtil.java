/*
 * Static helpers that turn an asset's stored size, clockwise rotation and EXIF orientation into
 * display geometry: crop rectangles, aspect ratios, orientation codes and API parameters.
 * getDisplayWidth and getDisplayHeight swap the stored sides when the rotation is sideways.
 * getCenterCropRect builds on them, and the preview, square and crop helpers build on it.
 * getCropRect combines the asset's user or auto rects and squares the result with toSquare. The
 * EXIF helpers convert between degrees and EXIF codes and compose a stored rotation onto an
 * existing EXIF orientation. The class has no fields, so each method depends only on its arguments
 * and the asset it reads.
 */
package unnamed;

import android.graphics.Rect;
import android.media.ExifInterface;

import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AssetUtil {

    /**
     * @return the largest square centered inside the given rect
     */
    public static Rect toSquare(Rect input) {
        // A rect that is already square comes back as a new copy, so callers may change the result
        // without affecting the input.
        if (input.width() == input.height()) return new Rect(input);
        // The longer side is trimmed on both ends, and integer division leaves the odd pixel on
        // the far side. Example: (0,0,201,100) gives left 0 + 101/2 = 50 and the result
        // (50,0,150,100).
        if (input.height() < input.width()) {
            int left = input.left + (input.width() - input.height()) / 2;
            return new Rect(left, input.top, left + input.height(), input.bottom);
        } else {
            // The tall case mirrors the wide one: (0,0,100,300) gives top 0 + 200/2 = 100 and the
            // result (0,100,100,200).
            int top = input.top + (input.height() - input.width()) / 2;
            return new Rect(input.left, top, input.right, top + input.width());
        }
    }

    /**
     * Remaps an EXIF orientation code; codes outside 2..8 map to 0.
     */
    public static int flipExifCode(int exifCode) {
        // This is a fixed lookup with no arithmetic. For example, ROTATE_90 gives ROTATE_180,
        // NORMAL gives UNDEFINED and TRANSVERSE maps to itself.
        switch (exifCode) {
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED:
                return ExifInterface.ORIENTATION_UNDEFINED;

            case ExifInterface.ORIENTATION_ROTATE_90:
                return ExifInterface.ORIENTATION_ROTATE_180;

            case ExifInterface.ORIENTATION_ROTATE_180:
                return ExifInterface.ORIENTATION_NORMAL;

            case ExifInterface.ORIENTATION_ROTATE_270:
                return ExifInterface.ORIENTATION_FLIP_HORIZONTAL;

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return ExifInterface.ORIENTATION_FLIP_VERTICAL;

            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return ExifInterface.ORIENTATION_TRANSPOSE;

            case ExifInterface.ORIENTATION_TRANSPOSE:
                return ExifInterface.ORIENTATION_ROTATE_90;

            case ExifInterface.ORIENTATION_TRANSVERSE:
                return ExifInterface.ORIENTATION_TRANSVERSE;

            default:
                return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    /**
     * Convert EXIF code into rotation angle in degrees (if it's a rotation)
     */
    public static Integer exifToDegrees(Integer exifCode) {
        // A null code passes through as null rather than a default angle.
        if (exifCode == null) return null;
        // The four rotation codes become degrees, while the four flip codes come back as their own
        // EXIF values, so the result holds either an angle or a flip code. Example: ROTATE_90
        // gives 90 and FLIP_HORIZONTAL gives FLIP_HORIZONTAL. UNDEFINED and unknown codes give
        // null.
        switch (exifCode) {
            case ExifInterface.ORIENTATION_NORMAL: return 0;
            case ExifInterface.ORIENTATION_ROTATE_90: return 90;
            case ExifInterface.ORIENTATION_ROTATE_180: return 180;
            case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: return ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: return ExifInterface.ORIENTATION_FLIP_VERTICAL;
            case ExifInterface.ORIENTATION_TRANSPOSE: return ExifInterface.ORIENTATION_TRANSPOSE;
            case ExifInterface.ORIENTATION_TRANSVERSE: return ExifInterface.ORIENTATION_TRANSVERSE;
            default: return null;
        }
    }

    /**
     * Convert rotation angle to EXIF code
     */
    public static int degreesToExif(Integer degrees) {
        // Null means no orientation is known, so UNDEFINED is returned.
        if (degrees == null) return ExifInterface.ORIENTATION_UNDEFINED;
        // This reverses exifToDegrees. The angles 0, 90, 180 and 270 map to rotation codes, and
        // the four flip code values pass through unchanged, so 90 goes back to ROTATE_90 and
        // FLIP_VERTICAL back to itself. Any other value, such as 45, gives UNDEFINED.
        switch (degrees) {
            case 0: return ExifInterface.ORIENTATION_NORMAL;
            case 90: return ExifInterface.ORIENTATION_ROTATE_90;
            case 180: return ExifInterface.ORIENTATION_ROTATE_180;
            case 270: return ExifInterface.ORIENTATION_ROTATE_270;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: return ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: return ExifInterface.ORIENTATION_FLIP_VERTICAL;
            case ExifInterface.ORIENTATION_TRANSPOSE: return ExifInterface.ORIENTATION_TRANSPOSE;
            case ExifInterface.ORIENTATION_TRANSVERSE: return ExifInterface.ORIENTATION_TRANSVERSE;
            default: return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    /**
     * @return preview rectangle as (left, top, right, bottom)
     */
    public static Rect getPreviewRect(DisplayableAsset asset, boolean isPortrait, boolean use45CropOnPortrait) {
        // With the 4:5 option the isPortrait argument is ignored, and the asset's own displayed
        // shape picks 0.8 or 1.6. Otherwise the caller's flag picks 0.75 or about 1.333. The
        // leading 1.0f forces float division, because 4 / 5 alone would be the integer 0.
        if (use45CropOnPortrait) {
            return getCenterCropRect(asset, isPortraitOriented(asset) ? 1.0f * 4 / 5 : 1.0f * 16 / 10);
        } else {
            return getCenterCropRect(asset, isPortrait ? 1.0f * 3 / 4 : 1.0f * 4 / 3);
        }
    }

    /**
     * @return square rectangle as (left, top, right, bottom)
     */
    public static Rect getSquareRect(DisplayableAsset asset) {
        return getCenterCropRect(asset, 1.0f);
    }

       /**
     * @return preferred square crop rect as (left, top, right, bottom), taken from the
     * overlap of the portrait and landscape rects when it is large enough.
     */
    public static Rect getCropRect(DisplayableAsset asset) {
        // A user rect takes priority over an auto rect for each orientation separately, so one
        // orientation may use a user rect while the other uses an auto rect.
        Rect portrait = asset.getDefaultUserRect(true);
        if (portrait == null) portrait = asset.getDefaultAutoRect(true);
        Rect landscape = asset.getDefaultUserRect(false);
        if (landscape == null) landscape = asset.getDefaultAutoRect(false);
        // Only when neither orientation has any rect does the result fall back to a centered
        // square of the displayed image.
        if (portrait == null && landscape == null) return getSquareRect(asset);

        if (portrait != null && landscape != null) {
            // These four lines form the intersection of the two rects. If the rects don't overlap,
            // right minus left or bottom minus top is zero or negative, and the size check below
            // fails.
            int square_left = Math.max(portrait.left, landscape.left);
            int square_right = Math.min(portrait.right, landscape.right);
            int square_top = Math.max(portrait.top, landscape.top);
            int square_bottom = Math.min(portrait.bottom, landscape.bottom);
            // The overlap is used only if it is more than 100 px in both directions. Example:
            // portrait (100,0,500,800) and landscape (0,200,800,650) overlap in (100,200,500,650),
            // which is 400x450 and squares to (100,225,500,625).
            if (square_right - square_left > 100 && square_bottom - square_top > 100) {
                return toSquare(new Rect(square_left, square_top, square_right, square_bottom));
            }
        }
        // The fallback prefers landscape. The portrait line runs only when landscape is null, and
        // portrait is then non-null because the both-null case has already returned.
        if (landscape != null) return toSquare(landscape);
        return toSquare(portrait);
    }

    /**
     * @return center crop rectangle as (left, top, right, bottom), computed from the
     * display width/height
     */
    public static Rect getCenterCropRect(DisplayableAsset asset, float previewAspectRatio) {
        // The display sizes already account for a sideways rotation. They are truncated to int
        // before being passed to Asset.centerCrop along with the ratio.
        float displayWidth = getDisplayWidth(asset);
        float displayHeight = getDisplayHeight(asset);
        Rect rect = Asset.centerCrop(new Asset.Size((int) displayWidth, (int) displayHeight), previewAspectRatio);
        return rect;
    }

    /**
     * Create API parameters from portrait and landscape rects
     */
    public static Map<String, Object> buildRectParams(Rect originalPortraitRect, Rect originalLandscapeRect, Rect originalPortrait45Rect, Rect originalLandscape1610Rect, int rotationCw) {
        // A null portrait or landscape rect simply leaves its key out of the map.
        HashMap<String, Object> out = new HashMap<>();
        if (originalPortraitRect != null) out.put("user_portrait_rect", Asset.rectToApiString(originalPortraitRect));
        if (originalLandscapeRect != null) out.put("user_landscape_rect", Asset.rectToApiString(originalLandscapeRect));
        // The 4:5 and 16:10 keys are written as a pair. If either rect is given, both keys appear
        // and the missing one is sent as JSONObject.NULL. If both rects are null, neither key
        // appears.
        if (originalPortrait45Rect != null || originalLandscape1610Rect != null) {
            out.put("user_portrait_4_5_rect", originalPortrait45Rect == null ? JSONObject.NULL : Asset.rectToApiString(originalPortrait45Rect));
            out.put("user_landscape_16_10_rect", originalLandscape1610Rect == null ? JSONObject.NULL : Asset.rectToApiString(originalLandscape1610Rect));
        }
        // rotation_cw is added on every call, even when no rect is given.
        out.put("rotation_cw", rotationCw);
        return out;
    }

    public static float getAspectRatio(DisplayableAsset element, boolean isRect, boolean use45CropOnPortrait) {
        if (use45CropOnPortrait) {
            // The best rect is compared with the asset's portrait 4:5 rect by coordinates through
            // Rect.equals. Only a match yields 0.8, and any other non-null rect yields 1.6. With
            // no best rect, the displayed orientation decides.
            Rect rect = element.getBestRect(false, true, true);
            if (rect == null) return isPortraitOriented(element) ? 1.0f * 4 / 5 : 1.0f * 16 / 10;
            if (rect.equals(element.getPortrait45Rect(true))) return 1.0f * 4 / 5;
            return 1.0f * 16 / 10;
        } else {
            // Without the 4:5 option, isRect alone decides: 0.75 when true, about 1.333 when
            // false.
            return isRect ? 1.0f * 3 / 4 : 1.0f * 4 / 3;
        }
    }

    public static String getFileName(DisplayableAsset element) {
        // The last path segment of the identifier is used only if it contains a dot. Example:
        // "albums/7/photo.jpg" gives "photo.jpg", while "albums/7/12345" falls through. An empty
        // identifier splits into one empty segment and also falls through.
        String[] parts = element.getIdentifier().split("/");
        if (parts.length > 0) {
            String filename = parts[parts.length - 1];
            if (filename.contains(".")) return filename;
        }
        // Next comes the video file name (videos only), then the remote file name. If neither
        // exists, the failure is reported and a random UUID string is returned instead of null.
        if (element.isVideo() && element.getVideoFileName() != null)
            return element.getVideoFileName();
        if (element.getRemoteFileName() != null) return element.getRemoteFileName();
        AppLog.assertFail("did not file a downloadable filename for asset "+element.getIdentifier());
        return UUID.randomUUID().toString();
    }

    /**
     * Return EXIF orientation to have the image upright using rotation value saved
     * in metadata.
     */
    public static int getUprightOrientation(DisplayableAsset element) {
        // This composes the stored clockwise rotation with the current EXIF orientation into one
        // EXIF code, treating UNDEFINED like NORMAL. Example: rotation 90 over ROTATE_90 gives
        // ROTATE_180, and rotation 270 over ROTATE_90 gives NORMAL.
        switch (element.getRotationCw()) {
            case 90:
                switch (element.getExifOrientation()) {
                    case ExifInterface.ORIENTATION_UNDEFINED:
                    case ExifInterface.ORIENTATION_NORMAL:
                        return ExifInterface.ORIENTATION_ROTATE_90;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        return ExifInterface.ORIENTATION_TRANSVERSE;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return ExifInterface.ORIENTATION_ROTATE_180;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        return ExifInterface.ORIENTATION_TRANSPOSE;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return ExifInterface.ORIENTATION_ROTATE_270;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return ExifInterface.ORIENTATION_NORMAL;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        return ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        return ExifInterface.ORIENTATION_FLIP_VERTICAL;
                }
                // An EXIF value not listed in the inner switch breaks out here, and the EXIF
                // orientation is returned unchanged.
                break;
            case 180:
                switch (element.getExifOrientation()) {
                    case ExifInterface.ORIENTATION_UNDEFINED:
                    case ExifInterface.ORIENTATION_NORMAL:
                        return ExifInterface.ORIENTATION_ROTATE_180;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        return ExifInterface.ORIENTATION_FLIP_VERTICAL;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return ExifInterface.ORIENTATION_ROTATE_270;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        return ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return ExifInterface.ORIENTATION_NORMAL;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return ExifInterface.ORIENTATION_ROTATE_90;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        return ExifInterface.ORIENTATION_TRANSVERSE;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        return ExifInterface.ORIENTATION_TRANSPOSE;
                }
                break;
            case 270:
                switch (element.getExifOrientation()) {
                    case ExifInterface.ORIENTATION_UNDEFINED:
                    case ExifInterface.ORIENTATION_NORMAL:
                        return ExifInterface.ORIENTATION_ROTATE_270;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        return ExifInterface.ORIENTATION_TRANSPOSE;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return ExifInterface.ORIENTATION_NORMAL;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        return ExifInterface.ORIENTATION_TRANSVERSE;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return ExifInterface.ORIENTATION_ROTATE_90;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return ExifInterface.ORIENTATION_ROTATE_180;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        return ExifInterface.ORIENTATION_FLIP_VERTICAL;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        return ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                }
                break;
            // Rotation 0, or any value other than 90, 180 or 270, leaves the EXIF orientation as
            // it is.
            case 0:
            default:
                break;
        }
        return element.getExifOrientation();
    }

    /**
     * Height once the asset's rotationCw is applied
     */
    public static float getDisplayHeight(DisplayableAsset asset) {
        // Example: a 4000-wide, 3000-high asset with rotationCw 90 reports display height 4000 and
        // display width 3000. With 180 the height stays 3000.
        return isSideways(asset.getRotationCw()) ? asset.getWidth() : asset.getHeight();
    }

    /**
     * Width once the asset's rotationCw is applied
     */
    public static float getDisplayWidth(DisplayableAsset asset) {
        return isSideways(asset.getRotationCw()) ? asset.getHeight() : asset.getWidth();
    }

    /**
     * @return true if the size is at least 1024x768 in either orientation, or if the size is missing
     */
    public static boolean isGoodResolution(float width, float height) {
        // Zero, negative or NaN sizes fail the positive check. They log a warning and count as
        // good, so missing data does not mark an asset as low resolution.
        if (!(width > 0 && height > 0)) {
            AppLog.warn("AssetUtil", "good_resolution field missing for asset");
            return true;
        }
        // Either orientation may meet the threshold. 800x1200 passes because the height is at
        // least 1024 and the width at least 768, but 1000x1000 fails because neither side reaches
        // 1024.
        return (width >= 1024 && height >= 768) || (height >= 1024 && width >= 768);
    }

    public static boolean isTransposed(int rotationCw) {
        // The argument is matched against EXIF codes. The result is true only for ROTATE_90,
        // ROTATE_270, TRANSPOSE and TRANSVERSE, the four orientations that exchange width and
        // height.
        switch (rotationCw) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return true if rotationCw exchanges width and height
     */
    public static boolean isSideways(int rotationCw) {
        // The absolute value handles negative angles, and % 180 handles turns beyond a full
        // revolution. So 90, 270, -90 and 450 are sideways, while 0, 180 and 45 are not.
        return Math.abs(rotationCw % 180) == 90;
    }

    public static boolean isAspectMismatch(Rect rect, float aspectRatio) {
        if (rect == null) return false;
        // The tolerance is an absolute 0.01 on width divided by height. Example: 400x500 is 0.8,
        // so it matches 0.8, while against 0.75 the 0.05 gap is a mismatch. A zero-height rect
        // gives infinity, which is a mismatch. If its width is also zero it gives NaN, which fails
        // the comparison and reports no mismatch.
        if (Math.abs(1.0f * rect.width() / rect.height() - aspectRatio) > 0.01) return true;
        return false;
    }

    /**
     * Whether the asset is portrait once its rotationCw is applied; a sideways rotation
     * swaps displayed height and width
     */
    public static boolean isPortraitOriented(DisplayableAsset asset) {
        // A square image counts as portrait natively, so a square with a sideways rotation reports
        // false.
        boolean isNativePortrait = asset.getHeight() >= asset.getWidth();
        if (isSideways(asset.getRotationCw())) {
            return !isNativePortrait;
        } else {
            return isNativePortrait;
        }
    }

    /**
     * Rotate rect using rotationCw property directly.
     *
     * @param rect rectangle
     * @return will return rectangle that is rotated 90 degrees clockwise if
     * rotationCw is 90. If rotationCw is 270 will return opposite of that.
     */
    public static Rect rotateRect(Rect rect, DisplayableAsset asset) {
        // Null in gives null out.
        if (rect == null) return null;
        int width = (int) asset.getWidth();
        int height = (int) asset.getHeight();
        // Coordinates use the unrotated width and height. Example for a 400x300 asset and rect
        // (10,20,110,70): rotation 90 gives (230,10,280,110), 180 gives (290,230,390,280) and 270
        // gives (20,290,70,390).
        if (asset.getRotationCw() == 90) {
            return new Rect(
                    height - rect.top - rect.height(),
                    rect.left,
                    height - rect.top - rect.height() + rect.height(),
                    rect.left + rect.width()
            );
        } else if (asset.getRotationCw() == 180) {
            return new Rect(
                    width - rect.left - rect.width(),
                    height - rect.top - rect.height(),
                    width - rect.left - rect.width() + rect.width(),
                    height - rect.top - rect.height() + rect.height()
            );
        } else if (asset.getRotationCw() == 270) {
            return new Rect(
                    rect.top,
                    width - rect.left - rect.width(),
                    rect.top + rect.height(),
                    width - rect.left - rect.width() + rect.width()
            );
        } else {
            // Any other rotation, including 0, returns an unchanged copy rather than the input
            // itself.
            return new Rect(rect);
        }
    }

}
