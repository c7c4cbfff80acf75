package unnamed;

import android.content.Context;

import com.rendania.client.model.FaceTableItem;
import com.rendania.client.model.Store;

/** Keeps in prefs how many stored faces are scored by the given model version, out of all faces. */
public final class ProgressReporter {
    private ProgressReporter() {
    }

    public static void update(Context context, String modelVersion) {
        Store store = Store.getInstance(context);
        long total = FaceTableItem.queryCount(store, null, null);
        long scored = FaceTableItem.queryCount(store, "model_id = ? AND model_version = ?",
                new String[]{"mobile_feb2021", modelVersion});
        AppPrefs.getPrefs(context).edit()
                .putLong("CLASSIFICATION_PROGRESS_SCORED_" + modelVersion, scored)
                .putLong("CLASSIFICATION_PROGRESS_TOTAL_" + modelVersion, total)
                .apply();
    }
}
