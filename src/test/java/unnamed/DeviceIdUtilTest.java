/*
 * Checks how local asset ids are tagged with, tested against and stripped of this phone's device
 * id ("device:localId"). The device id is set in the app's preferences after a fresh Config is
 * built, and only then are the DeviceIdUtil calls made.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.rendania.frame.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Local asset ids carry the id of the phone that made them ("device:localId"). */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdUtilTest {

    @Test
    public void onlyThisPhonesIdsAreStrippedUnlessForeignOnesAreKept() {
        Context context = ApplicationProvider.getApplicationContext();
        // A new Config each run keeps config state left by earlier tests in the same process out
        // of this one.
        Config.INSTANCE = new Config();
        Config.getInstance().init(context);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        // commit() writes synchronously, so the id is stored before the first DeviceIdUtil call
        // below.
        AppPrefs.getPrefs(context).edit().putString("PREFERENCE_STRING_CLIENT_DEVICE_ID", "phone-A").commit();

        assertEquals("phone-A:42", DeviceIdUtil.prefixWithDeviceId("42"));
        assertTrue(DeviceIdUtil.isOwnDeviceId("phone-A:42"));
        assertEquals("42", DeviceIdUtil.stripDeviceId("phone-A:42", true));

        assertFalse(DeviceIdUtil.isOwnDeviceId("phone-B:7"));
        // With true, a foreign id gives null; with false, its local part "7" comes back.
        assertNull(DeviceIdUtil.stripDeviceId("phone-B:7", true));
        assertEquals("7", DeviceIdUtil.stripDeviceId("phone-B:7", false));
        // An id with no device part gives null even when foreign ids are kept.
        assertNull(DeviceIdUtil.stripDeviceId("no-device-part", false));
    }
}
