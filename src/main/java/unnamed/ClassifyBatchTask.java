/*
 * process() walks the assets in order, detect() turns each one into face rows or null, and each
 * asset joins a done list or a failed list. Both lists are marked in the store only after the
 * loop. Detection blocks for each asset in turn. A cancel is seen before the next asset starts,
 * and assets not reached join neither list, so they stay unmarked.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.rendania.client.model.FaceTableItem;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Detects the faces in a batch of assets, scores each face with the feature module and stores
 * them, then marks each asset detected with version 1.0.6 (error code 1 when it failed). On a
 * re-detect batch the asset's old faces are deleted first.
 */
public class ClassifyBatchTask extends ClassifierTask {
    private static final String TAG = "ClassifyBatchTask";

    public final List<LocalAsset> assets;
    /**
     * Keyed by asset identifier. The three-argument constructor passes an empty map, so get
     * returns null for every asset and nothing is deleted.
     */
    public final Map<String, List<FaceTableItem>> oldFaces;

    public ClassifyBatchTask(List<LocalAsset> assets, int priority, ClassifierHost host) {
        this(assets, Collections.emptyMap(), priority, host);
    }

    public ClassifyBatchTask(List<LocalAsset> assets, Map<String, List<FaceTableItem>> oldFaces,
                             int priority, ClassifierHost host) {
        super(priority, host);
        this.assets = assets;
        this.oldFaces = oldFaces;
    }

    @Override
    public void process() {
        Context context = host.getContext();
        // With no context nothing is detected or marked, but run() in the base class still calls
        // host.onComplete.
        if (context == null) {
            return;
        }
        Store store = Store.getInstance(context);
        BitmapLoader loader = new BitmapLoader();
        List<LocalAsset> done = new ArrayList<>();
        List<LocalAsset> failed = new ArrayList<>();
        for (LocalAsset asset : assets) {
            if (isCancelled()) {
                break;
            }
            List<FaceTableItem> faces = detect(loader, asset);
            // Null means loading or detection failed. An empty list means no usable face and still
            // counts as done, so a photo with no faces is marked with 0.
            if (faces == null) {
                failed.add(asset);
                continue;
            }
            // Old faces are deleted only after the new detection succeeds, so a failed re-detect
            // keeps the asset's earlier faces.
            List<FaceTableItem> old = oldFaces.get(asset.getIdentifier());
            if (old != null) {
                for (FaceTableItem face : old) {
                    store.delete(face);
                }
            }
            for (FaceTableItem face : faces) {
                store.save(face, face.getContentValues());
            }
            done.add(asset);
        }
        // Marking happens once per list, not per asset. The lambda ignores its argument, so every
        // asset in a list gets identical values.
        store.save(done, asset -> markDetected(0));
        store.save(failed, asset -> markDetected(1));
    }

    /** Returns null when the bitmap cannot be loaded or detection fails. */
    private List<FaceTableItem> detect(BitmapLoader loader, LocalAsset asset) {
        Bitmap bitmap = loader.loadBitmap(asset, false);
        if (bitmap == null) {
            return null;
        }
        List<Face> found;
        try {
            // Tasks.await blocks this thread until the detector's task finishes. Rotation is given
            // as 0, so the bitmap is taken as upright.
            found = Tasks.await(host.getDataHolder().process(InputImage.fromBitmap(bitmap, 0)));
        } catch (Exception e) {
            AppLog.errorThrowable(TAG, "Error detecting faces in " + asset.getIdentifier(), e);
            return null;
        }
        List<FaceTableItem> faces = new ArrayList<>();
        for (Face face : found) {
            Bitmap crop = FaceAligner.cropFaceBitmap(face, bitmap);
            List<PointF> landTab = FaceAligner.getLandmarkPoints(face);
            if (crop == null || landTab == null) {
                continue;
            }
            float[] scores = FaceAligner.extractDescriptor(host.getModule(), FaceAligner.alignFace(crop, landTab));
            faces.add(new FaceTableItem(asset.getIdentifier(), FaceAligner.getNormalizedRect(face, bitmap),
                    landTab, scores, host.getModelVersion()));
        }
        return faces;
    }

    private static ContentValues markDetected(int errorCode) {
        ContentValues values = new ContentValues();
        values.put(LocalAsset.FACE_DETECTION_VERSION, "1.0.6");
        values.put(LocalAsset.FACE_DETECTION_ERROR_COUNT, errorCode);
        return values;
    }
}
