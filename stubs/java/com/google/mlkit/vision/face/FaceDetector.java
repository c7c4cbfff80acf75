// Stand-in for ML Kit's FaceDetector (on-device face detection is not served here). There is no
// detection model, so every image yields no faces; a closed detector fails its task as ML Kit's
// does. Faces reach the people search through the stored DetectedFace rows instead.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector implements Closeable {
    private volatile boolean closed;

    public Task<List<Face>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new MlKitException("The detector is already closed", 14));
        }
        return Tasks.forResult(new ArrayList<>());
    }

    @Override
    public void close() {
        closed = true;
    }
}
