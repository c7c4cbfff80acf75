/*
 * Robolectric builds and starts the testing-options activity, then checks that the content frame
 * holds a Compose view with at least one laid-out child and that the activity did not finish
 * itself during startup.
 */
package com.rendania.client.ui.settings.testing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import androidx.compose.ui.platform.ComposeView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The testing-options screen opens and composes its content. */
@RunWith(RobolectricTestRunner.class)
public class TestingOptionsActivityTest {

    @Test
    public void screenOpens() {
        TestingOptionsActivity activity = Robolectric.buildActivity(TestingOptionsActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ComposeView);
        // A child count above zero shows that composition ran, not merely that an empty
        // ComposeView was attached.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildCount() > 0);
        assertFalse(activity.isFinishing());
    }
}
