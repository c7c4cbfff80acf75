/*
 * Reports whether the manufacturer, uppercased in the US locale, equals a fixed name and the model
 * starts with a fixed prefix.
 */
package unnamed;

import android.os.Build;

import java.util.Locale;

public class SamsungA716Check implements DeviceFilter {

    public static boolean isSamsungA716() {
        return "SAMSUNG".equals(Build.MANUFACTURER.toUpperCase(Locale.US)) &&
                Build.MODEL.toUpperCase(Locale.US).startsWith("SM-A716");
    }
}
