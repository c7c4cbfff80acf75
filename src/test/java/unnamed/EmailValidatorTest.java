/*
 * Checks how names are joined for display. Up to the limit, names are separated by commas with
 * "and" before the last; names past the limit are counted as "N other(s)", with the joining text
 * taken from the Resources passed in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Names shown together: up to a limit joined with "and", the rest counted. */
@RunWith(RobolectricTestRunner.class)
public class EmailValidatorTest {

    @Test
    public void namesPastTheLimitAreCounted() {
        Resources res = ApplicationProvider.getApplicationContext().getResources();

        // An empty list gives an empty string, not null.
        assertEquals("", EmailValidator.formatNameList(Collections.emptyList(), 3, res));
        assertEquals("Ann", EmailValidator.formatNameList(Collections.singletonList("Ann"), 3, res));
        assertEquals("Ann, Ben and Cat", EmailValidator.formatNameList(Arrays.asList("Ann", "Ben", "Cat"), 3, res));
        // With limit 2 and three names, Ann and Ben are shown and Cat becomes "1 other"
        // (singular). At limit 1, the three names left give "3 others".
        assertEquals("Ann, Ben and 1 other", EmailValidator.formatNameList(Arrays.asList("Ann", "Ben", "Cat"), 2, res));
        assertEquals("Ann and 3 others", EmailValidator.formatNameList(Arrays.asList("Ann", "Ben", "Cat", "Dan"), 1, res));
    }
}
