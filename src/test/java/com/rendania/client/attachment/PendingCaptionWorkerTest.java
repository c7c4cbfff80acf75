/*
 * Prepares three stores before running the worker: a frame and uploaded photo on BackendStandIn, a
 * local_assets row tying the phone's photo-1 to the backend asset id, and a PendingCaption row in
 * the Room database. It then enqueues the worker through WorkManager and waits until the pending
 * table is empty.
 */
package com.rendania.client.attachment;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.rendania.client.model.Store;
import com.rendania.client.persistence.PendingAttachmentDatabase;
import com.rendania.client.persistence.model.PendingCaption;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.util.Date;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.PendingAttachmentDao;

/** A caption written before its photo reached the backend is sent by the worker and its pending row dropped. */
@RunWith(RobolectricTestRunner.class)
public class PendingCaptionWorkerTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // One server serves every test in the class and is stopped after the last.
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Test
    public void pendingCaptionIsSent() throws Exception {
        SignedInUser ann = new SignedInUser(backend);
        Frame kitchen = ann.addFrame("Kitchen");
        ann.addPhoto(kitchen, "photo-1");
        // The backend's asset id is taken from the first entry of the frame's asset list, the only
        // one after a single addPhoto.
        String assetId = ann.get("/v5/frames/" + kitchen.getId() + "/assets.json").getAsJsonArray("assets")
                .get(0).getAsJsonObject().get("id").getAsString();
        Context context = ApplicationProvider.getApplicationContext();
        // The photo as the phone keeps it once uploaded: its local identifier with the backend's asset id.
        ContentValues row = new ContentValues();
        row.put("uuid", "photo-1");
        row.put("asset_id", assetId);
        // The row is written straight into Store's SQLite table, bypassing the upload code.
        Store.getInstance(context).getWritableDatabase().insert("local_assets", null, row);
        PendingAttachmentDao pending = Room.databaseBuilder(context, PendingAttachmentDatabase.class, "pending-attachments")
                .build().getPendingAttachmentDao();
        // The DAO's insert is a suspend function, so Java calls it through runBlocking on the IO
        // dispatcher and passes the continuation c.
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> pending.insert(new PendingCaption("photo-1", kitchen.getId(), "Beach day", new Date()), c));

        // A device names the app's process after its package; WorkManager runs work at once only there.
        context.getApplicationInfo().processName = context.getPackageName();
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(PendingCaptionWorker.class));
        SignedInUser.waitFor(() -> pendingCount(pending) == 0);
        // Checked again after the wait, so the test fails here if rows are still pending.
        assertEquals(0, pendingCount(pending));
    }

    private static int pendingCount(PendingAttachmentDao dao) {
        try {
            // Java sees runBlocking's InterruptedException as checked; rethrowing it as an
            // AssertionError lets this helper run inside the waitFor lambda.
            return ((java.util.List<?>) BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> dao.getAll(c))).size();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
