/*
 * Declares a single method that receives an AddFramePhoneNumberActivity to bind.
 */
package unnamed;

import com.rendania.client.ui.settings.AddFramePhoneNumberActivity;

public interface ActivityBinder {

    void bindActivity(final AddFramePhoneNumberActivity activity);
}
