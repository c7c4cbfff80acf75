/*
 * Exercises home's photo tab against a backend the class shares, with a fresh signed-in user per
 * test. Each test first puts photos on a new frame and, in some tests, uploads a solid-colour JPEG
 * for each and names it on the asset. It then opens home, taps the second tab and waits for the
 * grid to hold both photos. From there the tests follow a tap into the detail pager, or open
 * multi-select from the album header and remove the checked photo through a sheet and a
 * confirmation, or sample pixels to prove that decoded pictures and the video mark are shown.
 * RecyclerViews are laid out by hand at a fixed size, so that view holders exist to be looked up.
 */
package com.rendania.client.ui.asset_list.photo_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.asset_detail.AssetDetailActivity;
import com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListFragment;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.ui.main_nav.FrameActivityTest;
import com.rendania.client.views.BulkAddCheckbox;
import com.google.android.material.tabs.TabLayout;
import com.rendania.frame.model.Frame;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import com.rendania.standin.BackendStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Home's photo tab: the grid pages in the frame's photos; a tap opens the detail; multi-select removes the checked one. */
@RunWith(RobolectricTestRunner.class)
public class FrameAssetListTest {
    private static BackendStandIn backend;
    private SignedInUser user;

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
    }

    /** A frame with the photos, as the app's start shows it on home. */
    private Frame frameWithPhotos(String... localIds) throws Exception {
        Frame frame = user.addFrame("Kitchen");
        // One photo is added per id on the frame just made.
        for (String id : localIds) user.addPhoto(frame, id);
        return frame;
    }

    private static RecyclerView laidOut(RecyclerView grid) {
        // Measures with spec 0, then forces a 1000 x 2000 pixel box so that children are created
        // and holders for visible positions can be found.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        return grid;
    }

    /** Home's photo tab, tapped, with the frame's two photos loaded. */
    private static FrameActivity photoTab() throws Exception {
        FrameActivity home = FrameActivityTest.home();
        ((TabLayout) home.findViewById(R.id.frame_tabs)).getTabAt(1).view.performClick();
        // Runs posted main-thread work so the tab's content is attached before the wait.
        shadowOf(Looper.getMainLooper()).idle();
        // The grid may not exist yet, so the lookup is null-checked first; two matches the two
        // photos every caller adds.
        SignedInUser.waitFor(() -> home.findViewById(R.id.recycler) != null
                && ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount() == 2);
        RecyclerView grid = home.findViewById(R.id.recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
        return home;
    }

    /** Taps the grid's photo at the position and returns the intent that opens its detail. */
    private static Intent tap(FrameActivity host, int position) {
        // The grid is laid out first so that a holder exists for the position before its item is
        // clicked.
        laidOut(host.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling lets any start that the click posted run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(host).getNextStartedActivity();
        // Fails at once if the tap opened anything other than the detail screen.
        assertEquals(AssetDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void detailPagerOpensOnTheTappedPhoto() throws Exception {
        frameWithPhotos("p1", "p2");
        Intent open = tap(photoTab(), 1);
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class, open).setup().get();
        RecyclerView pager = detail.findViewById(R.id.recycler);
        // The pager fills asynchronously, so the wait also covers a still-null adapter.
        SignedInUser.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);
        laidOut(pager);
        // Position 1 was tapped, so the pager must open there rather than at the first photo.
        assertEquals(1, ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** The tab's album header opens multi-select over home, where the checked photo is removed. */
    @Test
    public void gridShowsTheFramesPhotosAndMultiSelectRemovesOne() throws Exception {
        String frameId = frameWithPhotos("p1", "p2").getId().toString();
        FrameActivity host = photoTab();
        // The header becomes enabled asynchronously, so the click waits for that.
        SignedInUser.waitFor(() -> host.findViewById(R.id.albumHeader).isEnabled());
        host.findViewById(R.id.albumHeader).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Multi-select replaces the content in home's frame container instead of starting a new
        // screen.
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MultiSelectAssetListFragment);
        RecyclerView multi = host.findViewById(R.id.recyclerView);
        SignedInUser.waitFor(() -> multi.getAdapter().getItemCount() == 2);
        // Tapping position 0 checks the first photo.
        laidOut(multi).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The checked photo's tile shows its tick.
        ImageView tick = ((BulkAddCheckbox) laidOut(multi).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).icon;
        // Constant states are compared because drawables loaded from the same resource share one,
        // while the drawable instances differ.
        assertEquals(host.getDrawable(R.drawable.add_edit_selection_on).getConstantState(), tick.getDrawable().getConstantState());
        host.findViewById(R.id.btnMore).performClick();
        // The more button shows a sheet, which is the latest dialog at this point.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // This option's confirmation then becomes the latest dialog.
        sheet.findViewById(R.id.buttonOptionC).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal reaches the backend asynchronously; the frame goes from two photos to one.
        SignedInUser.waitFor(() -> photosOn(frameId) == 1);
        assertEquals(1, photosOn(frameId));
    }

    /** The uploaded photos' pictures, fetched from the image host, fill the grid's tiles and the detail. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadedPhotosShowTheirPicturesInTheGridAndTheDetail() throws Exception {
        // Every phone has an Android id, which the app puts before its photos' local identifiers.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        frameWithPhotos("p1", "p2");
        // Both photos get pure blue pictures, so any decoded tile or detail image can be checked
        // by its centre colour.
        uploaded(user, "p1", Color.BLUE);
        uploaded(user, "p2", Color.BLUE);
        FrameActivity host = photoTab();
        // Child 0 of the laid-out grid is the first visible tile.
        ImageView tile = laidOut(host.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.viewHolderMainImageView);
        // Pictures load asynchronously, and a placeholder fails isBlue until the real bitmap
        // arrives.
        SignedInUser.waitFor(() -> isBlue(tile.getDrawable()));
        assertTrue("the tile shows the photo", isBlue(tile.getDrawable()));

        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class, tap(host, 0)).setup().get();
        // The detail image view may be missing until the pager binds, so it is null-checked before
        // its drawable is read.
        SignedInUser.waitFor(() -> detail.findViewById(R.id.touch_image) != null
                && isBlue(((ImageView) detail.findViewById(R.id.touch_image)).getDrawable()));
        assertTrue("the detail shows the photo", isBlue(((ImageView) detail.findViewById(R.id.touch_image)).getDrawable()));
    }

    /** A video on the frame is marked over its picture on the tab's grid. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void aVideoIsMarkedOverItsPicture() throws Exception {
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        frameWithPhotos("p1", "p2");
        uploaded(user, "p1", Color.BLUE);
        uploaded(user, "p2", Color.BLUE);
        // A duration turns p1 into a video; the batch update finds the asset by its local
        // identifier.
        user.send("PUT", "/v5/assets/batch_update", "{\"assets\":[{\"local_identifier\":\"p1\",\"duration\":10}]}");
        FrameActivity host = photoTab();
        RecyclerView grid = host.findViewById(R.id.recycler);
        // Waits until both tiles show decoded blue pictures, so the screen capture below has real
        // pixels around the mark.
        SignedInUser.waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (!isBlue(((ImageView) grid.getChildAt(i).findViewById(R.id.viewHolderMainImageView)).getDrawable())) return false;
            }
            return grid.getChildCount() == 2;
        });
        View mark = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // If several tiles showed a mark the last one would be kept; the assertion needs at
            // least one.
            if (grid.getChildAt(i).findViewById(R.id.videoIndicator).isShown()) mark = grid.getChildAt(i).findViewById(R.id.videoIndicator);
        }
        assertTrue("one tile is marked", mark != null);
        View screen = host.getWindow().getDecorView();
        // An ARGB_8888 bitmap the size of the window; drawing the decor view into it renders the
        // laid-out screen, which the native graphics mode allows.
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        // The mark shows on the picture: the photo's blue lies above and below it, and the mark is drawn darker.
        int[] at = new int[2];
        mark.getLocationInWindow(at);
        // x is the mark's horizontal centre in window coordinates: a mark 40 pixels wide at left
        // 100 gives x = 120.
        int x = at[0] + mark.getWidth() / 2;
        // Two pixels above the mark's top edge must be photo blue, with blue over 200 and red
        // under 50.
        assertTrue("picture above", Color.blue(drawn.getPixel(x, at[1] - 2)) > 200 && Color.red(drawn.getPixel(x, at[1] - 2)) < 50);
        // One pixel past the mark's bottom edge: top plus height plus 1.
        int below = drawn.getPixel(x, at[1] + mark.getHeight() + 1);
        assertTrue("picture below", Color.blue(below) > 200 && Color.red(below) < 50);
        // The mark's vertical centre must have blue under 150, darker than the photo's blue.
        assertTrue("drawn darker than the photo", Color.blue(drawn.getPixel(x, at[1] + mark.getHeight() / 2)) < 150);
    }

    /** A 400 x 300 photo stored as the app's uploader stores it (in the photo bucket) and named on its asset. */
    public static void uploaded(SignedInUser user, String localId, int color) throws Exception {
        // 400 x 300 matches the width and height sent with the asset below.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Fills every pixel with one colour, so the centre of any scaled copy keeps that colour.
        photo.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // At quality 90 a flat colour stays well inside the thresholds isBlue checks.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // A random name per upload, so the two uploads in a test never overwrite each other.
        String name = UUID.randomUUID() + ".jpg";
        // The file goes to a path under the backend's base URL, and the same name is then stored
        // on the asset.
        HttpURLConnection put = (HttpURLConnection) new URL(user.backend.baseUrl() + "images.example/" + name).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(jpeg.toByteArray());
        }
        // A status other than 200 fails here, before the asset is pointed at the file.
        assertEquals(200, put.getResponseCode());
        // Links the uploaded file to the photo by local identifier and records its size.
        user.send("PUT", "/v5/assets/batch_update", "{\"assets\":[{\"local_identifier\":\"" + localId
                + "\",\"file_name\":\"" + name + "\",\"width\":400,\"height\":300}]}");
    }

    /** A decoded picture (not a placeholder) whose middle is the photo's blue. */
    private static boolean isBlue(Drawable drawable) {
        // Null and non-bitmap drawables, such as placeholders, fail here because instanceof is
        // false for them.
        if (!(drawable instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Samples only the centre pixel; a 400 x 300 bitmap gives (200, 150).
        int middle = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Green is bounded as well, so cyan or white would not pass.
        return Color.blue(middle) > 200 && Color.red(middle) < 50 && Color.green(middle) < 50;
    }

    private int photosOn(String frameId) {
        try {
            return user.get("/v5/frames/" + frameId + "/assets.json").getAsJsonArray("assets").size();
        } catch (Exception e) {
            // Rethrown unchecked so the method can run inside waitFor lambdas.
            throw new IllegalStateException(e);
        }
    }
}
