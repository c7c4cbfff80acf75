package com.rendania.client.ui.debug;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug screen opens and its switches are stored in the debug settings. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void firstTabSwitchIsSaved() {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        boolean was = DebugSettings.Companion.load(activity).isFirstTabEnabled();
        activity.viewBinding.firstTabSwitch.performClick();
        assertEquals(!was, DebugSettings.Companion.load(activity).isFirstTabEnabled());
    }
}
