/*
 * Process groups the work by asset key, loading each asset's bitmap once and reusing it for every
 * face listed under that key. Each face is cropped, aligned with its stored landmarks and run
 * through the host's module for new scores. updateFaceData's result decides whether the row is
 * written back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.rendania.client.model.FaceTableItem;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;

import java.util.List;
import java.util.Map;

/**
 * Scores stored faces again with the current feature module: each face is cut from its asset's
 * bitmap by its stored box and aligned by its stored landmarks. Changed faces are saved.
 */
public class RescoreBatchTask extends ClassifierTask {
    public final Map<String, List<FaceTableItem>> faces;
    public final Map<String, LocalAsset> assets;

    public RescoreBatchTask(Map<String, List<FaceTableItem>> faces, Map<String, LocalAsset> assets,
                            int priority, ClassifierHost host) {
        super(priority, host);
        this.faces = faces;
        this.assets = assets;
    }

    @Override
    public void process() {
        Context context = host.getContext();
        // Without a context the task ends with nothing loaded or saved.
        if (context == null) {
            return;
        }
        Store store = Store.getInstance(context);
        BitmapLoader loader = new BitmapLoader();
        for (Map.Entry<String, List<FaceTableItem>> entry : faces.entrySet()) {
            // Checked once per asset, so a cancel takes effect only after the current asset's
            // faces are all scored.
            if (isCancelled()) {
                return;
            }
            LocalAsset asset = assets.get(entry.getKey());
            Bitmap bitmap = asset == null ? null : loader.loadBitmap(asset, false);
            // Faces of a missing asset, or of one whose bitmap does not load, are skipped
            // untouched and keep their old scores.
            if (bitmap == null) {
                continue;
            }
            for (FaceTableItem face : entry.getValue()) {
                List<PointF> landTab = face.getLandTab();
                // The box is needed for the crop and the landmarks for alignment, so a face
                // lacking either is skipped.
                if (face.getBoundingBox() == null || landTab == null) {
                    continue;
                }
                Bitmap crop = FaceAligner.cropRegion(face.getBoundingBox(), bitmap);
                float[] scores = FaceAligner.extractDescriptor(host.getModule(), FaceAligner.alignFace(crop, landTab));
                // Rows are saved one at a time as they change, so faces rescored before a cancel
                // stay saved.
                if (face.updateFaceData(landTab, scores, host.getModelVersion())) {
                    store.save(face, face.getContentValues());
                }
            }
        }
    }
}
