/*
 * Returns a fixed, fully qualified view model class name as a string constant.
 */
package unnamed;

public final class MemberPhotoViewModelName {
    public static String getViewModelClassName() { return "com.rendania.client.ui.invites.MemberPhotoRequestViewModel"; }
}
