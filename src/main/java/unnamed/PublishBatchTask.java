package unnamed;

import android.content.Context;

import com.rendania.client.model.FaceTableItem;
import com.rendania.client.model.Store;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.List;

/**
 * Sends stored faces with their scores to the backend, which sorts them into people. Each face
 * is saved published, or with an error so that it is sent again later.
 */
public class PublishBatchTask extends ClassifierTask {
    private static final String TAG = "PublishBatchTask";

    public final List<FaceTableItem> faces;

    public PublishBatchTask(List<FaceTableItem> faces, int priority, ClassifierHost host) {
        super(priority, host);
        this.faces = faces;
    }

    @Override
    public void process() {
        Context context = host.getContext();
        if (context == null) {
            return;
        }
        boolean published = false;
        try {
            published = ClientAPI.getInstance().detectFaces(faces, host.getModelVersion(), null) != null;
        } catch (APIClient.APIException e) {
            AppLog.warnThrowable(TAG, "Error publishing faces", e);
        }
        for (FaceTableItem face : faces) {
            if (published) {
                face.scoresPublished();
            } else {
                face.scoresPublishError(true);
            }
        }
        Store.getInstance(context).save(faces, FaceTableItem::getContentValues);
    }
}
