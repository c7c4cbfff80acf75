/*
 * Drives the photo permission screen through a granted request. After signing a user in, the test
 * taps Continue and checks that the permission request the activity made includes
 * READ_MEDIA_IMAGES. Robolectric does not answer a permission request by itself. So the test
 * grants the same permissions in the shadow application and calls onRequestPermissionsResult with
 * a PERMISSION_GRANTED code for each one. Once queued main-thread work has run, the screen must be
 * finishing with RESULT_OK.
 */
package com.rendania.client.ui.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.BackendStandIn;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The photo permission screen asks for photo access and, once granted, returns OK. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPermissionActivityTest {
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
    public void grantedAccessCompletesTheScreen() throws Exception {
        // Constructed only for its effect of signing in; the reference is not kept.
        new SignedInUser(backend);
        PhotoPermissionActivity activity = Robolectric.buildActivity(PhotoPermissionActivity.class).setup().get();
        activity.findViewById(R.id.permissionsContinueButton).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.READ_MEDIA_IMAGES"));

        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // One result code per requested permission, all granted, so the two arrays passed to the
        // callback line up index for index.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Runs the work the activity posted to the main looper while handling the result, before
        // its finishing state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
