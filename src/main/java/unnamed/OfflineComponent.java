package unnamed;

import com.rendania.client.ui.OfflineActivity;

/**
 * What InjectedOfflineActivity finds in its activity component.
 */
public interface OfflineComponent {
  void injectOfflineActivity(OfflineActivity activity);
}
