package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.framesetup.change.ChangeFragment;

public final class ChangeAnalyticsSetter
{

    public static void setAnalytics(ChangeFragment fragment, ClientAnalytics pushdAnalytics)
    {
        fragment.analytics = pushdAnalytics;
    }

}
