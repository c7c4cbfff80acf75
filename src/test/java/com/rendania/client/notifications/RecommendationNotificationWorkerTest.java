/*
 * Stores a Suggestion through Store and enqueues RecommendationNotificationWorker with the frame
 * name and that suggestion's table id as input Data. It then waits for the notification the worker
 * posts under id 231. The expected text combines both inputs: the suggestion was built with 7 as
 * its third argument and the frame name passed is "Kitchen", giving "7 photos you might like on
 * Kitchen".
 */
package com.rendania.client.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.rendania.client.model.Store;
import com.rendania.client.model.Suggestion;
import com.rendania.client.ui.SignedInUser;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WorkManager runs the worker for a stored suggestion and it posts the recommendation notification. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationNotificationWorkerTest {

    @Test
    public void workerPostsRecommendation() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // A device names the app's process after its package; WorkManager runs work at once only there.
        context.getApplicationInfo().processName = context.getPackageName();
        // The suggestion's dates run from the epoch to one day later, 86400000 ms.
        Suggestion suggestion = new Suggestion(Suggestion.SUGGESTION_TYPE_BASIC_DATE, "k1", 7, new Date(0), new Date(86400000L));
        Store.getInstance(context).save(suggestion, suggestion.getContentValues());

        // The table id is read after the save, so the worker gets the id under which the
        // suggestion was stored.
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(RecommendationNotificationWorker.class)
                .setInputData(new Data.Builder().putString("DATA_STRING_FRAME_NAME", "Kitchen")
                        .putLong("DATA_LONG_SUGGESTION_ID", suggestion.getTableId()).build()).build());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The worker runs asynchronously, so the test polls until the notification exists.
        SignedInUser.waitFor(() -> shadowOf(manager).getNotification(231) != null);
        Notification posted = shadowOf(manager).getNotification(231);
        assertNotNull(posted);
        assertEquals("7 photos you might like on Kitchen", shadowOf(posted).getContentText().toString());
    }
}
