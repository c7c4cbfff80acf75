package com.rendania.client.ui.inbound_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.BackendStandIn;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An image shared into the app from another app opens the frame choice. */
@RunWith(RobolectricTestRunner.class)
public class InboundShareActivityTest {
    /** The other app's side: shared JPEGs and PDFs. */
    public static class SharingApp extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return uri.getPath().endsWith(".pdf") ? "application/pdf" : "image/jpeg"; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static BackendStandIn backend;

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
        new SignedInUser(backend).addFrame("Kitchen");
        Robolectric.buildContentProvider(SharingApp.class).create("other.app.share");
    }

    private static InboundShareActivity share(String uri) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .setClass(ApplicationProvider.getApplicationContext(), InboundShareActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        return Robolectric.buildActivity(InboundShareActivity.class, share).setup().get();
    }

    @Test
    public void sharedImageOpensTheFrameChoice() throws Exception {
        InboundShareActivity activity = share("content://other.app.share/beach.jpg");
        SignedInUser.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerActivity) != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerActivity) instanceof InboundShareFragment);
    }

    @Test
    public void unsupportedFileShowsTheErrorInPlace() throws Exception {
        InboundShareActivity activity = share("content://other.app.share/notes.pdf");
        SignedInUser.waitFor(() -> activity.findViewById(R.id.errorBox).getVisibility() == View.VISIBLE);
        assertEquals(activity.getResources().getQuantityString(R.plurals.inbound_share_error_invalid_file, 0),
                ((TextView) activity.findViewById(R.id.okButton)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
