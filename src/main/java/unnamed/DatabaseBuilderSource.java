/*
 * Creates the people search's pieces. It builds a Room database named people_search.db, loads a
 * TensorFlow Lite interpreter from a model file in the app's files directory, and builds an ML Kit
 * face detector. The database builder is exposed separately, so callers can configure it before
 * building.
 */
package unnamed;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.rendania.client.persistence.PeopleSearchDatabase;

import org.tensorflow.lite.Interpreter;

import java.io.File;

/**
 * Provides the people search's database, face detector and face embedding model.
 */
public class DatabaseBuilderSource {
    private static final String DATABASE_NAME = "people_search.db";
    private static final String MODEL_FILE = "face_features.tflite";

    /**
     * Returns the unbuilt builder, so migrations or other options can be added before build() is
     * called.
     */
    public RoomDatabase.Builder<PeopleSearchDatabase> build(Context context) {
        return Room.databaseBuilder(context, PeopleSearchDatabase.class, DATABASE_NAME);
    }

    public PeopleSearchDatabase providePeopleSearchDatabase(Context context) {
        // Builds a new database object from a new builder on each call.
        return build(context).build();
    }

    public Interpreter provideTfLiteModel(Context context) {
        // The model is read from app-private storage rather than from assets, so it must already
        // be present in getFilesDir() under MODEL_FILE.
        return new Interpreter(new File(context.getFilesDir(), MODEL_FILE));
    }

    public FaceDetector provideFaceDetector() {
        // The detector finds all landmarks and runs all classifications, such as smiling and
        // eyes-open probabilities, in accurate mode, which is slower than fast mode.
        return FaceDetection.getClient(new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .build());
    }
}
