package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.google.mlkit.vision.face.FaceLandmark;
import com.rendania.frame.util.AppLog;

import org.pytorch.IValue;
import org.pytorch.Module;
import org.pytorch.torchvision.TensorImageUtils;

/**
 * Aligns detected faces to a fixed five-point template and runs the feature module on the result.
 * Cropping, landmark offsets and template order must stay consistent with each other.
 */
public class FaceAligner {
    /**
     * Finds a matching transformation between the landmarks and the template, and then transforms
     * the face with it (rotation, translation and scaling) onto a 150x150 bitmap.
     * Returns the resulting bitmap. This is where face alignment happens.
     */
    public static Bitmap alignFace(Bitmap face, List<PointF> trueLandmarks) {
        // The landmarks are the source and the template is the destination, so the matrix maps
        // image pixels into the 150x150 output. The alternate template is always used here.
        return warpFaceToTemplate(face, trueLandmarks, true, true);
    }

    // Performs a matching transform.
    public static Bitmap warpFaceToTemplate(Bitmap face, List<PointF> trueLandmarks, boolean honorOrder, boolean useAlternateTemplate) {
        float[] templateXs = { 0.85956746f, 0.64606047f, 0.12057506f, 0.33408505f, 0.49011230f };
        float[] templateYs = { 0.21349816f, 0.22896744f, 0.21372746f, 0.22906424f, 0.62779754f };

        // Alternate template positions for the first four points.
        if (useAlternateTemplate) {
            templateXs[0] = 0.75281394f;
            templateYs[0] = 0.22123280f;
            templateXs[1] = 0.22733006f;
            templateYs[1] = 0.22139585f;
            templateXs[2] = 0.7261040f;
            templateYs[2] = 0.7802330f;
            templateXs[3] = 0.2541490f;
            templateYs[3] = 0.7802330f;
        }

        // The 5 points on the face that we will find the transformation with.
        ArrayList<PointF> x = new ArrayList<>();
        ArrayList<PointF> y = new ArrayList<>();

        // Its length plus one, 5, is the point count used by every loop and average below, so
        // resizing it changes how many points are read.
        float[] xyVars = {0, 0, 0, 0};

        // Template positions are offset by 0.25 and scaled into the 150 px output.
        if (honorOrder) {
            for (int i = 0; i < xyVars.length + 1; i++) {
                // Each template coordinate t becomes (t + 0.25) * 100 px, so the range [0, 1]
                // lands in [25, 125] of the 150 px output. For example, the nose x of 0.49011230
                // becomes 74.01.
                PointF point = new PointF((templateXs[i] + 0.25f) * 150.0f / 1.5f, (templateYs[i] + 0.25f) * 150.0f / 1.5f);
                y.add(point);
                x.add(new PointF(trueLandmarks.get(i).x, trueLandmarks.get(i).y));
            }
        } else {
            // Without honorOrder, the template goes into x and the landmarks into y.
            for (int i = 0; i < xyVars.length + 1; i++) {
                PointF point = new PointF((templateXs[i] + 0.25f) * 150.0f / 1.5f, (templateYs[i] + 0.25f) * 150.0f / 1.5f);
                x.add(point);
                y.add(new PointF(trueLandmarks.get(i).x, trueLandmarks.get(i).y));
            }
        }

        float meanXEst = 0; // mean x of the x points
        float meanXTrue = 0; // mean x of the y points
        float meanYEst = 0; // mean y of the x points
        float meanYTrue = 0; // mean y of the y points

        // Finding the averages for each of the vectors.
        for (int i = 0; i < xyVars.length + 1; i++) {
            meanXEst += x.get(i).x;
            meanXTrue += y.get(i).x;
            meanYEst += x.get(i).y;
            meanYTrue += y.get(i).y;
        }

        // Divide the sums by the point count.
        meanXEst /= (xyVars.length + 1);
        meanXTrue /= (xyVars.length + 1);
        meanYEst /= (xyVars.length + 1);
        meanYTrue /= (xyVars.length + 1);

        // After division by 5 this is the variance of the source points x.
        float xyNorm = 0;

        // For each of the 5 points, subtract from the average and multiply the two together again.
        for (int i = 0; i < xyVars.length + 1; i++) {
            xyNorm += ((Math.pow(x.get(i).x - meanXEst, 2) + Math.pow(x.get(i).y - meanYEst, 2)));
            Math.pow(y.get(i).x - meanXTrue, 2);
            Math.pow(y.get(i).y - meanYTrue, 2);
            // Cross-covariance entries: the row is the destination axis and the column is the
            // source axis.
            xyVars[0] += ((y.get(i).x - meanXTrue) * (x.get(i).x - meanXEst));
            xyVars[1] += ((y.get(i).x - meanXTrue) * (x.get(i).y - meanYEst));
            xyVars[2] += ((y.get(i).y - meanYTrue) * (x.get(i).x - meanXEst));
            xyVars[3] += ((y.get(i).y - meanYTrue) * (x.get(i).y - meanYEst));
        }

        xyNorm /= (xyVars.length + 1);
        xyVars[0] /= (xyVars.length + 1);
        xyVars[1] /= (xyVars.length + 1);
        xyVars[2] /= (xyVars.length + 1);
        xyVars[3] /= (xyVars.length + 1);

        // Covariance matrix of the two point sets, row-major 2x2.
        DenseMatrix cov = new DenseMatrix(2, 2, true, xyVars);

        // Singular value decomposition of the covariance.
        DenseMatrix.Svd svd = cov.svd();
        DenseMatrix u = svd.getU();
        DenseMatrix s = svd.getW();
        DenseMatrix v = svd.getV();

        double detC = cov.determinant();
        double detU = u.determinant();
        double detV = v.determinant();

        float[] cor = { 1.0f, 0.0f, 0.0f, 1.0f };
        double norm = 0.0;

        // If the covariance determinant is negative, or zero with U and V of opposite orientation,
        // the axis of the smaller singular value is negated so R is a rotation rather than a
        // mirror.
        if (detC < 0.0 || detC == 0.0 && detU * detV < 0.0) {
            if (s.get(3) < s.get(0))
                cor[3] = -1.0f;
            else
                cor[0] = -1.0f;
        }

        DenseMatrix tempU = new DenseMatrix(2, 2, true, cor);

        // Rotation R = U * D * V^T, scaled below.
        DenseMatrix r = u.mult(tempU.mult(v.transpose()));
        // Scale is trace(S*D) divided by the source variance. If all source points coincide,
        // xyNorm is 0, the scale stays 0 and the face collapses to a single point.
        if (xyNorm != 0)
            norm = 1.0 / xyNorm * (s.get(0) * cor[0] + s.get(3) * cor[3]);
        DenseMatrix affine = r.scale(norm);

        // Perform translation calculation for the returned matrix.
        DenseMatrix temp1 = affine.mult(new DenseMatrix(2, 1, true, new double[] { meanXEst, meanYEst }));
        // Translation moves the scaled, rotated source mean onto the destination mean.
        double translateX = meanXTrue - (temp1.get(0));
        double translateY = meanYTrue - (temp1.get(1));

        // Create a Matrix instance w/ the affine matrix and the translation.
        float[] values = { (float) affine.get(0), (float) affine.get(1), (float) translateX,
                (float) affine.get(2), (float) affine.get(3), (float) translateY, 0.0f, 0.0f, 1.0f };

        // Instantiate the matrix transform. This matrix will be used for the matrix transformation.
        Matrix m = new Matrix();
        // setValues takes a row-major 3x3: scaleX, skewX, transX, skewY, scaleY, transY, then the
        // perspective row 0, 0, 1.
        m.setValues(values);

        // The bitmap that will hold the resulting face.
        Bitmap faceAligned =
                Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The new ARGB_8888 bitmap starts transparent, so pixels the warped face does not cover
        // stay transparent. Parts mapped outside 150x150 are clipped.
        Canvas c = new Canvas(faceAligned);
        Paint paint = new Paint();
        // Transform the input face bitmap using the affine matrix onto the new bitmap provided.
        c.drawBitmap(face, m, paint);

        return faceAligned;
    }

    /** Copies the asset into the files directory unless a non-empty copy is there, and returns its path. */
    public static String getAssetFilePath(Context ctx, String assetName) throws IOException {
        File file = new File(ctx.getFilesDir(), assetName);

        // A non-empty file from an earlier run is reused without comparing it to the asset, so a
        // changed asset with the same name is not copied again.
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }

        try (InputStream is = ctx.getAssets().open(assetName)) {
            try (OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[4 * 1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                os.flush();
            }
            return file.getAbsolutePath();
        }
    }

    /** Builds a new face detector. */
    public static FaceDetector buildDetector() {
        return FaceDetection.getClient(new FaceDetectorOptions.Builder().setPerformanceMode(1).setLandmarkMode(2).setClassificationMode(1).enableTracking().build());
    }

    /** Return the version of the model. */
    public static String getModelVersion(Context context) {
        // Fixed value; the context is not read.
        return "2021-03-29";
    }

    /** Loads the TorchScript module for recognizing faces. */
    public static Module loadFeatureModule(Context context) {
        try {
            // Module.load takes a file path, so the asset is first copied out of the APK.
            return Module.load(getAssetFilePath(context, "face_features.pt"));
        } catch (IOException e) {
            AppLog.errorThrowable("FaceDetectorProcessor", "Error reading module", e);
        } catch (UnsatisfiedLinkError | NoClassDefFoundError e) {
            e.printStackTrace();
            AppLog.errorThrowable("FaceDetectorProcessor", "Error linking module", e);
        }
        // Returns null on a read or native link failure, so callers must check before calling
        // forward.
        return null;
    }

    /** Crops the given bitmap given the bounds and returns the cropped bitmap. */
    public static Bitmap cropRegion(RectF bounds, Bitmap bitmap) {

        // bounds are fractions of the bitmap size, as getNormalizedRect produces; they are scaled
        // back to pixels here.
        final float bW = bitmap.getWidth();
        final float bH = bitmap.getHeight();

        Rect face =
                new Rect((int) (bounds.left * bW), (int) (bounds.top * bH),
                        (int) (bounds.right * bW), (int) (bounds.bottom * bH));

        // Left and right are padded by half the box width and the top by half its height. For
        // example, box (200,100)-(300,180) gives left 150, top 60, right 350.
        final int faceWidth = face.height() / 2;
        final int faceHeight = face.width() / 2;

        final int cropLeft = Math.max(0, face.left - faceHeight);
        final int cropTop = Math.max(0, face.top - faceWidth);
        // Clamped to the last pixel index, hence the +1 in the sizes below.
        final int cropRight = Math.min(bitmap.getWidth() - 1, face.right + faceHeight);
        final int cropBottom = Math.min(bitmap.getHeight() - 1, face.bottom + faceHeight);

        final int cropWidth = cropRight - cropLeft + 1;
        final int cropHeight = cropBottom - cropTop + 1;

        // There is no empty-size check here; createBitmap throws on a non-positive width or
        // height.
        return Bitmap.createBitmap(bitmap, cropLeft, cropTop, cropWidth, cropHeight);
    }

    /**
     * Same padding and clamping as cropRegion but in pixels. Returns null when the clamped area is
     * empty.
     */
    public static Bitmap cropFaceBitmap(Face face, Bitmap bitmap) {
        Rect faceBounds = face.getBoundingBox();
        final int faceWidth = faceBounds.height() / 2;
        final int faceHeight = faceBounds.width() / 2;

        final int cropLeft = Math.max(0, faceBounds.left - faceHeight);
        final int cropTop = Math.max(0, faceBounds.top - faceWidth);
        final int cropRight = Math.min(bitmap.getWidth() - 1, faceBounds.right + faceHeight);
        final int cropBottom = Math.min(bitmap.getHeight() - 1, faceBounds.bottom + faceHeight);

        final int cropWidth = cropRight - cropLeft + 1;
        final int cropHeight = cropBottom - cropTop + 1;

        if (cropWidth <= 0 || cropHeight <= 0) {
            AppLog.assertFail("width <= 0 || height <= 0 for rect: " + faceBounds);
            return null;
        }

        return Bitmap.createBitmap(bitmap, cropLeft, cropTop, cropWidth, cropHeight);
    }

    /**
     * Input is normalized with torchvision's per-channel RGB mean and standard deviation. The
     * result is the flattened output tensor.
     */
    public static float[] extractDescriptor(Module module, Bitmap faceBitmap) {
        float[] features = module.forward(
                IValue.from(TensorImageUtils.bitmapToFloat32Tensor(faceBitmap,
                        TensorImageUtils.TORCHVISION_NORM_MEAN_RGB,
                        TensorImageUtils.TORCHVISION_NORM_STD_RGB)))
                .toTensor()
                .getDataAsFloatArray();

        AppLog.verbose("Hha", "DESCRIPTOR: " + Arrays.toString(features));
        return features;
    }

    /**
     * Landmarks are shifted into the coordinate system of cropFaceBitmap's output, so this
     * cropLeft/cropTop math must match it exactly. Returns null if any of the five landmarks is
     * missing.
     */
    public static List<PointF> getLandmarkPoints(Face face) {
        Rect bb = face.getBoundingBox();

        final int faceWidth = bb.height() / 2;
        final int faceHeight = bb.width() / 2;

        final int cropLeft = Math.max(0, bb.left - faceHeight);
        final int cropTop = Math.max(0, bb.top - faceWidth);

        List<PointF> trueLandmarkPoints = new ArrayList<>();
        // The order rightEye, leftEye, right mouth corner, left mouth corner, nose base matches
        // template indices 0 to 4 in warpFaceToTemplate.
        PointF rightEye = getLandmark(face, 10);
        if (rightEye == null) {
            AppLog.warn("FaceDetectorProcessor", "rightEye null, returning");
            return null;
        }
        // Example: an eye at (320,150) with crop left 150 and top 60 becomes (170,90).
        trueLandmarkPoints.add(new PointF(rightEye.x - cropLeft, rightEye.y - cropTop));

        PointF leftEye = getLandmark(face, 4);
        if (leftEye == null) {
            AppLog.warn("FaceDetectorProcessor", "leftEye null, returning");
            return null;
        }
        trueLandmarkPoints.add(new PointF(leftEye.x - cropLeft, leftEye.y - cropTop));

        PointF rightMouthCorner = getLandmark(face, 11);
        if (rightMouthCorner == null) {
            AppLog.warn("FaceDetectorProcessor", "rightMouthCorner null, returning");
            return null;
        }
        trueLandmarkPoints.add(new PointF(rightMouthCorner.x - cropLeft, rightMouthCorner.y - cropTop));

        PointF leftMouthCorner = getLandmark(face, 5);
        if (leftMouthCorner == null) {
            AppLog.warn("FaceDetectorProcessor", "leftMouthCorner null, returning");
            return null;
        }
        trueLandmarkPoints.add(new PointF(leftMouthCorner.x - cropLeft, leftMouthCorner.y - cropTop));

        PointF noseBase = getLandmark(face, 6);
        if (noseBase == null) {
            AppLog.warn("FaceDetectorProcessor", "leftMouthCorner null, returning");
            return null;
        }
        trueLandmarkPoints.add(new PointF(noseBase.x - cropLeft, noseBase.y - cropTop));

        AppLog.verbose("Hha", "CROP-X: " + cropLeft);
        AppLog.verbose("Hha", "LAND TAB: " + trueLandmarkPoints);
        return trueLandmarkPoints;
    }

    /**
     * Null when the detector did not report this landmark type.
     */
    public static PointF getLandmark(Face face, int type) {
        FaceLandmark landmark = face.getLandmark(type);
        if (landmark == null) {
            return null;
        }
        AppLog.verbose("Hha", "landmark " + type + ": " + landmark.getPosition());
        return landmark.getPosition();
    }

    /**
     * Inverse of the pixel scaling in cropRegion: pixel coordinates become fractions of the image
     * size.
     */
    public static RectF getNormalizedRect(Face face, Bitmap image) {
        Rect faceLocation = face.getBoundingBox();
        final float imageWidth = image.getWidth();
        final float imageHeight = image.getHeight();
        return new RectF(
                faceLocation.left / imageWidth,
                faceLocation.top / imageHeight,
                faceLocation.right / imageWidth,
                faceLocation.bottom / imageHeight);
    }
}
