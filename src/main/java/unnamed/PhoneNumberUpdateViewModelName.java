/*
 * Supplies a fixed, fully qualified view-model class name as a string.
 */
package unnamed;

public final class PhoneNumberUpdateViewModelName {
    public static String getClassName() {
        return "com.rendania.client.ui.settings.PhoneNumberUpdateViewModel";
    }
}
