/*
 * Exercises photo cropping, both on the standalone crop screen and through the Position button of
 * the photo detail screen. Each test adds a frame and writes a new 400 x 300 photo into the device
 * media store. It lets the app's phone jobs find the photo, puts it on the frame, and usually
 * waits until the upload has reported the photo's size to the backend. After Save, the backend's
 * rectangle for the asset is checked against the photo's bounds or the frame's shape, or compared
 * with what a reopened crop shows. frameAsset always reads a frame's first asset, which fits
 * because each test puts a single photo on its frame.
 */
package com.rendania.client.ui.positioning;

import static com.rendania.client.ui.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.imagesync.PhoneJobs;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.add_photos.AddPhotosActivityTest;
import com.rendania.client.ui.asset_detail.AssetDetailActivity;
import com.rendania.client.ui.asset_detail.AssetDetailActivityTest;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.MediaStoreStandIn;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.AssetQuery;
import unnamed.FrameSpec;

/** Cropping a frame's photo: Save sends the crop rectangle of the loaded photo for the frame's shape to the backend and closes; Position reopens the saved crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class CropActivityTest {
    /**
     * Shared by every test in the class: started once before them and stopped after the last.
     */
    private static BackendStandIn backend;
    /**
     * Replaced before each test by signIn.
     */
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

    @Test
    public void saveSendsTheLoadedPhotosCropAndCloses() throws Exception {
        Frame frame = user.addFrame("Kitchen");
        String assets = "/v5/frames/" + frame.getId() + "/assets.json";
        // The asset is parsed from the backend only once it has a width, so the crop screen opens
        // with the photo's size already known.
        phonePhotoOn(frame);
        // The upload tells the backend the photo's size.
        PhoneJobs.runUntil(ApplicationProvider.getApplicationContext(), () -> frameAsset(assets).has("width"));
        // Asset.parse takes an org.json object, so the Gson object is re-parsed from its string
        // form.
        Asset asset = new Asset();
        asset.parse(new JSONObject(frameAsset(assets).toString()));
        CropActivity activity = openCrop(asset);
        View bottomBar = activity.findViewById(R.id.bottom_navbar);
        tap(bottomBar.findViewById(R.id.save_button));
        SignedInUser.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());

        // The saved rectangle lies in the loaded photo and covers part of it.
        JsonObject cropped = user.get(assets).getAsJsonArray("assets").get(0).getAsJsonObject();
        // The landscape rectangle is a comma-separated string whose four parts the test treats as
        // left, top, right and bottom edges, each trimmed before parsing. For example, "0, 25,
        // 400, 250" passes because it lies within the 400 x 300 photo with positive width and
        // height, while "0, 0, 400, 0" fails on height.
        String[] rect = cropped.get("user_landscape_rect").getAsString().split(",");
        int left = Integer.parseInt(rect[0].trim()), top = Integer.parseInt(rect[1].trim());
        int right = Integer.parseInt(rect[2].trim()), bottom = Integer.parseInt(rect[3].trim());
        assertTrue(cropped.get("user_landscape_rect").getAsString(), left >= 0 && top >= 0 && right <= 400 && bottom <= 300 && right > left && bottom > top);
    }

    @Test
    public void rotateOnA4x3FrameSavesThePortraitShapeAndReopensAsSaved() throws Exception {
        Frame frame = user.addFrame("Kitchen");
        String assets = "/v5/frames/" + frame.getId() + "/assets.json";
        AssetDetailActivity detail = detailOfPhonePhotoOn(frame);
        View crop = openPosition(detail);
        tap(crop.findViewById(R.id.rotate));
        // The rotation and the drawn bitmap rectangle are captured after the turn and before Save,
        // so the reopened crop can be compared with them.
        float turned = crop.<CropImageView>findViewById(R.id.crop_image_view).getCropRotation();
        RectF drawn = new RectF(crop.<ImageViewTouchBase>findViewById(R.id.touch_image).getBitmapRect());
        tap(crop.findViewById(R.id.bottom_navbar).findViewById(R.id.save_button));
        // Save removes the crop fragment from the detail screen, so the tag disappearing marks the
        // save as done.
        SignedInUser.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CROP_FRAGMENT") == null);

        // The turned photo fills the frame's 4:3 outline, so the saved part of the photo (x,y,w,h) is 3:4.
        String[] rect = frameAsset(assets).get("user_portrait_rect").getAsString().split(",");
        // The portrait rectangle is x, y, width, height, so the ratio is width over height. For
        // example, "40,0,225,300" gives 225 / 300 = 0.75, within the 0.01 tolerance.
        float ratio = Float.parseFloat(rect[2]) / Float.parseFloat(rect[3]);
        assertEquals(String.join(",", rect), 0.75f, ratio, 0.01f);

        // Position again shows the saved crop: the photo turned, sized and placed as saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View again = openPosition(detail);
        // Rotation must match within half a degree. The bitmap's width and vertical centre must
        // match within one pixel, and its horizontal centre is not compared.
        assertEquals(turned, again.<CropImageView>findViewById(R.id.crop_image_view).getCropRotation(), 0.5f);
        RectF redrawn = again.<ImageViewTouchBase>findViewById(R.id.touch_image).getBitmapRect();
        assertEquals(drawn.width(), redrawn.width(), 1f);
        assertEquals(drawn.centerY(), redrawn.centerY(), 1f);

        // A Save with no change keeps the saved crop (to a unit: the saved edges are whole units).
        tap(again.findViewById(R.id.bottom_navbar).findViewById(R.id.save_button));
        SignedInUser.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CROP_FRAGMENT") == null);
        String[] kept = frameAsset(assets).get("user_portrait_rect").getAsString().split(",");
        // Each of the four numbers is compared on its own, and a failure message shows the whole
        // new rectangle.
        for (int i = 0; i < 4; i++) assertEquals(String.join(",", kept), Float.parseFloat(rect[i]), Float.parseFloat(kept[i]), 1f);
    }

    @Test
    public void portraitPickedOnA16x10FrameReopensInItsOutline() throws Exception {
        Frame frame = user.addFrame("Kitchen");
        // The frame's display aspect ratio is set to landscape_16_10 before the photo is added, so
        // the crop opens in that shape.
        user.send("PUT", "/v5/frames/" + frame.getId() + ".json", "{\"frame\":{\"display_aspect_ratio\":\"landscape_16_10\"}}");
        AssetDetailActivity detail = detailOfPhonePhotoOn(frame);
        View crop = openPosition(detail);
        // Tapping the title inside the orientation picker changes the picked orientation. The
        // one-second idle lets the work this posts run before Save.
        tap(crop.<ViewGroup>findViewById(R.id.orientation_picker).findViewById(R.id.title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(crop.findViewById(R.id.bottom_navbar).findViewById(R.id.save_button));
        SignedInUser.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CROP_FRAGMENT") == null);

        // Position again shows the 4:5 outline, its shaded sides laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View reopened = openPosition(detail);
        // The reopened crop must use FrameSpec.Portrait4x5, the orientation picked before saving.
        assertEquals(FrameSpec.Portrait4x5.INSTANCE, reopened.<CropImageView>findViewById(R.id.crop_image_view).getAspect());
        assertTrue(reopened.findViewById(R.id.video_top_controls).getWidth() > 0);
    }

    @Test
    public void orientationPickerLabelsReadWhole() throws Exception {
        Frame frame = user.addFrame("Kitchen");
        user.send("PUT", "/v5/frames/" + frame.getId() + ".json", "{\"frame\":{\"display_aspect_ratio\":\"landscape_16_10\"}}");
        // The LocalAsset returned by phonePhotoOn goes straight to openCrop, without waiting for
        // the upload.
        CropActivity activity = openCrop(phonePhotoOn(frame));
        // The picker's first child holds one view per orientation, and on a 16:10 frame there must
        // be exactly two.
        ViewGroup items = (ViewGroup) activity.<ViewGroup>findViewById(R.id.orientation_picker).getChildAt(0);
        assertEquals(2, items.getChildCount());
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView title = items.getChildAt(i).findViewById(R.id.title);
            // A title view shorter than its text layout would cut off lines. The assertion message
            // carries the label text, so a failure names the label.
            assertTrue(title.getText().toString(), title.isShown() && title.getHeight() >= title.getLayout().getHeight());
        }
    }

    /** A 400 x 300 photo on the phone, which the app finds, put on the frame. */
    private LocalAsset phonePhotoOn(Frame frame) throws Exception {
        // A new photo each time: the app keeps what it imported across these tests.
        Application app = ApplicationProvider.getApplicationContext();
        // Every phone has an Android id, which the app puts before its photos' local identifiers.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        // Media read permissions are granted so the app's scan can query the media store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Registers MediaStoreStandIn behind the MediaStore authority, so the photo written below
        // and the app's queries go to the same provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        String name = "beach-" + UUID.randomUUID() + ".jpg";
        AddPhotosActivityTest.onPhone(name, Color.BLUE);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        PhoneJobs.forgetLastScan();
        SignedInUser.launch();
        List<LocalAsset> found = new ArrayList<>();
        // Runs phone jobs until the local asset query finds a row whose file_name equals the
        // photo's path. The list is cleared on each pass, so it holds only the latest query's
        // result.
        PhoneJobs.runUntil(app, () -> {
            found.clear();
            found.addAll(AssetQuery.queryLocalAssets(app, "file_name = ?", new String[] {photo.getPath()}, null, null, false));
            return !found.isEmpty();
        });
        // The first match's local identifier is put on the frame, and the same LocalAsset is
        // returned so openCrop can use it.
        user.addPhoto(frame, found.get(0).getIdentifier());
        return found.get(0);
    }

    /** The photo detail of a phone photo put on the frame, once the upload has told the backend its size. */
    private AssetDetailActivity detailOfPhonePhotoOn(Frame frame) throws Exception {
        phonePhotoOn(frame);
        PhoneJobs.runUntil(ApplicationProvider.getApplicationContext(), () -> frameAsset("/v5/frames/" + frame.getId() + "/assets.json").has("width"));
        return AssetDetailActivityTest.openDetail(user, frame);
    }

    /** The detail's Position button: the crop over the pager, once the photo has loaded. */
    private static View openPosition(AssetDetailActivity detail) throws Exception {
        tap(detail.findViewById(R.id.position_button));
        // The lookup runs straight after the tap, so it needs the fragment to have been added by
        // then; otherwise getView would be called on null.
        View crop = detail.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CROP_FRAGMENT").getView();
        ImageView image = crop.findViewById(R.id.touch_image);
        // The crop view is returned only once its touch image has a drawable, meaning the photo
        // has loaded.
        SignedInUser.waitFor(() -> image.getDrawable() != null);
        return crop;
    }

    /** The crop screen of the photo, once the photo has loaded. */
    private static CropActivity openCrop(DisplayableAsset asset) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The intent comes from CropActivity's own factory, given the asset and the string "test".
        CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                CropActivity.Companion.createIntent(app, asset, "test")).setup().get();
        ImageView image = activity.findViewById(R.id.crop_image_view).findViewById(R.id.touch_image);
        SignedInUser.waitFor(() -> image.getDrawable() != null);
        // Turns the wait's outcome into an assertion with a message, so no test goes on without a
        // loaded photo.
        assertNotNull("photo loaded", image.getDrawable());
        return activity;
    }

    /**
     * Checked exceptions from the request become AssertionErrors, so the helper can be used inside
     * the polling lambdas without a throws clause.
     */
    private JsonObject frameAsset(String assets) {
        try {
            return user.get(assets).getAsJsonArray("assets").get(0).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
