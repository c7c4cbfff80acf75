/*
 * Callback that receives the SettingsActivity once its settings are ready.
 */
package unnamed;

import com.rendania.client.ui.settings.SettingsActivity;

public interface SettingsCallback {
    void onSettingsReady(SettingsActivity view);
}
