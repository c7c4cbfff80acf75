/*
 * Starts a BackendStandIn for the class; each test repoints the API clients and signs up a fresh
 * account through UserEntryActivityTest's helpers before opening the avatar screen. The skip test
 * clicks tv_skip and expects StartAddFrameActivity next. The photo test writes a red PNG and
 * drives the pick and crop flow through Robolectric shadows: it opens the choice dialog, feeds the
 * file back as the picked result, runs the real CropImageActivity on the crop intent and hands its
 * result back. It then checks that the avatar shows red, that both button texts change, and that
 * the primary button finishes the screen toward StartAddFrameActivity.
 */
package com.rendania.client.ui.user_entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.ui.add_frame.StartAddFrameActivity;
import com.rendania.frame.util.Config;
import com.rendania.standin.BackendStandIn;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** After sign-up, skipping the profile photo runs InitTask, which sends a person without frames to add one. */
@RunWith(RobolectricTestRunner.class)
public class UserEntryAvatarActivityTest {
    /**
     * Shared by both tests; each signs up a different email, so their accounts do not collide.
     */
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
        System.setProperty(Config.API_BASE_URL_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(Config.API_BASE_URL_PROPERTY);
        backend.stop();
    }

    @Test
    public void skipGoesOnToAddFrame() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        UserEntryActivityTest.pointAt(backend);
        UserEntryActivityTest.signUp(backend, "dee@example.com");

        UserEntryAvatarActivity activity = Robolectric.buildActivity(UserEntryAvatarActivity.class).setup().get();
        // Skipping leaves no photo, so the next screen depends only on the account having no
        // frames.
        activity.findViewById(R.id.tv_skip).performClick();
        UserEntryActivityTest.waitFor(activity::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartAddFrameActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A photo chosen from the gallery is cropped, drawn in the avatar and uploaded; the buttons then use or replace it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenPhotoIsShownThenUsed() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        UserEntryActivityTest.pointAt(backend);
        UserEntryActivityTest.signUp(backend, "eve@example.com");
        // Granted beforehand so a check for this permission passes under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File picture = new File(app.getCacheDir(), "me.png");
        // A 300x200 solid red PNG at quality 100 is lossless, so the colour reaches the cropper
        // unchanged.
        Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        UserEntryAvatarActivity activity = Robolectric.buildActivity(UserEntryAvatarActivity.class).setup().get();
        TextView primary = activity.findViewById(R.id.tv_set_avatar);
        primary.performClick();
        // The dialog opened by the primary button offers choose_existing, which starts the gallery
        // pick for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_existing).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picked result carries a file URI to the PNG in place of a gallery entry.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The real cropper runs on the app's own crop intent, and its result code and intent are
        // handed back unchanged.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.avatar_image)).getDrawable()).getBitmap();
        // Samples the centre pixel; the bounds red above 200, green below 60 and full alpha allow
        // for scaling while still requiring opaque red.
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60 && Color.alpha(middle) == 255);
        // The primary text switches to use_photo only after background work finishes, so it is
        // polled rather than read once.
        UserEntryActivityTest.waitFor(() -> activity.getString(R.string.use_photo).contentEquals(primary.getText()));
        // The secondary button, the same tv_skip used to skip, now offers to replace the photo.
        assertEquals(activity.getString(R.string.replace_photo), ((TextView) activity.findViewById(R.id.tv_skip)).getText().toString());
        primary.performClick();
        // The second click on the primary button uses the photo and must finish the screen, moving
        // on to StartAddFrameActivity like a skip does.
        UserEntryActivityTest.waitFor(activity::isFinishing);
        assertEquals(StartAddFrameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
