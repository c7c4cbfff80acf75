/*
 * Tests of the People screen against a shared backend. The first test publishes faces straight
 * through the backend API and checks that PeopleActivity lists one person whose row opens a grid
 * of that person's photos. The second puts four face photos in the phone's media store and runs
 * the app's jobs until the classifier has published four faces. It then opens People from Settings
 * twice, checking on each visit that the row's avatar is the red face crop.
 */
package com.rendania.client.ui.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.imagesync.PhoneJobs;
import com.rendania.client.model.FaceTableItem;
import com.rendania.client.model.Store;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.people_search.PeopleScanTest;
import com.rendania.client.ui.settings.SettingsActivity;
import com.rendania.client.views.ImageCell;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.MediaStoreStandIn;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.AssetQuery;

/** The people found in the user's photos, and one person's photos. */
@RunWith(RobolectricTestRunner.class)
public class PeopleActivityTest {
    /**
     * Shared by both tests and started and stopped once per class; each test makes its own user on
     * it.
     */
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Test
    public void aPersonsRowOpensThePhotosTheyAreIn() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        SignedInUser session = new SignedInUser(backend);
        // Ties the client data to this user before any screen reads it.
        ClientData.getInstance().initialize(app, session.user);
        Frame frame = session.addFrame("Kitchen");
        for (String photo : new String[] {"local-1", "local-2", "local-3"}) session.addPhoto(frame, photo);
        // The faces the phone's classifier found and published: one person in two of the photos.
        String person = session.send("POST", "/v5/detected_faces/batch_update.json",
                "{\"detected_faces\":[{\"id\":\"6b0f7e52-3c1d-4a8e-9f21-0d5c7a4e8b11\",\"asset_local_identifier\":\"local-1\"}]}")
                .getAsJsonArray("detected_faces").get(0).getAsJsonObject().get("person_id").getAsString();
        // Passes the person_id returned for the first face, so local-1 and local-3 belong to the
        // same person and local-2 to none; the grid below therefore shows 2 of the 3 photos.
        session.send("POST", "/v5/detected_faces/batch_update.json",
                "{\"detected_faces\":[{\"id\":\"6b0f7e52-3c1d-4a8e-9f21-0d5c7a4e8b12\",\"asset_local_identifier\":\"local-3\",\"person_id\":\"" + person + "\"}]}");

        PeopleActivity activity = Robolectric.buildActivity(PeopleActivity.class).setup().get();
        RecyclerView people = activity.findViewById(R.id.peopleRecyclerView);
        SignedInUser.waitFor(() -> people.getChildCount() > 0);
        assertEquals(1, people.getChildCount());
        // The row's name text equals the person's id string.
        assertEquals(person, ((TextView) people.getChildAt(0).findViewById(R.id.personNameText)).getText().toString());

        // The tap goes to the personLayout view inside the row.
        people.getChildAt(0).findViewById(R.id.personLayout).performClick();
        // The grid lives in this same activity after the tap; it is looked up on each poll because
        // it may not exist yet.
        SignedInUser.waitFor(() -> {
            RecyclerView grid = activity.findViewById(R.id.fragment_asset_grid_recycler_view);
            return grid != null && grid.getChildCount() > 0;
        });
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.fragment_asset_grid_recycler_view)).getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void peopleFromSettingsShowsThePersonsFaceOnEachVisit() throws Exception {
        SignedInUser user = new SignedInUser(backend);
        // Turns on the client_face_debug feature for this user on the backend before the app
        // starts.
        backend.grantFeature(user.user.getId().toString(), "client_face_debug");
        Application app = ApplicationProvider.getApplicationContext();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        // Grants the media permissions and registers MediaStoreStandIn for the media store
        // authority, so the app's queries see the photos onThePhone inserts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Four photos with a 120-pixel red face each, at left edges 40, 100, 160 and 220.
        for (int i = 0; i < 4; i++) PeopleScanTest.onThePhone(app, "ann" + i, 40 + 60 * i);
        SignedInUser.launch();
        // launch schedules the image job; runUntil runs the phone's jobs until four local assets
        // are counted.
        assertTrue("the image job counted the photos", PhoneJobs.runUntil(app, () -> AssetQuery.countLocalAssets(app, null, null, false) == 4));
        // The image job asks for the classifier (job 3031) after counting; the phone runs it once it is pending, and it publishes the four faces.
        assertTrue("the app scheduled the classifier", SignedInUser.waitFor(() -> PhoneJobs.run(app, 3031)));
        // The publish state is stored as the enum's ordinal, so it is matched as a string
        // selection argument.
        String[] published = {String.valueOf(FaceTableItem.ApiSyncState.YES.ordinal())};
        assertTrue("the classifier published the faces", SignedInUser.waitFor(() -> FaceTableItem.queryCount(Store.getInstance(app), "scores_published_state = ?", published) == 4));

        // Settings' People row opens People; Back returns to Settings, and People opens again.
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("EXTRA_STRING_BOOLEAN_CHECK_FOR_FRAMES", false);
        // Settings is built once and kept across both visits; the extra is set to false.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        for (int visit = 0; visit < 2; visit++) {
            RecyclerView rows = settings.findViewById(R.id.recycler);
            // A one-slot array lets the polling lambda hand the found view back, since a captured
            // local must be effectively final.
            View[] peopleRow = new View[1];
            // Rows bind asynchronously, so the People row is searched on every poll by its cell
            // text equal to the people string; the click goes to its ContentContainer.
            assertTrue("Settings shows People", SignedInUser.waitFor(() -> {
                for (int i = 0; i < rows.getChildCount(); i++) {
                    ImageCell cell = rows.getChildAt(i).findViewById(R.id.actionImage);
                    if (cell != null && settings.getString(R.string.people).equals(cell.getText())) peopleRow[0] = cell.findViewById(R.id.ContentContainer);
                }
                return peopleRow[0] != null;
            }));
            peopleRow[0].performClick();
            // Built from the intent Settings started on the click, not a fresh intent.
            ActivityController<PeopleActivity> people = Robolectric.buildActivity(PeopleActivity.class, SignedInUser.nextStarted(settings)).setup();
            RecyclerView list = people.get().findViewById(R.id.peopleRecyclerView);
            // The row's picture is the person's face crop: the photo's red face at its middle.
            BooleanSupplier faceShown = () -> list.getChildCount() == 1
                    && ((ImageView) list.getChildAt(0).findViewById(R.id.avatar)).getDrawable() instanceof BitmapDrawable avatar
                    && Color.green(avatar.getBitmap().getPixel(avatar.getBitmap().getWidth() / 2, avatar.getBitmap().getHeight() / 2)) < 64;
            // The avatar's centre pixel passes if its green is under 64: a red face has green 0,
            // while the white background has 255 and fails.
            assertTrue("the row shows the face", SignedInUser.waitFor(faceShown));
            // Back and then destroying the controller end this People instance, so the second
            // visit builds a new one from Settings.
            people.get().getOnBackPressedDispatcher().onBackPressed();
            people.pause().stop().destroy();
        }
    }
}
