package com.rendania.client.ui.add_photos;

import static com.rendania.client.ui.Taps.onScreen;
import static com.rendania.client.ui.Taps.tap;
import static com.rendania.client.ui.Taps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.imagesync.PhoneJobs;
import com.rendania.client.model.Store;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.gift.ComposeTaps;
import com.rendania.client.ui.video_review_clips.ReviewVideoActivity;
import com.rendania.client.views.BulkFramePicker;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.GooglePhotosStandIn;
import com.rendania.standin.MediaStoreStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import unnamed.AssetGridAdapter;
import unnamed.AssetQuery;

/** The photo picker of a signed-in user with a frame: photos tapped on the phone or picked in Google Photos reach the photo storage and the frame. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AddPhotosActivityTest {
    private static BackendStandIn backend;
    private Frame frame;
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
        frame = user.addFrame("Kitchen");
        // Google Photos' own picker is offered to this account.
        backend.grantFeature(user.user.getId().toString(), "android_google_photos_picker");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        PhoneJobs.forgetLastScan();
        SignedInUser.launch();
    }

    /** The picker as the home screen opens it. */
    private static AddPhotosActivity openPicker() {
        return Robolectric.buildActivity(AddPhotosActivity.class,
                AddPhotosActivity.createBaseIntent(ApplicationProvider.getApplicationContext(), false, null, "Test")).setup().get();
    }

    @Test
    public void tappedPhonePhotosReachStorageAndTheFrame() throws Exception {
        onPhone("beach.jpg", Color.BLUE);
        onPhone("forest.jpg", Color.GREEN);
        AddPhotosActivity activity = openPicker();
        assertEquals(frame.getId(), activity.selectionManager.getSelectedFrameList().get(0).getId());
        // The sync finds the phone's photos and the grid shows them (a date row, then the tiles; videos of earlier tests follow under their own date).
        RecyclerView grid = activity.findViewById(R.id.cview_asset);
        PhoneJobs.runUntil(activity, () -> grid.getChildCount() >= 3 && grid.getChildAt(2).findViewById(R.id.thumbnail) != null);
        for (int i = 1; i <= 2; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            SignedInUser.waitFor(() -> thumbnail.getDrawable() != null);
            assertNotNull("thumbnail shown", thumbnail.getDrawable());
            tap(grid.getChildAt(i));
            // The tapped tile shows its mark, drawn in the selected mark's green.
            assertEquals(0xFF2E7D32, drawnAt(grid.getChildAt(i).findViewById(R.id.checkbox)));
        }
        tap(activity.findViewById(R.id.add_photo_status_add_button));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, uploadedToFrame(2));
    }

    /** A 10 s video from the phone's camera is added without a clip review; its clip reaches storage and the backend holds a video. */
    @Test
    public void shortPhoneVideoIsUploadedAsAVideo() throws Exception {
        videoOnPhone("party.mp4", 10_000);
        AddPhotosActivity activity = openPicker();
        // The badge holds the video's length.
        tap(tileWithBadge(activity, "0:10"));
        frames(activity, 1000);
        // The picked video's clips bar shows whole: its text is drawn down to its last rows.
        View prompt = onScreen(activity.findViewById(R.id.review_video_text));
        assertTrue("the prompt's lower half is drawn", inkIn(prompt, prompt.getHeight() / 2));
        tap(activity.findViewById(R.id.add_photo_status_add_button));
        // Ten seconds fit a frame: the picker adds it without a clip review.
        assertTrue(activity.isFinishing());
        PhoneJobs.runUntil(activity, () -> frameAssets().size() == 1 && frameAssets().get(0).getAsJsonObject().has("video_url"));
        JsonObject video = frameAssets().get(0).getAsJsonObject();
        assertEquals("video", video.get("type").getAsString());
        assertEquals(10, video.get("duration").getAsDouble(), 0.01);
        try (InputStream in = new URL(video.get("video_url").getAsString()).openStream()) {
            assertEquals(2048, in.readAllBytes().length);
        }
    }

    /** A video the phone's camera took, of this length; the picker's scan finds it. */
    private static void videoOnPhone(String name, int millis) throws Exception {
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[2048]);
        // The still the phone's decoder gives at the video's start.
        Bitmap still = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        still.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, still);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, clip.getPath());
        values.put(MediaStore.Video.Media.DURATION, millis);
        values.put(MediaStore.Video.Media.WIDTH, 1920);
        values.put(MediaStore.Video.Media.HEIGHT, 1080);
        ApplicationProvider.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The grid's tile whose video badge is shown with this length, or with null a photo's tile (no badge shown), once the scan shows it. */
    private static View tileWithBadge(AddPhotosActivity activity, String length) throws Exception {
        // The photos the app imported in earlier tests stay in its store.
        RecyclerView grid = activity.findViewById(R.id.cview_asset);
        View[] tile = new View[1];
        PhoneJobs.runUntil(activity, () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View badge = grid.getChildAt(i).findViewById(R.id.video_badge);
                TextView shown = grid.getChildAt(i).findViewById(R.id.duration);
                if (badge != null && (length == null ? !badge.isShown() : badge.isShown() && length.contentEquals(shown.getText()))) tile[0] = grid.getChildAt(i);
            }
            return tile[0] != null;
        });
        return tile[0];
    }

    /** The screen draws a frame every 16 ms for this long, as a phone's display does (Robolectric draws none itself); MotionLayout times its moves by the real clock. */
    private static void frames(Activity activity, int millis) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (long end = System.nanoTime() + millis * 1_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    /** Whether the whole view lies inside its window, where a person sees it. */
    private static boolean inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && at[1] >= 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }

    /** The clips bar stands at the bottom only while a video is picked, and then warns that its clip is to be chosen. */
    @Test
    public void theClipsBarShowsOnlyWhileAVideoIsPicked() throws Exception {
        onPhone("beach.jpg", Color.BLUE);
        videoOnPhone("concert.mp4", 45_000);
        AddPhotosActivity activity = openPicker();
        View bar = activity.findViewById(R.id.add_photo_video_review_clips_button_layout);
        View video = tileWithBadge(activity, "0:45");
        tap(tileWithBadge(activity, null));
        frames(activity, 1000);
        assertFalse("photos only: the bar is out of sight", inWindow(bar));
        tap(video);
        frames(activity, 1000);
        assertTrue("a video: the bar is in sight", inWindow(bar));
        assertEquals(activity.getString(R.string.review_clips_prompt_trim), ((TextView) activity.findViewById(R.id.review_video_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.unreviewed_video_notification).isShown());
    }

    /** Review video clips, Edit clip, Save, Done: back on the picker the clips bar no longer warns. */
    @Test
    public void theClipsBarStopsWarningOnceTheClipIsChosen() throws Exception {
        videoOnPhone("concert.mp4", 45_000);
        AddPhotosActivity picker = openPicker();
        tap(tileWithBadge(picker, "0:45"));
        frames(picker, 1000);
        tap(onScreen(picker.findViewById(R.id.review_video_text)));
        SignedInUser.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReviewVideoActivity review = Robolectric.buildActivity(ReviewVideoActivity.class, SignedInUser.nextStarted(picker)).setup().get();
        SignedInUser.waitFor(() -> review.getSupportFragmentManager().getFragments().size() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(review.findViewById(R.id.edit_button).findViewById(R.id.asset_detail_button_layout));
        SignedInUser.waitFor(() -> review.findViewById(R.id.follower_thumbnail_strip) != null
                && ((RecyclerView) review.findViewById(R.id.follower_thumbnail_strip)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A finger drags the trim window 10 s on, resting before it lifts so the strip does not fling.
        RecyclerView follower = review.findViewById(R.id.follower_thumbnail_strip);
        int[] at = new int[2];
        follower.getLocationInWindow(at);
        float x = at[0] + follower.getWidth() * 0.8f, y = at[1] + follower.getHeight() / 2f;
        float to = x - follower.getWidth() / 3f - ViewConfiguration.get(review).getScaledTouchSlop();
        View root = review.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, to, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, to, y, 0));
        SignedInUser.waitFor(() -> review.findViewById(R.id.save_trim_button).isEnabled());
        tap(review.findViewById(R.id.save_trim_button));
        SignedInUser.waitFor(() -> review.findViewById(R.id.done_button) != null && review.findViewById(R.id.done_button).isShown());
        tap(review.findViewById(R.id.done_button));
        assertTrue(review.isFinishing());

        assertEquals(picker.getString(R.string.review_clips_prompt), ((TextView) picker.findViewById(R.id.review_video_text)).getText().toString());
        assertFalse("the red mark is gone", picker.findViewById(R.id.unreviewed_video_notification).isShown());
    }

    /** Whether the screen draws dark text in this view's rows from the given one down. */
    private static boolean inkIn(View view, int fromRow) {
        View screen = view.getRootView();
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int y = at[1] + fromRow; y < at[1] + view.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
                if (Color.red(drawn.getPixel(x, y)) < 100) return true;
            }
        }
        return false;
    }

    /** The colour the screen shows at the middle of this view. */
    private static int drawnAt(View view) {
        View screen = view.getRootView();
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return drawn.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /** The bar's frame label opens the frame sheet; another frame ticked there gets the tapped photo too. */
    @Test
    public void theFrameSheetAddsAnotherFrame() throws Exception {
        Frame hall = user.addFrame("Hall");
        SignedInUser.launch();
        onPhone("beach.jpg", Color.BLUE);
        AddPhotosActivity activity = openPicker();
        RecyclerView grid = activity.findViewById(R.id.cview_asset);
        PhoneJobs.runUntil(activity, () -> grid.getChildCount() >= 2);
        tap(grid.getChildAt(1));
        Frame first = activity.selectionManager.getSelectedFrameList().get(0);
        Frame other = first.getId().equals(hall.getId()) ? frame : hall;

        BulkFramePicker picker = activity.findViewById(R.id.asset_list_bulk_frame_picker);
        tap(activity.findViewById(R.id.add_photo_status_frame_text_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The sheet's peek names the frames chosen; a tap on it opens the frame list.
        tap(onScreen(picker.findViewById(R.id.selection_display)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(onScreen(withText(picker, other.getName())));
        tap(onScreen(withText(picker, activity.getString(R.string.bulk_frame_picker_confirm))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, activity.selectionManager.getSelectedFrameList().size());

        tap(activity.findViewById(R.id.add_photo_status_add_button));
        assertTrue(activity.isFinishing());
        PhoneJobs.runUntil(activity, () -> assetsOn(other).size() == 1);
        assertEquals(1, assetsOn(other).size());
    }

    /** Without photo access the picker shows the access prompt, drawn over the picker beneath it. */
    @Test
    public void thePhotoAccessPromptCoversThePicker() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        AddPhotosActivity activity = openPicker();
        shadowOf(Looper.getMainLooper()).idle();
        View prompt = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_PHOTO_PERMISSIONS").requireView();
        assertTrue(prompt.isShown());
        assertEquals(PixelFormat.OPAQUE, prompt.getBackground().getOpacity());
    }

    /** A phone with more photos than the grid's first page of 1000: scrolled to its end, the grid goes on with the rest. */
    @Test
    public void scrollingToTheEndOfTheFirstThousandShowsTheRest() throws Exception {
        // Each test is a new process on a phone, which keeps no list of its photos from before.
        ClientData.getInstance().getAssetKeyStore().removeEntry("Device:All");
        Context app = ApplicationProvider.getApplicationContext();
        long taken = System.currentTimeMillis();
        // The rows the phone's scan keeps of 1500 camera photos.
        for (int i = 0; i < 1500; i++) {
            ContentValues row = new ContentValues();
            row.put("uuid", UUID.randomUUID().toString());
            row.put("file_name", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_" + i + ".jpg").getPath());
            row.put("image_id", 50_000 + i);
            row.put("width", 400);
            row.put("height", 300);
            row.put("datetaken", taken - i * 1000L);
            row.put("date_added", (taken - i * 1000L) / 1000);
            row.put("date_modified", (taken - i * 1000L) / 1000);
            Store.getInstance(app).getWritableDatabase().insert("local_assets", null, row);
        }
        long onPhone = AssetQuery.countLocalAssets(app, "width > '0' AND height > '0'", null, true);
        AddPhotosActivity activity = openPicker();
        RecyclerView grid = activity.findViewById(R.id.cview_asset);
        AssetGridAdapter tiles = (AssetGridAdapter) grid.getAdapter();
        SignedInUser.waitFor(() -> tileCount(tiles) == 1000);
        assertEquals("the first page", 1000, tileCount(tiles));
        grid.scrollBy(0, 1_000_000);
        SignedInUser.waitFor(() -> tileCount(tiles) == onPhone);
        assertEquals(onPhone, tileCount(tiles));
    }

    /** The photo tiles in the grid, under all its date rows. */
    private static int tileCount(AssetGridAdapter tiles) {
        return tiles.sections.stream().mapToInt(section -> section.getItems().size()).sum();
    }

    /** Source list, a phone folder, its menu's "Add to frames": the folder goes to the frame ticked in the frame picker. */
    @Test
    public void aFolderFromTheSourceListReachesATickedFrame() throws Exception {
        Frame hall = user.addFrame("Hall");
        // Every phone has an Android id, which the app puts before its folders' local identifiers.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        SignedInUser.launch();
        onPhone("beach.jpg", Color.BLUE);
        AddPhotosActivity activity = openPicker();
        RecyclerView grid = activity.findViewById(R.id.cview_asset);
        PhoneJobs.runUntil(activity, () -> grid.getChildCount() >= 2);
        tap(activity.findViewById(R.id.source_title_wrapper));
        tap(withText(activity.getWindow().getDecorView(), "Camera"));
        Dialog menu = ShadowDialog.getLatestDialog();
        tap(menu.findViewById(R.id.dialog_playlist_overflow_add));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View picker = activity.findViewById(R.id.asset_list_frame_picker);
        tap(withText(picker, "Hall"));
        tap(picker.findViewById(R.id.frame_picker_done));
        SignedInUser.waitFor(() -> !playlistsOn(hall).isEmpty());
        assertEquals(List.of("Camera"), playlistsOn(hall));
    }

    /** The names of the folders and albums the backend has on the frame. */
    private List<String> playlistsOn(Frame frame) {
        List<String> names = new ArrayList<>();
        try {
            for (JsonElement p : user.get("/v5/playlists").getAsJsonArray("playlists")) {
                if (p.getAsJsonObject().getAsJsonArray("frame_ids").contains(new JsonPrimitive(frame.getId().toString()))) {
                    names.add(p.getAsJsonObject().get("name").getAsString());
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return names;
    }

    private JsonArray assetsOn(Frame frame) {
        try {
            return user.get("/v5/frames/" + frame.getId() + "/assets").getAsJsonArray("assets");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the image jobs until this many photos are on the frame, each with its stored file; returns how many have one. */
    private int uploadedToFrame(int count) throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        int[] uploaded = new int[1];
        PhoneJobs.runUntil(app, () -> {
            uploaded[0] = 0;
            for (JsonElement asset : frameAssets()) {
                JsonElement file = asset.getAsJsonObject().get("file_name");
                if (file != null && !file.isJsonNull()) uploaded[0]++;
            }
            return uploaded[0] >= count;
        });
        return uploaded[0];
    }

    private JsonArray frameAssets() {
        try {
            return user.get("/v5/frames/" + frame.getId() + "/assets").getAsJsonArray("assets");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A 400 x 300 photo the camera saved on the phone. */
    public static Uri onPhone(String name, int color) throws Exception {
        return onPhone(name, color, 400, 300);
    }

    /** A photo of this size the camera saved on the phone. */
    public static Uri onPhone(String name, int color, int width, int height) throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getPath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        return ApplicationProvider.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Opens the picker, picks a photo in the Google Photos app (stand-in) and returns the picker. */
    private static AddPhotosActivity pickInGooglePhotos() throws Exception {
        // The Google Photos app on the device: an album of one photo, and its picker for image picks.
        File album = new File(Files.createTempDirectory("photos").toFile(), "Trip");
        album.mkdirs();
        // A new photo each time: the app keeps what it imported across these tests and knows a picked item again by its uri or content.
        String name = "beach-" + UUID.randomUUID() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(new File(album, name))) {
            Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            photo.eraseColor(new java.util.Random().nextInt() | Color.BLACK);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GooglePhotosStandIn.addAlbum(album);
        Robolectric.buildContentProvider(GooglePhotosStandIn.class).create(GooglePhotosStandIn.AUTHORITY);
        ComponentName picker = new ComponentName(GooglePhotosStandIn.PACKAGE, GooglePhotosStandIn.PACKAGE + ".Picker");
        ShadowPackageManager packages = shadowOf(ApplicationProvider.getApplicationContext().getPackageManager());
        packages.addActivityIfNotPresent(picker);
        IntentFilter picks = new IntentFilter(Intent.ACTION_PICK);
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        picks.addDataType("vnd.android.cursor.dir/image");
        packages.addIntentFilterForActivity(picker, picks);

        AddPhotosActivity activity = openPicker();
        // The source title opens the list of photo sources; its Google Photos row opens Google Photos' picker.
        tap(activity.findViewById(R.id.source_title_wrapper));
        View row = withText(activity.getWindow().getDecorView(), activity.getString(R.string.photo_source_google_photos_picker));
        assertNotNull("Google Photos row shown", row);
        tap(row);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GooglePhotosStandIn.PACKAGE, pick.getPackage());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, GooglePhotosStandIn.pick("Trip", name));
        return activity;
    }

    @Test
    public void photoPickedInGooglePhotosIsUploadedForTheFrame() throws Exception {
        AddPhotosActivity activity = pickInGooglePhotos();
        SignedInUser.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(1, uploadedToFrame(1));
    }

    /** With two frames the pick waits in the review, where the other frame is ticked before the photos are added. */
    @Test
    public void withSeveralFramesGooglePhotosPicksGoToTheFramesTickedInTheReview() throws Exception {
        Frame hall = user.addFrame("Hall");
        SignedInUser.launch();
        AddPhotosActivity activity = pickInGooglePhotos();
        Frame other = activity.selectionManager.getSelectedFrameList().get(0).getId().equals(hall.getId()) ? frame : hall;
        SignedInUser.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_SELECTOR_DIALOG_FRAGMENT") != null);
        assertFalse(activity.isFinishing());

        assertTrue(ComposeTaps.INSTANCE.tap(activity, other.getName()));
        assertTrue(ComposeTaps.INSTANCE.tap(activity, activity.getResources().getQuantityString(R.plurals.add_selected_frames, 2, 2)));
        SignedInUser.waitFor(activity::isFinishing);
        PhoneJobs.runUntil(activity, () -> assetsOn(other).size() == 1);
        assertEquals(1, assetsOn(other).size());
    }
}
