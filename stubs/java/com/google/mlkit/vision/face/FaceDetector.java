// Stand-in for ML Kit's FaceDetector (on-device face detection is not served here). There is no
// detection model: a picture holds one face where it differs from its background (the colour of
// its top-left corner), boxed by the differing pixels, facing the camera, with eyes, nose and
// mouth corners at the usual places in that box; a plain picture holds none. A closed detector
// fails its task as ML Kit's does.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceDetector implements Closeable {
    /** Summed RGB difference from the background above which a pixel belongs to the face. */
    private static final int MIN_DIFFERENCE = 96;

    private volatile boolean closed;

    public Task<List<Face>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new MlKitException("The detector is already closed", 14));
        }
        List<Face> faces = new ArrayList<>();
        Rect box = foreground(image.getBitmapInternal());
        if (box != null) {
            faces.add(new Face(box, 0f, 0f, 0f, Arrays.asList(
                    new FaceLandmark(FaceLandmark.RIGHT_EYE, at(box, 0.3f, 0.4f)),
                    new FaceLandmark(FaceLandmark.LEFT_EYE, at(box, 0.7f, 0.4f)),
                    new FaceLandmark(FaceLandmark.NOSE_BASE, at(box, 0.5f, 0.65f)),
                    new FaceLandmark(FaceLandmark.MOUTH_RIGHT, at(box, 0.35f, 0.8f)),
                    new FaceLandmark(FaceLandmark.MOUTH_LEFT, at(box, 0.65f, 0.8f))),
                    null, null, null));
        }
        return Tasks.forResult(faces);
    }

    private static Rect foreground(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int background = pixels[0];
        Rect box = null;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int difference = Math.abs(Color.red(p) - Color.red(background))
                        + Math.abs(Color.green(p) - Color.green(background))
                        + Math.abs(Color.blue(p) - Color.blue(background));
                if (difference <= MIN_DIFFERENCE) continue;
                if (box == null) {
                    box = new Rect(x, y, x + 1, y + 1);
                } else {
                    box.union(x, y);
                    box.union(x + 1, y + 1);
                }
            }
        }
        return box;
    }

    private static PointF at(Rect box, float fx, float fy) {
        return new PointF(box.left + fx * box.width(), box.top + fy * box.height());
    }

    @Override
    public void close() {
        closed = true;
    }
}
