/*
 * Static helper that injects analytics by assigning the given ClientAnalytics straight to the
 * fragment's public analytics field.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.add_frame.gift_setup.VirtualGiftFragment;

public final class AnalyticsBinder {
    public static void bindAnalytics(VirtualGiftFragment fragment, ClientAnalytics analytics) {
        fragment.analytics = analytics;
    }
}
