/*
 * Seeds the shared Store with four picked photos in different upload states and priorities, then
 * opens the upload status screen and checks its RecyclerView rows, one thumbnail and the retry
 * button. picked() writes a real JPEG into the cache directory so a row has a file to decode, and
 * saves each asset twice: once with its upload priority, then with a forced state. The list and
 * the image fill in later, so the test polls through SignedInUser.waitFor before checking them.
 * The retry tap is verified through AssetQuery against the stored row rather than through the
 * view.
 */
package com.rendania.client.ui.upload_status;

import static com.rendania.client.ui.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.UriAsset;
import com.rendania.client.ui.SignedInUser;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.AssetQuery;

/**
 * The upload status screen lists the photos picked for upload with their thumbnails: those still
 * uploading first, then the recently uploaded ones; background uploads stay out, and a failed
 * upload can be retried.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class UploadStatusActivityTest {

    /**
     * The name is used for the cache file, the tail of the content URI and the md5 suffix, so each
     * distinct name gives its own file, URI and hash.
     */
    private static UriAsset picked(Store store, String name, LocalAsset.UploadState state, int priority) throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        File file = new File(app.getCacheDir(), name);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        UriAsset asset = new UriAsset.Builder(Uri.parse("content://media/external/images/media/" + name), "md5-" + name, file.getPath()).build();
        // The first save passes the result of updateUploadPriority as its second argument; the
        // state is set only afterwards and written in a second save with null there, so priority
        // and state reach the store in two writes.
        store.save(asset, asset.updateUploadPriority(priority));
        asset.setUploadState(state);
        store.save(asset, null);
        return asset;
    }

    @Test
    public void listsPickedUploadsWithThumbnailsAndRetriesAFailedOne() throws Exception {
        Store store = Store.getInstance(ApplicationProvider.getApplicationContext());
        picked(store, "beach.jpg", LocalAsset.UploadState.ENQUEUED, 20);
        UriAsset failed = picked(store, "dune.jpg", LocalAsset.UploadState.UPLOAD_S3_FAILED, 20);
        picked(store, "lagoon.jpg", LocalAsset.UploadState.SYNCED, 20);
        // The count of five below leaves this priority-100 asset out: two header rows, the
        // enqueued and failed rows, and the synced row make up all five.
        picked(store, "cat.jpg", LocalAsset.UploadState.NEW, 100);

        UploadStatusActivity activity = Robolectric.buildActivity(UploadStatusActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.upload_status_recycler);
        // Expected layout: row 0 shows uploaded_header, rows 1 and 2 hold the enqueued and failed
        // assets in either order, row 3 shows recently_uploaded_header, and row 4 is the synced
        // lagoon photo.
        SignedInUser.waitFor(() -> list.getChildCount() == 5);
        assertEquals(5, list.getChildCount());
        assertTrue(list.getChildAt(0).findViewById(R.id.uploaded_header).isShown());
        assertTrue(list.getChildAt(3).findViewById(R.id.recently_uploaded_header).isShown());
        ImageView uploaded = list.getChildAt(4).findViewById(R.id.uploaded_asset);
        // The thumbnail is set after the row appears, so the drawable is polled for separately.
        SignedInUser.waitFor(() -> uploaded.getDrawable() != null);
        assertNotNull("thumbnail shown", uploaded.getDrawable());
        assertEquals(activity.getString(R.string.upload_status_photo),
                ((TextView) list.getChildAt(4).findViewById(R.id.uploaded_type)).getText().toString());

        // Of the two unfinished ones, the failed upload offers a retry and the waiting one shows its progress.
        View failedRow = null;
        // The order of the two unfinished rows is not fixed, so the failed one is found by its
        // visible retry layout and the other must show progress instead.
        for (int i = 1; i <= 2; i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.upload_error_retry_layout).isShown()) failedRow = row;
            else assertTrue(row.findViewById(R.id.upload_progress).isShown());
        }
        assertNotNull("failed upload offers a retry", failedRow);
        tap(failedRow.findViewById(R.id.upload_retry_button));
        // A count of one means the failed asset's row, matched by table id, now holds NEW; the
        // state is compared by its enum ordinal, as the query's bound string.
        assertEquals(1, AssetQuery.countUriAssets(activity, "_id = ? AND upload_state = ?",
                new String[] {String.valueOf(failed.getTableId()), String.valueOf(LocalAsset.UploadState.NEW.ordinal())}));
    }
}
