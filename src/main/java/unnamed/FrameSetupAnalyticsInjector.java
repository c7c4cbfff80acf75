/*
 * Assigns the given analytics object to the fragment's analytics field, replacing any earlier
 * value.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.framesetup.change.WifiCredentialsFragment;

public final class FrameSetupAnalyticsInjector {
    public static void injectAnalytics(WifiCredentialsFragment instance, ClientAnalytics analytics) {
        instance.analytics = analytics;
    }

}
