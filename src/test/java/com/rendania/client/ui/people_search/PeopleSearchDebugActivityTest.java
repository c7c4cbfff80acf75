/*
 * Tests of people-search clustering through the app's PeopleManager, using photos drawn as bitmaps
 * and saved straight to the store, not through the media store. photo writes each image file and
 * wraps it as a LocalAsset, and scan starts scanning and blocks until it ends. foundIn maps the
 * resulting people back to a test's own photos. root, text and collect walk the Compose semantics
 * tree to find text on the debug screen.
 */
package com.rendania.client.ui.people_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.app.AuraApplication;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.MediaStoreAsset;
import com.rendania.client.model.Store;
import com.rendania.client.persistence.model.DetectedFace;
import com.rendania.client.persistence.model.Person;
import com.rendania.client.ui.SignedInUser;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import unnamed.AssetQuery;
import unnamed.PeopleManager;

/** The developer screen of people search, after the app's scan has found faces in the phone's photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleSearchDebugActivityTest {

    /** A photo on the phone: a plain background with one face drawn in the given colour. */
    static LocalAsset photo(Context app, String name, int face, int left, int size) throws Exception {
        // A 400x300 white image with a square face whose top-left corner is (left, 60); for left
        // 220 and size 120 it covers x 220 to 340 and y 60 to 180.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(face);
        canvas.drawRect(left, 60, left + size, 60 + size, paint);
        // Saved as PNG at quality 100, which is lossless, so the face colours stay exact.
        File file = new File(app.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The double-brace subclass sets MediaStoreAsset's fields; width and height match the
        // drawn bitmap.
        return new LocalAsset(new MediaStoreAsset() {{
            localFileName = file.getPath();
            width = 400;
            height = 300;
            dateTaken = System.currentTimeMillis();
        }});
    }

    @Test
    public void theScanSortsTheFacesInThePhonesPhotosIntoPeople() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        List<LocalAsset> photos = new ArrayList<>();
        // Two groups of four: red 120-pixel faces at 40 to 220, and blue faces at left 0, 60, 120
        // and 180 with sizes 100, 120, 140 and 160; the screen should show two rows reading "(4
        // faces)".
        for (int i = 0; i < 4; i++) {
            photos.add(photo(app, "red" + i, Color.RED, 40 + 60 * i, 120));
            photos.add(photo(app, "blue" + i, Color.BLUE, 60 * i, 100 + 20 * i));
        }
        // Saved as the media import saves the phone's photos.
        ClientData.getInstance().getGoogleAccount().saveAssets(photos, Store.getInstance(app), null, 4);
        scan(app);

        PeopleSearchDebugActivity activity = Robolectric.buildActivity(PeopleSearchDebugActivity.class).setup().get();
        List<SemanticsNode> rows = new ArrayList<>();
        // rows is cleared on each poll so matches do not pile up, and the Compose root is looked
        // up again because it may not be attached yet.
        SignedInUser.waitFor(() -> {
            rows.clear();
            collect(root(activity.getWindow().getDecorView()), "(4 faces)", rows);
            return rows.size() == 2;
        });
        assertEquals(2, rows.size());
    }

    @Test
    public void aPersonWhosePhotosLeftThePhoneIsDropped() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        List<LocalAsset> photos = new ArrayList<>();
        for (int i = 0; i < 4; i++) photos.add(photo(app, "green" + i, Color.GREEN, 40 + 60 * i, 120));
        ClientData.getInstance().getGoogleAccount().saveAssets(photos, Store.getInstance(app), null, 4);
        // Only people with a face in these photos count, whatever else the manager holds.
        List<Person> found = foundIn(scan(app), photos);
        assertEquals(1, found.size());

        // The media import drops the photos whose files are gone.
        List<String> files = new ArrayList<>();
        for (LocalAsset photo : photos) files.add(photo.getLocalFilePath());
        // Removes the assets by file path; the rescan below must drop the person found before.
        AssetQuery.deleteLocalAssetsByFileName(files, Store.getInstance(app));
        assertFalse(scan(app).getPeople().getValue().containsKey(found.get(0)));
    }

    @Test
    public void facesTooSmallToReadAreNotTakenForPeople() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        List<LocalAsset> photos = new ArrayList<>();
        // The same four placements as before, but with 8-pixel faces.
        for (int i = 0; i < 4; i++) photos.add(photo(app, "far" + i, Color.MAGENTA, 40 + 60 * i, 8));
        ClientData.getInstance().getGoogleAccount().saveAssets(photos, Store.getInstance(app), null, 4);
        assertEquals(0, foundIn(scan(app), photos).size());
    }

    /** The people with a face in one of the photos. */
    private static List<Person> foundIn(PeopleManager people, List<LocalAsset> photos) {
        List<Person> found = new ArrayList<>();
        for (Map.Entry<Person, List<DetectedFace>> person : people.getPeople().getValue().entrySet()) {
            for (DetectedFace face : person.getValue()) {
                for (LocalAsset photo : photos) {
                    // A person is added once, however many of their faces fall in the photos.
                    if (face.getAssetIdentifier().equals(photo.getIdentifier()) && !found.contains(person.getKey())) found.add(person.getKey());
                }
            }
        }
        return found;
    }

    /** What the app's media scan starts once it has imported the phone's photos. */
    static PeopleManager scan(Context app) throws InterruptedException {
        PeopleManager people = ((AuraApplication) app).peopleManager;
        // Starts the scan and blocks until getScanning turns false.
        people.enableScanning();
        SignedInUser.waitFor(() -> !people.getScanning().getValue());
        return people;
    }

    /**
     * Depth-first search for the first view that is a Compose root; returns null if none is
     * attached.
     */
    private static SemanticsNode root(View view) {
        if (view instanceof RootForTest) return ((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SemanticsNode found = root(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(SemanticsNode node) {
        // A node without a text property yields "", which never contains a non-empty part.
        if (!node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) return "";
        StringBuilder all = new StringBuilder();
        // A node may carry several text pieces; they are joined before matching.
        for (AnnotatedString s : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) all.append(s.getText());
        return all.toString();
    }

    /** The nodes whose text contains the given part. */
    private static void collect(SemanticsNode node, String part, List<SemanticsNode> out) {
        // Tolerates a null root, which root returns while no Compose view is attached.
        if (node == null) return;
        if (text(node).contains(part)) out.add(node);
        for (SemanticsNode child : node.getChildren()) collect(child, part, out);
    }
}
