/*
 * Assigns a ClientAnalytics instance to a ChangeWifiFragment's public analytics field from outside
 * the fragment.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.framesetup.change.ChangeWifiFragment;

public final class ChangeAnalyticsSetter
{

    public static void setAnalytics(ChangeWifiFragment fragment, ClientAnalytics pushdAnalytics)
    {
        fragment.analytics = pushdAnalytics;
    }

}
