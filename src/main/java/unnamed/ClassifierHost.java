package unnamed;

import android.content.Context;

import com.google.mlkit.vision.face.FaceDetector;

import org.pytorch.Module;

/** What a classifier task needs from the scheduler that runs it. */
public interface ClassifierHost {
    Module getModule();

    FaceDetector getDataHolder();

    String getModelVersion();

    Context getContext();

    /** Called once a task has finished, so the next batch can be scheduled. */
    void onComplete();
}
