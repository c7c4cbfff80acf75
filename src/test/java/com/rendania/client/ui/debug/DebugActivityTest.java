/*
 * Builds the debug screen and checks that two of its controls work: a switch whose toggle is saved
 * to the debug settings, and a row whose click opens the grid span dropdown.
 */
package com.rendania.client.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The debug screen opens and its switches are stored in the debug settings. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void firstTabSwitchIsSaved() {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // The current value is read first, so the test holds whichever default the settings start
        // with.
        boolean was = DebugSettings.Companion.load(activity).isFirstTabEnabled();
        activity.viewBinding.firstTabSwitch.performClick();
        // Settings are loaded again after the click, so this checks the stored value flipped, not
        // just the switch's state.
        assertEquals(!was, DebugSettings.Companion.load(activity).isFirstTabEnabled());
    }

    @Test
    public void gridSpanRowOpensTheGridSpanDropdown() {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        activity.viewBinding.gridSpanRow.performClick();
        // The spinner's popup is reached through its private mPopup field, and isShowing is called
        // on it reflectively.
        Object popup = ReflectionHelpers.getField(activity.viewBinding.gridSpanSpinner, "mPopup");
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(popup, "isShowing"));
    }
}
