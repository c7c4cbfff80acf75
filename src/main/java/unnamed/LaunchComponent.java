package unnamed;

import com.rendania.client.ui.LaunchActivity;

/**
 * What InjectedLaunchActivity finds in its activity component.
 */
public interface LaunchComponent {
  void injectLaunchActivity(LaunchActivity activity);
}
