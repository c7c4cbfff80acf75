/*
 * Drives the add-photos screen's select-all on a frame's photos under Robolectric. It checks that
 * select-all raises a dialog fragment whose info and cancel rows show the expected strings, and
 * that tapping cancel removes that fragment. One backend is started before any test in the class
 * and stopped after all of them, so the tests share it. The frame is added and the app launched
 * before the activity is built, so the picker has that frame to work with.
 */
package com.rendania.client.ui.add_photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.views.SelectAllMenuView;
import com.rendania.standin.BackendStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The picker's select-all on a frame's photos asks first; the sheet's info and cancel rows are labelled and can be tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RemoveAssetsDialogTest {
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
    public void selectAllSheetCanBeCancelled() throws Exception {
        new SignedInUser(backend).addFrame("Kitchen");
        SignedInUser.launch();
        AddPhotosActivity activity = Robolectric.buildActivity(AddPhotosActivity.class,
                AddPhotosActivity.createBaseIntent(ApplicationProvider.getApplicationContext(), false, null, "Test")).setup().get();
        // The menu view is created here rather than found in the layout, and is put into
        // SELECT_ALL so the click handler receives a view in that state.
        SelectAllMenuView selectAll = new SelectAllMenuView(activity);
        selectAll.setState(SelectAllMenuView.SelectAllState.SELECT_ALL);
        activity.onSelectAllFrameClick(selectAll);
        // Runs the posted main-thread work, such as showing the dialog fragment, before the
        // fragment manager is queried.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // get() throws if no dialog fragment was added, which fails the test.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        TextView info = sheet.getDialog().findViewById(R.id.dialog_info);
        TextView cancel = sheet.getDialog().findViewById(R.id.dialog_button_cancel);
        assertEquals(activity.getString(R.string.remove_assets_info), info.getText().toString());
        assertEquals(activity.getString(R.string.cancel), cancel.getText().toString());
        // isShown alone can be true for a view never laid out, so a positive height is also
        // required.
        assertTrue(cancel.isShown() && cancel.getHeight() > 0);

        cancel.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so the dismissal commits before isAdded is checked.
        assertFalse(sheet.isAdded());
    }
}
