/*
 * Shares content URIs into the inbound share activity from a content provider registered for the
 * test, then picks the signed-in user's frame and taps show now. The provider answers every file
 * request with a freshly written JPEG whose width follows the URI path, and it reports a text type
 * for paths ending in .txt. Success is measured on the backend: phone jobs run until enough of the
 * frame's assets have a stored file. A text share must instead show its error in the activity
 * without finishing it.
 */
package com.rendania.client.ui.inbound_share;

import static com.rendania.client.ui.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonElement;
import com.rendania.client.R;
import com.rendania.client.imagesync.PhoneJobs;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Images shared into the app from another app go to the chosen frame and to the photo storage; a text file is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class InboundShareActivityTest {
    /** The other app's side: shared JPEGs and text files. */
    public static class SharingApp extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The type comes only from the path's ending, the same rule share uses when it sets the
         * intent's type.
         */
        @Override public String getType(Uri uri) { return uri.getPath().endsWith(".txt") ? "text/plain" : "image/jpeg"; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each open writes a new temporary file. The width is four times the path length:
                // /beach.jpg gives 40 by 30, /dune.jpg 36 and /lagoon.jpg 44.
                File photo = File.createTempFile("shared", ".jpg");
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    // Each name gives its own size, so photos of different names are different files (the app knows a photo again by its content).
                    Bitmap.createBitmap(4 * uri.getPath().length(), 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                // openFile may only throw FileNotFoundException, so write failures are rethrown as
                // one with the same message.
                throw new FileNotFoundException(e.getMessage());
            }
        }
    }

    private static BackendStandIn backend;
    /**
     * The user and frame are made fresh before each test; this frame is the one every share
     * targets.
     */
    private SignedInUser user;
    private Frame frame;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Before
    public void signIn() throws Exception {
        user = new SignedInUser(backend);
        frame = user.addFrame("Kitchen");
        // Registers the provider under the authority the shared URIs use, so their files and types
        // come from it.
        Robolectric.buildContentProvider(SharingApp.class).create("other.app.share");
    }

    private static InboundShareActivity share(String uri) {
        // Sends a single image or file with ACTION_SEND; its type follows the .txt ending, the
        // same way the provider's getType does.
        return start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse(uri)), uri.endsWith(".txt") ? "text/plain" : "image/jpeg");
    }

    private static InboundShareActivity start(Intent share, String type) {
        // Setting the class makes the intent explicit, so Robolectric builds the share activity
        // from it with its type intact.
        share.setType(type).setClass(ApplicationProvider.getApplicationContext(), InboundShareActivity.class);
        return Robolectric.buildActivity(InboundShareActivity.class, share).setup().get();
    }

    /**
     * Taps this user's frame and "show now"; returns how many of the frame's assets have their
     * photo in storage once the upload is done.
     */
    private int showNow(InboundShareActivity activity, int expected) throws Exception {
        SignedInUser.waitFor(() -> activity.findViewById(R.id.recyclerview_frames) != null);
        RecyclerView frames = activity.findViewById(R.id.recyclerview_frames);
        // Rows appear only once the frame list has loaded.
        SignedInUser.waitFor(() -> frames.getChildCount() > 0);
        // Every laid-out row is checked, and only the one holding the test's frame is tapped.
        for (int i = 0; i < frames.getChildCount(); i++) {
            InboundShareFragment.FrameViewHolder row = (InboundShareFragment.FrameViewHolder) frames.getChildViewHolder(frames.getChildAt(i));
            // The row is picked by its name, which shows beside the frame's picture.
            if (row.frame.getId().equals(frame.getId())) tap(row.nameView);
        }
        tap(activity.findViewById(R.id.btnShowNow));
        // Show now closes the activity; the upload is then awaited through phone jobs below.
        SignedInUser.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // A one-element array, because the lambda below cannot assign a local variable but must
        // leave the count for the return.
        int[] stored = new int[1];
        PhoneJobs.runUntil(activity, () -> {
            // Reset on every poll, since each poll recounts the whole asset list.
            stored[0] = 0;
            try {
                for (JsonElement asset : user.get("/v5/frames/" + frame.getId() + "/assets").getAsJsonArray("assets")) {
                    JsonElement file = asset.getAsJsonObject().get("file_name");
                    // An asset counts only when its file_name is present and not JSON null.
                    if (file != null && !file.isJsonNull()) stored[0]++;
                }
            } catch (Exception e) {
                // The backend read throws checked exceptions, so they are rethrown unchecked from
                // inside the condition.
                throw new AssertionError(e);
            }
            return stored[0] >= expected;
        });
        // Returns the last count, which may exceed expected; the tests assert equality, so an
        // extra stored asset also fails them.
        return stored[0];
    }

    @Test
    public void sharedImageShownNowReachesTheFrame() throws Exception {
        assertEquals(1, showNow(share("content://other.app.share/beach.jpg"), 1));
    }

    @Test
    public void twoSharedImagesBothReachTheFrame() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(
                Uri.parse("content://other.app.share/dune.jpg"), Uri.parse("content://other.app.share/lagoon.jpg")));
        // ACTION_SEND_MULTIPLE carries both URIs in one list; their different name lengths give
        // images 36 and 44 pixels wide, so they are two distinct photos.
        assertEquals(2, showNow(start(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris), "image/jpeg"), 2));
    }

    @Test
    public void sharedImageOpensTheFrameChoice() throws Exception {
        InboundShareActivity activity = share("content://other.app.share/beach.jpg");
        SignedInUser.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerActivity) != null);
        // A JPEG share first shows the frame choice fragment in the activity's container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerActivity) instanceof InboundShareFragment);
    }

    @Test
    public void unsupportedFileShowsTheErrorInPlace() throws Exception {
        InboundShareActivity activity = share("content://other.app.share/notes.txt");
        SignedInUser.waitFor(() -> activity.findViewById(R.id.errorBox).getVisibility() == View.VISIBLE);
        // The ok button carries the invalid-file plural for a count of zero.
        assertEquals(activity.getResources().getQuantityString(R.plurals.inbound_share_error_invalid_file, 0),
                ((TextView) activity.findViewById(R.id.okButton)).getText().toString());
        // The refusal reads beside its icon, not under it.
        View icon = activity.findViewById(R.id.errorIcon);
        // The button's left edge at or past the icon's right edge, with the icon given a width,
        // places the text beside the icon.
        assertTrue(activity.findViewById(R.id.okButton).getLeft() >= icon.getRight() && icon.getWidth() > 0);
        // The error stays in the activity, which does not finish.
        assertFalse(activity.isFinishing());
    }
}
