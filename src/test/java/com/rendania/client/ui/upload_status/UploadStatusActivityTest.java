package com.rendania.client.ui.upload_status;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.UriAsset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The upload status screen lists the photos picked for upload with their state; background ones stay out. */
@RunWith(RobolectricTestRunner.class)
public class UploadStatusActivityTest {

    @Test
    public void listsPickedUploadsOnly() {
        Context app = ApplicationProvider.getApplicationContext();
        Store store = Store.getInstance(app);
        UriAsset picked = new UriAsset.Builder(Uri.parse("content://media/external/images/media/1"), "md5-1", "/cache/beach.jpg").build();
        store.save(picked, picked.updateUploadPriority(20));
        picked.setUploadState(LocalAsset.UploadState.ENQUEUED);
        store.save(picked, null);
        UriAsset background = new UriAsset.Builder(Uri.parse("content://media/external/images/media/2"), "md5-2", "/cache/cat.jpg").build();
        store.save(background, null);

        UploadStatusActivity activity = Robolectric.buildActivity(UploadStatusActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("beach.jpg: ENQUEUED", list.getAdapter().getItem(0));
    }
}
